/*
 * Runs DataBaseWriter once with an ObjectManager that records each saved item and once with one
 * whose init throws. Each time it polls done for up to five seconds and checks the final progress
 * message.
 */
package com.privorix.development.utilities.applications.db.informix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class DataBaseWriterTest {

	@Test
	void savesEveryItemAndReportsProgress() throws Exception {
		final Vector<Object> saved = new Vector<Object>();
		Vector<Object> items = new Vector<Object>();
		items.add("A1");
		items.add("A2");
		items.add("A3");
		DataBaseWriter writer = new DataBaseWriter(3, new ObjectManager(items) {
			public void init() {
			}

			public void saveItem(int i) {
				// Items are recorded in save order, so the equality check shows each index was
				// saved once, in sequence.
				saved.add(objects.elementAt(i));
			}

			public void end() {
			}
		});
		writer.go();
		for (int i = 0; i < 100 && !writer.done(); i++)
			Thread.sleep(50);
		assertTrue(writer.done());
		assertEquals(items, saved);
		assertEquals("Completed 3 out of 3 shipments.", writer.getMessage());

		DataBaseWriter failing = new DataBaseWriter(3, new ObjectManager(items) {
			public void init() throws Exception {
				// A failing init must still make done true, with a message naming the
				// initialization failure.
				throw new Exception("no database");
			}

			public void saveItem(int i) {
			}

			public void end() {
			}
		});
		failing.go();
		for (int i = 0; i < 100 && !failing.done(); i++)
			Thread.sleep(50);
		assertTrue(failing.done());
		assertEquals("Could Not Initialize Object Manager @ DBWriter", failing.getMessage());
	}
}
