/*
 * Runs CHRService end to end on the shared fixture: a shipment is seeded, sent either through
 * ShipmentHandler or by running the service directly, and the test waits for the stored skybill,
 * the history row, the ZPL file and the printer output. One static temporary profile serves all
 * tests, so the fixture starts once.
 */
package com.privorix.services.label;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.privorix.services.ExportShipment;
import com.privorix.services.ShipmentFixture;
import com.privorix.services.ShipmentHandler;
import com.privorix.shipment.Bills;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CHRServiceTest {

	@TempDir
	static Path profile;

	/**
	 * Printer output is read from this file, resolved against the working directory.
	 */
	private static final Path PRINTED = Paths.get("../stubs/target/run/printer/labels.out");

	@BeforeAll
	static void start() throws Exception {
		// Set before the fixture starts so the label print service resolves to labels.
		System.setProperty("label.print.service", "labels");
		ShipmentFixture.start(profile.toFile());
	}

	private CHRService service(String bill, int key) throws Exception {
		ExportShipment shipment = new ExportShipment(bill, false);
		shipment.setKey(key);
		shipment.loadData();
		// The shipment's text is split on commas followed by an even number of double quotes, so
		// commas inside quoted values stay in their field.
		CHRService service = new CHRService(shipment.toString().split(",(?=([^\"]*\"[^\"]*\")*[^\"]*$)"));
		service.setShipment(shipment);
		return service;
	}

	private void assertPrintedAndStored(String bill, int key) throws Exception {
		String skybill = ShipmentFixture.await("select gateway_origin from profiles where serial_key = ?", key);
		// The skybill is written to gateway_origin and must end in FR.
		assertTrue(skybill != null && skybill.endsWith("FR"), skybill);
		assertEquals("clerk", Bills.query("select user_name from history_d where serial_key = ?", key));
		String zpl = new String(Files.readAllBytes(profile.resolve("labels/label_" + bill + ".zpl")));
		assertTrue(zpl.startsWith("^XA") && zpl.contains(skybill), zpl);
		String printed = "";
		// Polls up to 40 times at 250 ms, about 10 s, for the skybill to reach the printer output.
		for (int i = 0; i < 40 && !printed.contains(skybill); i++) {
			Thread.sleep(250);
			printed = Files.exists(PRINTED) ? new String(Files.readAllBytes(PRINTED)) : "";
		}
		assertTrue(printed.contains(skybill), printed);
	}

	@Test
	void soapShipmentPrintsZplAndStoresSkybill() throws Exception {
		int key = ShipmentFixture.addShipment("T5001", "CHR");
		new ShipmentHandler().processShipment(ShipmentFixture.frame, "T5001");
		assertPrintedAndStored("T5001", key);
	}

	@Test
	void getModeShipmentPrintsZplAndStoresSkybill() throws Exception {
		int key = ShipmentFixture.addShipment("T5002", "CHR");
		CHRService service = service("T5002", key);
		service.setProcessingMode(CHRService.GET_MODE);
		service.run();
		assertPrintedAndStored("T5002", key);
	}

	@Test
	void rejectedRequestStoresNothing() throws Exception {
		int key = ShipmentFixture.addShipment("T5003", "CHR");
		// An empty consignee street makes the request fail before anything is stored.
		Bills.update("update profiles_d set con_street_1 = \"\" where profile_key = ?", key);
		CHRService service = service("T5003", key);
		assertTrue(service.processSoapRequest(service.getInput()).startsWith("ERROR - "));
		service.run();
		assertNull(Bills.query("select gateway_origin from profiles where serial_key = ?", key));
	}

	@Test
	void weightIsConvertedToKilograms() {
		CHRService service = new CHRService();
		assertEquals("2.5", service.toKgm("2.5", "K"));
		Locale before = Locale.getDefault();
		// Under a French default locale the expected results still use a dot: 1234 g gives 1.23
		// and 10 lb gives 4.54; the finally block restores the locale for later tests.
		Locale.setDefault(Locale.FRANCE);
		try {
			assertEquals("1.23", service.toKgm("1234", "G"));
			assertEquals("4.54", service.toKgm("10", "P"));
		} finally {
			Locale.setDefault(before);
		}
	}
}
