/*
 * Gives the service tests one shared window and a way to seed shipment rows and wait on them.
 * start must run first: it builds the window held in frame, and addShipment and await then work
 * through Bills.
 */
package com.privorix.services;

import com.privorix.database.DataStoreManager;
import com.privorix.development.utilities.applications.PasswordAuthenticator;
import com.privorix.shipment.Bills;

import java.io.File;
import java.util.Base64;

/**
 * Joins the program's parts as IBCBillInterface and the login do: a station, a logged-in clerk,
 * the main window of a profile folder; and puts shipments into the database stand-in through Bills.
 */
public class ShipmentFixture {

	public static BillInterface frame;

	/**
	 * Creates props and debug under the profile, then sets the station, authenticator and user
	 * name before the window is built; calling it again replaces frame.
	 */
	public static void start(File profile) throws Exception {
		new File(profile, "props").mkdirs();
		new File(profile, "debug").mkdirs();
		IBCBillInterface.setStation("NYC");
		PasswordAuthenticator pass = new PasswordAuthenticator();
		// The credentials are the Base64 of user and password joined by a bar.
		pass.setCredentials(Base64.getEncoder().encodeToString("clerk|clerk-pass".getBytes()));
		DataStoreManager.setPasswordAuthenticator(pass);
		BillInterface.USERNAME = "clerk";
		frame = new BillInterface(profile.getPath(), "NYC");
	}

	/** A one-piece shipment to Frankfurt for the service named; returns its key. */
	public static int addShipment(String bill, String service) throws Exception {
		// The duplicate-key clause turns a repeat insert of customer 901 into a no-op, so every
		// test can call this.
		Bills.update("insert into custdef values (901, \"4711\", \"Acme Exports\", \"12 Harbor Rd\", \"\", \"Jamaica\", \"NY\", \"11434\", \"United States\", \"J. Doe\", \"718-555-0101\")"
				+ " on duplicate key update cust_key = cust_key");
		Bills.update("insert into profiles (ibc_bill_num, cust_key, tp1_man_dest, terms, consignee1, final_dest, con_city) values (?, 901, ?, \"P\", \"Hans Muster\", \"FRA\", \"Frankfurt\")", bill, service);
		// The highest serial_key for the bill is taken, so a bill added twice yields its newest
		// row.
		int key = Integer.parseInt(Bills.query("select max(serial_key) from profiles where ibc_bill_num = ?", bill));
		Bills.update("insert into profiles_d values (?, \"Documents\", 1, 20.00, \"NYC\", 2.50, \"Contract papers\", \"Muster GmbH\", \"Zeil 10\", \"\", \"HE, 60313\", \"069-555-0102\", ?, \"ENV\")", key, service);
		return key;
	}

	/** Waits up to 20 s for the query to give a value. */
	public static String await(String sql, Object... values) throws Exception {
		String v = null;
		// The query runs before each sleep, so a value already present returns without waiting;
		// after 80 tries the result is null.
		for (int i = 0; i < 80 && (v = Bills.query(sql, values)) == null; i++)
			Thread.sleep(250);
		return v;
	}
}
