/*
 * Exercises the project's text-field documents: a date field that stores an ISO value but shows a
 * display format, a date filter that takes digits and inserts separators, length-limited uppercase
 * or numeric documents, a required-field wrapper, and an air waybill check-digit test. Most checks
 * insert strings straight into the Document, as typing would, and then read the text back.
 */
package com.privorix.development.utilities.jdk.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;

import javax.swing.JTextField;
import javax.swing.text.Document;

import org.junit.jupiter.api.Test;

class TextFieldsTest {

	@Test
	void dateFieldValidatesAndShowsItsDisplayFormat() {
		FormattedDateField field = new FormattedDateField(new SimpleDateFormat("dd MMM yyyy", java.util.Locale.US));
		field.setText("2026-03-04");
		// The ISO text given to setText is shown in the display pattern, while getValue keeps the
		// ISO form.
		assertEquals("04 Mar 2026", field.getText());
		assertEquals("2026-03-04", field.getValue());
		assertEquals("03/04/2026", field.getText(new SimpleDateFormat("MM/dd/yyyy")));
		assertTrue(field.validateDate("03/04/2026"));
		// A valid date passed to validateDate leaves the stored value unchanged.
		assertEquals("03/04/2026", field.getText(new SimpleDateFormat("MM/dd/yyyy")));
		assertFalse(field.validateDate("tomorrow"));
		FormattedDateField typed = new FormattedDateField();
		typed.replaceSelection("03/04/2026");
		// Text typed through replaceSelection into a field built with no format gives no value to
		// read back.
		assertNull(typed.getText(new SimpleDateFormat("MM/dd/yyyy")));
		field.setText("2026-02-30");
		// February 30 does not exist, so the field is left empty instead of rolling the date over.
		assertEquals("", field.getText());
	}

	@Test
	void dateFilterTakesDigitsAndAddsSeparators() throws Exception {
		FormattedDateTextField field = new FormattedDateTextField("MM/dd/yyyy");
		JDateFieldFilter filter = (JDateFieldFilter) field.getDocument();
		// The x is dropped and a slash is added after the month and after the day, giving
		// 03/04/2026.
		for (char c : "03x042026".toCharArray())
			filter.insertString(filter.getLength(), String.valueOf(c), null);
		assertEquals("03/04/2026", field.getText());
		assertEquals("03/04/2026", new SimpleDateFormat("MM/dd/yyyy").format(filter.getDate()));
		JDateFieldFilter impossible = new JDateFieldFilter("MM/dd/yyyy");
		java.util.Date before = impossible.getDate();
		for (char c : "13452023".toCharArray())
			impossible.insertString(impossible.getLength(), String.valueOf(c), null);
		assertEquals("13/45/2023", impossible.getText(0, impossible.getLength()));
		// Month 13 and day 45 still show as typed, but getDate keeps returning the very same
		// object as before.
		assertSame(before, impossible.getDate());
		JDateFieldFilter pasted = new JDateFieldFilter("MM/dd/yyyy");
		// A pasted string goes in whole, time part included; removing index 12 takes out the 9 of
		// 09:30.
		pasted.insertString(0, "03/04/2026 09:30", null);
		pasted.remove(12, 1);
		assertEquals("03/04/2026 0:30", pasted.getText(0, pasted.getLength()));
	}

	@Test
	void limitedAndBoundedFields() throws Exception {
		Document upper = new LimitJTextField(5, true);
		upper.insertString(0, "abc", null);
		// This insert would make six characters against a limit of five, so all of def is refused
		// rather than cut to de.
		upper.insertString(3, "def", null);
		assertEquals("ABC", upper.getText(0, upper.getLength()));
		Document numeric = new LimitJTextField(6, false, true);
		numeric.insertString(0, "12.5", null);
		// A letter is refused in numeric mode.
		numeric.insertString(4, "x", null);
		assertEquals("12.5", numeric.getText(0, numeric.getLength()));
		Document typed = new LimitJTextField(6, false, true);
		// Fed one character at a time, the partial values 0 and 0. must be accepted for 0.75 to
		// arrive.
		for (char c : "0.75".toCharArray())
			typed.insertString(typed.getLength(), String.valueOf(c), null);
		assertEquals("0.75", typed.getText(0, typed.getLength()));

		BoundedJTextField bounded = new BoundedJTextField("x", 5);
		bounded.setRequiredField(BoundedJTextField.REQUIRED);
		bounded.setWarningMessage("Account is required");
		assertTrue(bounded.isRequired());
		assertEquals("Account is required", bounded.getWarningMessage());
		JTextField field = new JTextField();
		field.setDocument(new LimitJTextField(3));
		// setText makes one six-character insert, which the three-character limit refuses whole,
		// so the field ends up empty.
		field.setText("abcdef");
		assertEquals("", field.getText());
	}

	@Test
	void masterAirbillCheckDigit() {
		ManifestJTextField manifest = new ManifestJTextField();
		// The accepted number's last digit 5 equals the serial 1234567 mod 7; a 6 there, only ten
		// digits, or a letter must all fail.
		assertTrue(manifest.isMasterAWBValid("00112345675"));
		assertFalse(manifest.isMasterAWBValid("00112345676"));
		assertFalse(manifest.isMasterAWBValid("0011234567"));
		assertFalse(manifest.isMasterAWBValid("0011234567x"));
	}
}
