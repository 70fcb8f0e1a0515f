/*
 * Tests AddressBook entries, which are stored, reloaded, updated, made default and removed through
 * a fresh reload each time. It also tests AirbillHistory and checks that failing calls give their
 * pool connection back. Shippers (IBCCustomer) and recipients (plain Customer) end up in separate
 * lists.
 */
package com.privorix.courier.addressBook;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.privorix.courier.AirbillHistory;
import com.privorix.courier.Customer;
import com.privorix.courier.delivery.entity.IBCCustomer;
import com.privorix.database.DataStoreManager;
import com.privorix.development.utilities.pool.JDBCConnectionPool;

import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.Test;

class AddressBookTest {

	/**
	 * The address is long, so any truncation on save, load or update would show up in the
	 * comparisons.
	 */
	private static final String LONG_ADDRESS = "1200 Avenue of the Americas, Floor 42, Suite 4200";

	private IBCCustomer shipper(String name) {
		IBCCustomer c = new IBCCustomer();
		c.setShipperAccountNumber("4711");
		c.setName(name);
		c.setAddress(LONG_ADDRESS);
		c.setCity("New York");
		c.setState("NY");
		c.setZip("10036");
		c.setCountry("US");
		c.setPhone("212-555-0100");
		return c;
	}

	/**
	 * A new book loaded from the database, so every check sees stored data, not objects held in
	 * memory.
	 */
	private AddressBook reload(String owner) throws Exception {
		AddressBook book = new AddressBook(owner);
		book.loadAddresses();
		return book;
	}

	@Test
	void entriesAreStoredLoadedUpdatedAndRemoved() throws Exception {
		AddressBook book = new AddressBook();
		book.setOwner("book-owner", true);
		book.addEntry(shipper("First Shipper"));
		book.addEntry(shipper("Second Shipper"));
		Customer rec = new Customer();
		rec.setName("Hans Muster");
		rec.setAddress("Zeil 10");
		rec.setCity("Frankfurt");
		rec.setCountry("Germany");
		book.addEntry(rec);

		AddressBook read = reload("book-owner");
		assertEquals(2, read.getShipperEntries().size());
		assertEquals(1, read.getRecipientEntries().size());
		IBCCustomer first = (IBCCustomer) read.getShipperEntries().get(0);
		assertEquals("First Shipper", first.getName());
		assertEquals(LONG_ADDRESS, first.getAddress());

		IBCCustomer second = (IBCCustomer) read.getShipperEntries().get(1);
		// Making the second shipper the default puts it first in the next reload. That is why
		// get(0) below is expected to be "Second Shipper".
		read.setDefaultShipper(second.getIndex());
		second.setCity("Newark");
		read.updateEntry(second.getIndex(), second);
		IBCCustomer now = (IBCCustomer) reload("book-owner").getShipperEntries().get(0);
		assertEquals("Second Shipper", now.getName());
		assertEquals("Newark", now.getCity());
		assertEquals(LONG_ADDRESS, now.getAddress());

		// After the removal, only the first shipper should come back.
		read.removeEntry(now.getIndex(), true);
		AddressBook last = reload("book-owner");
		assertEquals(1, last.getShipperEntries().size());
		assertTrue(last.getShipperList().toHTML().contains("First Shipper"));
		assertTrue(last.getConsigneeList().toHTML().contains("Hans Muster"));
	}

	@Test
	void historyListsStoredBills() throws Exception {
		AirbillHistory history = new AirbillHistory();
		history.setDb_owner("77");
		history.setBillNum("94000001");
		history.storeHistory();
		// Each row is an array with the bill number at index 0 and the stored date at index 1.
		List<String[]> bills = history.getHistory();
		assertEquals(1, bills.size());
		assertEquals("94000001", bills.get(0)[0]);
		assertEquals(LocalDate.now().toString(), bills.get(0)[1]);
	}

	@Test
	void failedCallsGiveTheirConnectionBack() throws Exception {
		AirbillHistory history = new AirbillHistory();
		history.setDb_owner("78");
		// This first valid call makes sure the pool exists before its size is read.
		history.getHistory();
		JDBCConnectionPool pool = DataStoreManager.getDBPoolFor("ADDRESS-BOOK", false);
		int open = pool.getCurrentObjectCount();

		history.setDb_owner("not-a-number");
		// A non-numeric owner must throw NumberFormatException from both history calls.
		assertThrows(NumberFormatException.class, history::getHistory);
		assertThrows(NumberFormatException.class, history::storeHistory);
		// An owner name over forty characters must not throw out of setOwner.
		new AddressBook().setOwner("an owner name that is longer than forty characters", true);
		// An unchanged count shows that none of the failed calls kept a connection.
		assertEquals(open, pool.getCurrentObjectCount());
	}
}
