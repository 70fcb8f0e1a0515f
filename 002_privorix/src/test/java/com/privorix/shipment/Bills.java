/*
 * Test fixture shared by the shipment tests. It fills an airbill with a fixed shipper, recipient
 * and routing, and runs SQL against the ADDRESS-BOOK data source through one static
 * DataBaseManager. Tests use update to seed tables and query to read one value back.
 */
package com.privorix.shipment;

import com.privorix.courier.Customer;
import com.privorix.courier.delivery.entity.IBCCustomer;
import com.privorix.database.DataBaseManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/** Filled airbills and database access for the tests. */
public class Bills {

	/**
	 * Every fixture bill and query goes to this data source name.
	 */
	public static final String DB = "ADDRESS-BOOK";
	private static final DataBaseManager MANAGER = new DataBaseManager(false);

	/**
	 * The bill is filled in place and the same object is returned, so a caller that passes a
	 * subclass such as IBCAirwaybill can cast the result back.
	 */
	public static Airwaybill bill(Airwaybill bill, String number) {
		IBCCustomer shipper = new IBCCustomer();
		shipper.setShipperAccountNumber("4711");
		shipper.setName("Acme Exports");
		shipper.setAddress("12 Harbor Rd");
		shipper.setCity("Jamaica");
		shipper.setState("NY");
		shipper.setZip("11434");
		shipper.setCountry("US");
		shipper.setPhone("718-555-0101");
		// The shipper is an IBCCustomer with an account number, while the recipient is a plain
		// Customer.
		Customer recipient = new Customer();
		recipient.setName("Hans Muster");
		recipient.setCompanyName("Muster GmbH");
		recipient.setAddress("Zeil 10");
		recipient.setCity("Frankfurt");
		recipient.setState("HE");
		recipient.setZip("60313");
		recipient.setCountry("Germany");
		recipient.setPhone("069-555-0102");
		bill.setShipper(shipper);
		bill.setRecipient(recipient);
		bill.setAirBillNumber(number);
		bill.setOrigin("NYC");
		bill.setDestination("FRA");
		bill.setPieces(1);
		bill.setWeight("2.5");
		bill.setWeightUnit('P');
		bill.setDefinition("DOC");
		bill.setDescription("Contract papers");
		bill.setPaymentOption("P");
		bill.setPackaging("ENV");
		bill.setServiceOption("EXP");
		bill.setDatabaseName(DB);
		return bill;
	}

	/**
	 * Values are bound in order to the placeholders, starting at index 1.
	 */
	public static void update(String sql, Object... values) throws Exception {
		Connection c = MANAGER.getDBConnection(DB);
		try {
			PreparedStatement s = c.prepareStatement(sql);
			for (int i = 0; i < values.length; i++)
				s.setObject(i + 1, values[i]);
			s.executeUpdate();
		} finally {
			// This runs in finally, so the connection goes back to the pool even when prepare or
			// execute throws.
			MANAGER.returnConnection(DB, c);
		}
	}

	/** The first column of the first row, or null. */
	public static String query(String sql, Object... values) throws Exception {
		// When there is no row, next() is false and the method returns null, not an exception.
		ResultSet rs = MANAGER.preparedStatementQuery(DB, sql, values);
		return rs.next() ? rs.getString(1) : null;
	}
}
