/*
 * Tests DPDService on the shared fixture: a full shipment run, reuse and renewal of the logon
 * token kept in a profile file, a refused logon, a failed shipment load, and weight conversion.
 * The token tests clear the static token by reflection, rewrite the token file, then call setToken
 * and read back what was stored. The profile is a static temporary folder, so all tests share one
 * window and one token file.
 */
package com.privorix.services.label;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.privorix.development.utilities.PropertiesManager;
import com.privorix.services.BillInterface;
import com.privorix.services.ExportShipment;
import com.privorix.services.IBCBillInterface;
import com.privorix.services.ShipmentFixture;
import com.privorix.services.ShipmentHandler;
import com.privorix.shipment.Bills;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DPDServiceTest {

	@TempDir
	static Path profile;

	@BeforeAll
	static void start() throws Exception {
		// The print-service property is set before the fixture starts; these tests look at the
		// stored PDF, not at printer output.
		System.setProperty("label.print.service", "no such printer");
		ShipmentFixture.start(profile.toFile());
	}

	@Test
	void newShipmentStoresReferenceHistoryAndLabel() throws Exception {
		int key = ShipmentFixture.addShipment("T4001", "DPD");
		new ShipmentHandler().processShipment(ShipmentFixture.frame, "T4001");
		String parcel = ShipmentFixture.await("select gateway_origin from profiles where serial_key = ?", key);
		assertNotNull(parcel);
		// Only the update row of history_d, change type U, is checked for the clerk.
		assertEquals("clerk", Bills.query("select user_name from history_d where serial_key = ? and change_type = \"U\"", key));
		byte[] label = Files.readAllBytes(profile.resolve("labels/label_T4001.pdf"));
		// ISO-8859-1 maps every byte to one character, so the binary PDF can be searched as text.
		String pdf = new String(label, "ISO-8859-1");
		assertTrue(pdf.startsWith("%PDF") && pdf.contains(parcel) && pdf.contains("Frankfurt"), pdf);
	}

	private File tokenFile() {
		// The token file sits in the profile's props folder and is named after the station code.
		return new File(String.format("%s/props/%s-dpd-tkn.prop", BillInterface.profile_path, IBCBillInterface.getStationCode()));
	}

	private void forgetToken() throws Exception {
		Field f = DPDService.class.getDeclaredField("token");
		f.setAccessible(true);
		// Clearing the static token makes setToken look at the file again.
		f.set(null, null);
	}

	private void writeToken(String token, long age) throws Exception {
		Properties p = new Properties();
		// last is the current time minus age, so the stored token looks that old.
		p.setProperty("last", String.valueOf(System.currentTimeMillis() - age));
		p.setProperty("token", token);
		p.store(new FileOutputStream(tokenFile()), null);
		// The properties cache is flushed so the next read sees the rewritten file.
		PropertiesManager.flushCache();
	}

	private String storedToken() throws Exception {
		PropertiesManager.flushCache();
		return PropertiesManager.getProperties(tokenFile()).getProperty("token");
	}

	@Test
	void tokenIsReusedWithinSixHoursAndFetchedAgainAfter() throws Exception {
		forgetToken();
		// Five hours old is inside the six-hour window, so the stored token is kept.
		writeToken("kept-token", 5 * 3600 * 1000L);
		new DPDService().setToken();
		assertEquals("kept-token", storedToken());

		forgetToken();
		// Seven hours old is past the window, so a new logon replaces the token and, with debug
		// saving on, writes its reply into the debug folder.
		writeToken("stale-token", 7 * 3600 * 1000L);
		DPDService saving = new DPDService();
		saving.setDebugSaveFiles(true);
		saving.setToken();
		assertTrue(profile.resolve("debug/dpdlogonreply.xml").toFile().exists());
		String fresh = storedToken();
		assertNotEquals("stale-token", fresh);
		assertTrue(fresh.length() > 10, fresh);

		// The fresh token is now held in memory, so another call keeps it.
		new DPDService().setToken();
		assertEquals(fresh, storedToken());
	}

	@Test
	void refusedLogonGivesErrorAndStoresNothing() throws Exception {
		int key = ShipmentFixture.addShipment("T4002", "DPD");
		// put returns the old password, which the finally block puts back.
		String pass = IBCBillInterface.getStation().DPD.put("pass", "wrong");
		try {
			forgetToken();
			// Deleting the file as well forces a logon, which the wrong password makes fail.
			tokenFile().delete();
			com.privorix.services.ExportShipment shipment = new com.privorix.services.ExportShipment("T4002", false);
			shipment.setKey(key);
			shipment.loadData();
			DPDService service = new DPDService(shipment.toString().split(",(?=([^\"]*\"[^\"]*\")*[^\"]*$)"));
			service.setShipment(shipment);
			service.setToken();
			assertTrue(service.processSoapRequest(service.getInput()).startsWith("ERROR - "));
			assertNull(Bills.query("select gateway_origin from profiles where serial_key = ?", key));
		} finally {
			IBCBillInterface.getStation().DPD.put("pass", pass);
			forgetToken();
		}
	}

	@Test
	void failedLoadLeavesTheShipmentFreeForTheNextLoad() throws Exception {
		int key = ShipmentFixture.addShipment("T4009", "DPD");
		Bills.update("update profiles set consignee1 = null where serial_key = ?", key);
		ExportShipment shipment = new ExportShipment("T4009", false);
		assertTrue(shipment.findKeyData().get(key).contains("To:  Frankfurt - FRA : DPD"));
		// No profile row has this key, so loadData must fail.
		shipment.setKey(key + 1000);
		Exception first = assertThrows(Exception.class, shipment::loadData);
		// A second attempt must fail with the same message, so the first failure leaves nothing
		// behind that changes the next load.
		assertEquals(first.getMessage(), assertThrows(Exception.class, shipment::loadData).getMessage());
	}

	@Test
	void gramsAreRoundedUpToTens() {
		DPDService service = new DPDService();
		// Results are in tens of grams rounded up to a whole ten: 1234 g is 123.4, giving 130; 2.5
		// kg is exactly 250; 1 lb, about 45.4, gives 50.
		assertEquals("130", service.toDPDGrams("1234", "G"));
		assertEquals(service.toDPDGrams("1.234", "K"), service.toDPDGrams("1234", "G"));
		assertEquals("250", service.toDPDGrams("2.5", "K"));
		assertEquals("50", service.toDPDGrams("1", "P"));
	}
}
