/*
 * Tests IBCShipment.saveData against the holding table. It checks the derived columns, that a
 * repeated save neither duplicates the row nor keeps pool connections, locale-independent
 * insurance, run(), batch writing through DataBaseWriter, and tracking. Every shipment comes from
 * the Bills fixture with its own bill number.
 */
package com.privorix.shipment.impl.db.informix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.privorix.database.DataStoreManager;
import com.privorix.development.utilities.applications.db.informix.DataBaseWriter;
import com.privorix.development.utilities.pool.JDBCConnectionPool;
import com.privorix.shipment.Bills;
import com.privorix.shipment.impl.track.TrackManager;

import java.util.Locale;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class IBCShipmentTest {

	private IBCShipment shipment(String number) {
		IBCShipment s = new IBCShipment();
		s.setAirwaybill(Bills.bill(new IBCAirwaybill(), number));
		s.setDatabaseName(Bills.DB);
		return s;
	}

	@Test
	void savedOnceWithCountryCodesAndTracked() throws Exception {
		IBCShipment s = shipment("91000001");
		// Saving also sets the recipient's country code, and "Germany" is expected to become "DE".
		s.saveData();
		assertEquals("DE", s.getAirwaybill().getRecipient().getCountryCode());
		assertEquals("FRA", Bills.query("select final_dest from holding_tank where ibc_bill_num = ?", "91000001"));
		// The create date is stored as today's date, compared in ISO form.
		assertEquals(java.time.LocalDate.now().toString(), Bills.query("select create_date from holding_tank where ibc_bill_num = ?", "91000001"));
		JDBCConnectionPool pool = DataStoreManager.getDBPoolFor(Bills.DB, false);
		// The pool size is taken before two more saves of the same number. It must not change, and
		// the row count must stay at 1.
		int open = pool.getCurrentObjectCount();
		shipment("91000001").saveData();
		shipment("91000001").saveData();
		assertEquals("1", Bills.query("select count(*) from holding_tank where ibc_bill_num = ?", "91000001"));
		assertEquals(open, pool.getCurrentObjectCount());

		TrackManager track = new TrackManager("91000001");
		track.setDatabaseName(Bills.DB);
		// Tracking returns the shipper name, and the value is trimmed before it is compared.
		assertEquals("Acme Exports", track.track().trim());
		track.setAirbillNumber("91999999");
		// An unknown bill number gives the marker "NF".
		assertEquals("NF", track.track());
	}

	@Test
	void insuranceIsStoredAsGivenUnderAGermanLocale() throws Exception {
		IBCShipment s = shipment("91000006");
		// Under a German locale, 1234.5 would format as "1234,50". The column must still hold
		// "1234.50".
		s.getAirwaybill().setLocale(Locale.GERMANY);
		s.getAirwaybill().setInsurance(1234.5);
		s.saveData();
		assertEquals("1234.50", Bills.query("select insurance_amount from holding_tank where ibc_bill_num = ?", "91000006"));
	}

	@Test
	void runStoresTheShipment() throws Exception {
		// run() is expected to store the shipment just as saveData does.
		shipment("91000002").run();
		assertEquals("91000002", Bills.query("select ibc_bill_num from holding_tank where ibc_bill_num = ?", "91000002"));
	}

	@Test
	void batchStoresEveryNewShipment() throws Exception {
		// 91000003 is saved before the batch runs, so the batch holds one shipment that already
		// exists. The writer must still report 3 of 3, and each number must have exactly one row.
		shipment("91000003").saveData();
		Vector<Object> batch = new Vector<Object>();
		for (String n : new String[] { "91000003", "91000004", "91000005" })
			batch.add(shipment(n));
		DataBaseWriter writer = new DataBaseWriter(3, new ShipmentManager(batch));
		writer.go();
		// go() returns before the work is done, so the test polls done() up to 100 times, 50 ms
		// apart (5 seconds).
		for (int i = 0; i < 100 && !writer.done(); i++)
			Thread.sleep(50);
		assertTrue(writer.done());
		assertEquals("Completed 3 out of 3 shipments.", writer.getMessage());
		assertEquals("3", Bills.query("select count(*) from holding_tank where ibc_bill_num in (?, ?, ?)", "91000003", "91000004", "91000005"));
	}
}
