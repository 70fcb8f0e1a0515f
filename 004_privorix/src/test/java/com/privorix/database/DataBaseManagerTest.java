/*
 * Tests DataBaseManager queries against the stub Informix driver, the handling of Informix
 * current, DataStore user and password handling with debug output, and the JDBCConnectionPool
 * cleaner closing idle connections.
 */
package com.privorix.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.privorix.development.utilities.pool.DataStore;
import com.privorix.development.utilities.pool.JDBCConnectionPool;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

class DataBaseManagerTest {

	private final DataBaseManager manager = new DataBaseManager(false);

	@Test
	void preparedQueryReturnsTheRowAskedFor() throws Exception {
		ResultSet rs = manager.preparedStatementQuery("ADDRESS-BOOK", "select clearance from users where username = ?", "trainee");
		assertTrue(rs.next());
		assertEquals(1, rs.getInt("clearance"));
		// An unknown data source name must throw, not return an empty result.
		assertThrows(Exception.class, () -> manager.preparedStatementQuery("NO-SUCH-SOURCE", "select 1"));
	}

	@Test
	void informixCurrentIsStoredAsNow() throws Exception {
		// Truncates to whole seconds, for example 12345 ms becomes 12000, so a stored time without
		// milliseconds still counts as after "before".
		long before = System.currentTimeMillis() / 1000 * 1000;
		// The quoted "current" is a plain string for user_name. The bare current must be stored as
		// the time of the insert.
		manager.submitQuery("ADDRESS-BOOK", "insert into history_d values (9001, \"U\", \"current\", current)", 1);
		ResultSet rs = manager.preparedStatementQuery("ADDRESS-BOOK", "select user_name, hist_date from history_d where serial_key = ?", 9001);
		assertTrue(rs.next());
		assertEquals("current", rs.getString("user_name"));
		Timestamp stored = rs.getTimestamp("hist_date");
		assertTrue(stored.getTime() >= before && stored.getTime() <= System.currentTimeMillis(), stored.toString());
	}

	@Test
	void namedStoreSendsItsUserAndHidesThePassword() throws Exception {
		String url = "jdbc:informix-sqli://127.0.0.1:33061/efc:INFORMIXSERVER=efc";
		// The password is given only inside the URL, and the connection must run as efcapp.
		DataStore store = new DataStore("EFC-NO-PASS", url + ";password=efcapp", "stubs.db.InformixDriver", "efcapp");
		assertEquals("EFC-NO-PASS", store.getName());
		Connection c = store.getConnection();
		ResultSet rs = c.createStatement().executeQuery("select current_user()");
		assertTrue(rs.next());
		assertTrue(rs.getString(1).startsWith("efcapp@"), rs.getString(1));
		store.returnConnection(c);

		PrintStream out = System.out;
		ByteArrayOutputStream shown = new ByteArrayOutputStream();
		DataStore withPass = new DataStore("EFC-PASS", url, "stubs.db.InformixDriver", "clerk", "clerk-pass");
		withPass.setDebug(true);
		// System.out is swapped to capture the debug output and restored in finally, even if the
		// connection fails.
		System.setOut(new PrintStream(shown));
		try {
			withPass.returnConnection(withPass.getConnection());
		} finally {
			System.setOut(out);
			withPass.setDebug(false);
		}
		// The debug output must show the user id and must never contain the password.
		assertTrue(shown.toString().contains("uid= clerk") && !shown.toString().contains("clerk-pass"), shown.toString());
	}

	@Test
	void idleConnectionIsClosedByTheCleaner() throws Exception {
		JDBCConnectionPool pool = new JDBCConnectionPool("stubs.db.InformixDriver",
				"jdbc:informix-sqli://127.0.0.1:33061/efc:INFORMIXSERVER=efc", "efcapp", "efcapp");
		// Connections idle longer than 200 ms are candidates for the cleaner.
		pool.setExpirationTime(200);
		pool.init();
		Connection c = (Connection) pool.checkOut();
		pool.checkIn(c);
		// Waits up to 5 seconds (50 × 100 ms) for the cleaner to close the checked-in connection.
		for (int i = 0; i < 50 && !c.isClosed(); i++)
			Thread.sleep(100);
		assertTrue(c.isClosed());
		// Stops the cleaner thread so it does not outlive the test.
		pool.getPoolCleaner().interrupt();
	}
}
