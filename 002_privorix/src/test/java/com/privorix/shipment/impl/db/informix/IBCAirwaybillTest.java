/*
 * Tests IBCAirwaybill against a stub bill-number server. It covers numbers being handed out until
 * the server runs out, a server that hangs up, a port nothing listens on, and the progress dialog
 * for a range. It also checks state names against the state_c table.
 */
package com.privorix.shipment.impl.db.informix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.privorix.shipment.Bills;

import java.awt.Window;
import java.net.ServerSocket;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

import stubs.net.BillServer;

class IBCAirwaybillTest {

	/**
	 * Starts a stub that hands out count numbers beginning at first, on a free port, and points a
	 * new bill at it.
	 */
	private IBCAirwaybill client(long first, long count) throws Exception {
		BillServer server = new BillServer(0, first, count);
		server.start();
		IBCAirwaybill bill = new IBCAirwaybill();
		bill.setHostAndPort("127.0.0.1", server.getPort());
		return bill;
	}

	@Test
	void numbersComeFromTheBillServerUntilItHasNoneLeft() throws Exception {
		IBCAirwaybill bill = client(5550001, 3);
		// The stub holds three numbers: one taken here and two by the range. The fourth request
		// must fail with the server's "-ERR" reply in the message.
		assertEquals("5550001", bill.generateAirbillNumber());
		assertArrayEquals(new String[] { "5550002", "5550003" }, bill.generateAirbillNumberRange(new String[2]));
		Exception e = assertThrows(Exception.class, bill::generateAirbillNumber);
		assertTrue(e.getMessage().contains("-ERR"), e.getMessage());

		// a server that hangs up without a reply gives no number, not the last one again
		try (ServerSocket silent = new ServerSocket(0)) {
			// Accepts and closes each connection right away, with no reply. When the try block
			// closes the socket, accept throws and the thread ends.
			new Thread(() -> {
				try {
					while (true)
						silent.accept().close();
				} catch (Exception closed) {
				}
			}).start();
			bill.setHostAndPort("127.0.0.1", silent.getLocalPort());
			assertThrows(Exception.class, bill::generateAirbillNumber);
		}
		// a server that is not there is named as such
		ServerSocket gone = new ServerSocket(0);
		gone.close();
		bill.setHostAndPort("127.0.0.1", gone.getLocalPort());
		e = assertThrows(Exception.class, bill::generateAirbillNumber);
		assertTrue(e.getMessage().contains("Connection refused"), e.getMessage());
	}

	@Test
	void progressDialogClosesWhenTheRangeIsDone() throws Exception {
		// A JFrame needs a display, so this test throws HeadlessException in a headless run.
		JFrame parent = new JFrame();
		assertArrayEquals(new String[] { "6660001", "6660002", "6660003" }, client(6660001, 3).generateAirbillNumberRange(new String[3], parent));
		// Gives the dialog 300 ms to close after the range is done. Then only the parent may still
		// be showing.
		Thread.sleep(300);
		for (Window w : Window.getWindows())
			assertFalse(w != parent && w.isShowing(), "still showing: " + w);
		parent.dispose();
	}

	@Test
	void stateIsCheckedAgainstTheStateTable() throws Exception {
		// Seeds the row that lets the full name "texas" be accepted and turned into the code "TX".
		Bills.update("insert into state_c values (\"US\", \"TX\", \"Texas\", \"C\")");
		IBCAirwaybill bill = (IBCAirwaybill) Bills.bill(new IBCAirwaybill(), "92000001");
		assertTrue(bill.validateState("texas"));
		assertFalse(bill.validateState("ZZ"));
		bill.getShipper().setState("texas");
		// Replaces the shipper's state name with the code found in the table.
		bill.verifyShipperStateCode();
		assertEquals("TX", bill.getShipper().getState());
	}
}
