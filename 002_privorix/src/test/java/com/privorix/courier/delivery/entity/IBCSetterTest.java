/*
 * Tests IBCSetter as it turns a servlet form into an Airwaybill, takes the bill number from a
 * local BillServer stub, saves the bill, and carries shipper details in and out of cookies.
 * Requests are dynamic proxies that answer only getParameter from a map. The save test does not
 * expect the row to exist as soon as saveData returns, so it polls the holding table for it.
 */
package com.privorix.courier.delivery.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.privorix.shipment.Airwaybill;
import com.privorix.shipment.Bills;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletRequest;
import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;

import stubs.net.BillServer;

class IBCSetterTest {

	/**
	 * Only getParameter is answered, by a map lookup; every other method returns null. Code under
	 * test that calls a method with a primitive return type would get a NullPointerException from
	 * the proxy.
	 */
	static ServletRequest request(final Map<String, String> params) {
		return (ServletRequest) Proxy.newProxyInstance(IBCSetterTest.class.getClassLoader(), new Class<?>[] { ServletRequest.class },
				(proxy, method, args) -> method.getName().equals("getParameter") ? params.get(args[0]) : null);
	}

	private static Map<String, String> form() {
		Map<String, String> p = new HashMap<String, String>();
		// Keys and values alternate in one flat array, so the length must stay even or the loop
		// below reads past the end.
		String[] pairs = { "shipp_acc_number", "4711", "shipper_name", "J. Doe", "shipper_phone", "718-555-0101", "co_name", "Acme Exports",
				"shipper_address", "12 Harbor Rd", "shipper_city", "Jamaica", "shipper_state", "New York", "shipper_zip", "11434",
				"shipper_country", "us", "rec_name", "Hans Muster", "rec_address", "Zeil 10", "rec_city", "Frankfurt", "rec_state", "HE",
				"rec_zip", "60313", "rec_country", "Germany", "declared_weight", "2.5", "weightSymbol", "lbs", "definition", "DOC",
				"description", "Papers", "value", "20", "packaging_option", "ENV", "service_option", "EXP", "payment_option", "P",
				"platinum_service", "None", "pieces", "1", "length", "20", "width", "10", "height", "10", "measure", "inch" };
		for (int i = 0; i < pairs.length; i += 2)
			p.put(pairs[i], pairs[i + 1]);
		return p;
	}

	@Test
	void formFillsABillWithANumberAndSavesIt() throws Exception {
		// Port 0 lets the system pick a free port, which getPort reads back. The server hands out
		// a single number starting at 93000001, which is what the first assertion expects.
		BillServer server = new BillServer(0, 93000001, 1);
		server.start();
		IBCSetter setter = new IBCSetter();
		setter.setHostAndPort("127.0.0.1:" + server.getPort());
		// Without this flag the setter would not ask the server for a number, and the bill would
		// have none.
		setter.setGenerateBillNumber(true);
		Airwaybill bill = new Airwaybill();
		bill.setDatabaseName(Bills.DB);
		setter.generateAirbill(request(form()), bill);
		assertEquals("93000001", bill.getAirBillNumber());
		// The form sends the country as "us", and the origin is expected in upper case.
		assertEquals("US", bill.getOrigin());
		// Length, width and height plus measure "inch" are expected to come back as the text "20 x
		// 10 x 10 in.".
		assertEquals("20 x 10 x 10 in.", bill.getFirstPackage().getDimensions());
		IBCSetter.saveData(bill);
		String stored = null;
		// Polls at most 40 times, 250 ms apart, so it waits up to 10 seconds for the row.
		for (int i = 0; i < 40 && stored == null; i++) {
			Thread.sleep(250);
			stored = Bills.query("select shpr_state from holding_tank where ibc_bill_num = ?", "93000001");
		}
		// The form sends the state name "New York", and the stored column is expected to hold the
		// code "NY".
		assertEquals("NY", stored);
	}

	@Test
	void shipperComesBackFromTheCookieHeader() {
		IBCCustomer shipper = new IBCCustomer();
		shipper.setShipperAccountNumber("4711");
		shipper.setCompanyName("Acme Exports");
		shipper.setName("J. Doe");
		shipper.setCity("Jamaica");
		shipper.setCountry("US");
		Cookie cookie = IBCSetter.setIBCCookie(shipper);
		// The header holds three name=value pairs, and only two of them are expected to survive
		// getIBCCookies.
		Vector<Cookie> cookies = IBCSetter.getIBCCookies("JSESSIONID=abc; Customer_1=x%25; " + cookie.getName() + "=" + cookie.getValue());
		assertEquals(2, cookies.size());
		IBCCustomer back = IBCSetter.setShipperAttributes(cookies);
		assertEquals("Acme Exports", back.getCompanyName());
		assertEquals("Jamaica", back.getCity());
		assertEquals("4711", back.getShipperAccountNumber());

		// Here the cookie is built straight from the form, and the country is expected as typed
		// ("us"), not upper-cased as on the bill.
		Cookie fromForm = IBCSetter.setIBCCookie(request(form()));
		IBCCustomer typed = IBCSetter.setShipperAttributes(IBCSetter.getIBCCookies(fromForm.getName() + "=" + fromForm.getValue()));
		assertEquals("J. Doe", typed.getName());
		assertEquals("12 Harbor Rd", typed.getAddress());
		assertEquals("us", typed.getCountry());
	}

	@Test
	void rejectedInsuranceStopsTheBill() {
		Map<String, String> p = form();
		p.put("insurance_amount", "a lot");
		// An insurance amount that is not a number must make generateAirbill throw.
		assertThrows(Exception.class, () -> new IBCSetter().generateAirbill(request(p), new Airwaybill()));
	}
}
