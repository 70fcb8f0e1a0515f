/*
 * Tests IBCFieldCheck. State checks fall back to the built-in lists when no database is set. A
 * full form check names every failing field under a German locale, and a zip with a leading sign
 * fails.
 */
package com.privorix.development.utilities.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletRequest;

import org.junit.jupiter.api.Test;

class IBCFieldCheckTest {

	@Test
	void stateFallsBackToListWithoutDatabase() {
		IBCFieldCheck check = new IBCFieldCheck();
		assertTrue(check.validateState("florida"));
		assertTrue(check.validateState("fl"));
		assertFalse(check.validateState("zz"));
	}

	private static ServletRequest request(String... pairs) {
		final Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2)
			params.put(pairs[i], pairs[i + 1]);
		return (ServletRequest) Proxy.newProxyInstance(IBCFieldCheckTest.class.getClassLoader(), new Class<?>[] { ServletRequest.class },
				(proxy, method, args) -> method.getName().equals("getParameter") ? params.get(args[0]) : null);
	}

	@Test
	void checkNamesEveryFailingField() {
		IBCFieldCheck check = new IBCFieldCheck();
		check.setDatabaseName("ADDRESS-BOOK");
		check.setValidateState(true);
		check.setValidateZip(true);
		check.setCheckValueField(true);
		// Under the German locale, "2,5" and "1.234,5" are valid numbers and do not show up among
		// the failures.
		check.setLocale(Locale.GERMANY);
		check.addRequiredField("rec_name");
		Vector<String> failed = check.check(request("rec_name", " ", "rec_address", "PO Box 12", "shipp_acc_number", "12",
				"rec_state", "Utopia", "rec_zip", "-1234", "declared_weight", "2,5", "pieces", "1", "value", "1.234,5",
				"length", "10", "width", "", "height", "", "measure", "inch"));
		// Failures come in the checker's own order. A blank name, a PO Box address, a short
		// account number, an unknown state, a signed zip and a length without width and height are
		// all named.
		assertEquals("[rec_name, rec_address, shipp_acc_number, rec_state, rec_zip, dimensions]", failed.toString());
		// Dimensions that are all empty pass, and so do the full state name "new york" and a
		// zip+4.
		assertTrue(check.check(request("rec_name", "Hans", "rec_address", "Zeil 10", "shipp_acc_number", "4711", "rec_state", "new york",
				"rec_zip", "10001-1234", "declared_weight", "2,5", "pieces", "1", "value", "12,50", "length", "", "width", "", "height", "",
				"measure", "inch")).isEmpty());
	}

	@Test
	void zipWithASignFails() {
		IBCFieldCheck check = new IBCFieldCheck();
		assertTrue(check.validateZip("12345"));
		// Integer parsing would accept a leading sign, but the zip check must not.
		assertFalse(check.validateZip("-1234"));
		assertFalse(check.validateZip("+1234"));
	}
}
