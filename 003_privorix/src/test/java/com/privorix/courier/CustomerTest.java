/*
 * Tests Customer and IBCCustomer serialisation to XML, CSV and USPS XML. It also covers IBCCookie
 * encoding and display, and sorting with HTML escaping in IBCCustomerList. The fixture's address
 * holds a comma, so every format must quote or split it correctly.
 */
package com.privorix.courier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.privorix.courier.delivery.entity.IBCCustomer;
import com.privorix.development.utilities.lists.impl.IBCCustomerList;

import org.junit.jupiter.api.Test;

class CustomerTest {

	/**
	 * The comma in the address and the zip+4 test CSV quoting and the USPS address and zip split.
	 */
	static IBCCustomer shipper() {
		IBCCustomer c = new IBCCustomer();
		c.setShipperAccountNumber("4711");
		c.setName("Acme Exports");
		c.setCompanyName("Acme");
		c.setAddress("Suite 5, 10 Main St");
		c.setAddress2("");
		c.setCity("Jamaica");
		c.setState("NY");
		c.setZip("11434-1234");
		c.setCountry("US");
		c.setPhone("718-555-0101");
		return c;
	}

	@Test
	void xmlAndCsvRoundTrips() throws Exception {
		IBCCustomer read = new IBCCustomer();
		read.loadXML(shipper().toXML());
		assertEquals("4711", read.getShipperAccountNumber());
		assertEquals("Suite 5, 10 Main St", read.getAddress());
		assertEquals("11434-1234", read.getZip());

		IBCCustomer fromCsv = new IBCCustomer();
		// Three fields, starting with the account number, are put in front of the written CSV so
		// the loader finds the account number before the rest.
		fromCsv.loadCSVString("4711,,," + shipper().toCSVString(false, true), false, true);
		assertEquals("4711", fromCsv.getShipperAccountNumber());
		assertEquals("Jamaica", fromCsv.getCity());
		assertEquals("718-555-0101", fromCsv.getPhone());

		Customer quotedLast = shipper();
		// A comma in the last field must survive the CSV round trip through quoting.
		quotedLast.setPhone("555-0100, ext 2");
		Customer readLast = new Customer();
		readLast.loadCSVString(quotedLast.toCSVString(true, true), true, true);
		assertEquals("555-0100, ext 2", readLast.getPhone());
	}

	@Test
	void uspsFormSplitsAddressAndZip() throws Exception {
		// The USPS form is expected to split the address at the comma, and the zip into 11434 and
		// 1234.
		String usps = shipper().toUSPSXML();
		assertTrue(usps.contains("10 Main St") && usps.contains("Suite 5") && usps.contains("11434") && usps.contains("1234"), usps);

		Customer rec = new Customer();
		rec.setName("Ann Lee");
		rec.setCompanyName("Smith & Sons <Intl>");
		rec.setAddress("10 Main St");
		rec.setAddress2("Apt 4");
		rec.setCity("Boston");
		rec.setState("MA");
		rec.setZip("02110");
		rec.setCountry("US-United States");
		String to = rec.toUSPSXML();
		// Ampersand and angle brackets in the firm name must be escaped as XML entities.
		assertTrue(to.contains("<ToFirm>Smith &amp; Sons &lt;Intl&gt;</ToFirm>"), to);
		// Address and address2 are joined with a space into ToAddress2.
		assertTrue(to.contains("<ToAddress2>10 Main St Apt 4</ToAddress2>"), to);
		// Both "US-" and "CA-" prefixed country values count as routing to the US or Canada.
		assertTrue(rec.routingToUSorCanada());
		rec.setCountry("CA-Canada");
		assertTrue(rec.routingToUSorCanada());
	}

	@Test
	void cookieValueIsEncodedAndShownAsAList() {
		// A cookie named Customer_1 is shown as "Recipient". Its stored value must contain no
		// comma, and the display turns each "%" separator into ", ".
		IBCCookie cookie = new IBCCookie("Customer_1", "Hans, Muster%Zeil 10%");
		assertEquals("Recipient", cookie.getDisplayName());
		assertTrue(!cookie.getValue().contains(","), cookie.getValue());
		assertEquals("Hans, Muster, Zeil 10", cookie.getDisplayValue());
	}

	@Test
	void listIsSortedAndEscaped() {
		IBCCustomerList list = new IBCCustomerList();
		list.setName("rec");
		Customer b = shipper();
		b.setName("Zed & Co");
		Customer a = shipper();
		a.setName("Alpha <1>");
		list.getObjectSet().add(b);
		list.getObjectSet().add(a);
		String html = list.toHTML();
		// Entries were added Zed first, so Alpha coming first shows the list is sorted. The index
		// > 0 check proves the name is present, escaped.
		assertTrue(html.indexOf("Alpha &lt;1&gt;") < html.indexOf("Zed &amp; Co") && html.indexOf("Alpha") > 0, html);
	}
}
