/*
 * Tests the web helpers: HTMLReport building a table from rows or from a JDBC ResultSet,
 * WebPageLoader commenting out unwanted tags as it reads a page, and inputForm validating and
 * rendering its fields. One report object serves both sources, and the loader is called twice on
 * one file to show what a second load returns.
 */
package com.privorix.development.utilities.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.privorix.development.utilities.web.form.inputCheckBox;
import com.privorix.development.utilities.web.form.inputForm;
import com.privorix.development.utilities.web.form.inputTextField;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WebTest {

	@Test
	void reportFromRowsAndFromAResultSet() throws Exception {
		HTMLReport report = new HTMLReport();
		report.setTitle("Bills");
		Vector<Object> rows = new Vector<Object>();
		rows.add(new Vector<Object>(Arrays.asList("70000001", "DPD", "2")));
		rows.add(new Vector<Object>(Arrays.asList("70000002", "CHR", "3")));
		// Naming Pieces as a sum-up field adds a total; 2 and 3 give 5.0, written as a decimal.
		report.addSumUpFields(new String[] { "Pieces" });
		String html = report.prepareReport(new Vector<Object>(Arrays.asList("Bill", "Service", "Pieces")), rows, "end");
		// Each cell's text is followed by a space, and a closing line counts the data rows.
		assertTrue(html.contains("<th>Bill </th>") && html.contains("<td>DPD </td>") && html.contains("2 item(s) displayed."), html);
		assertTrue(html.contains("<td>5.0 </td>"), html);

		// Loading the driver class registers it, so DriverManager can open the informix-sqli URL
		// below.
		Class.forName("stubs.db.InformixDriver");
		Statement db = DriverManager.getConnection("jdbc:informix-sqli://127.0.0.1:33061/efc;user=efcapp;password=efcapp").createStatement();
		ResultSet rs = db.executeQuery("select 'A&B' as name, 7 as pieces");
		html = report.prepareReport(rs);
		// Column labels become the headers, and the ampersand in the value is escaped.
		assertTrue(html.contains("<th>name </th>") && html.contains("<td>A&amp;B </td>") && html.contains("<td>7 </td>"), html);
		// a column that can't be read makes the report say so
		ResultSet real = db.executeQuery("select 'A&B' as name, 7 as pieces");
		// Every call except getString goes through to the real result set, so only reading a
		// column fails.
		ResultSet broken = (ResultSet) Proxy.newProxyInstance(WebTest.class.getClassLoader(), new Class<?>[] { ResultSet.class }, (p, m, a) -> {
			if (m.getName().equals("getString"))
				throw new SQLException("read failed");
			return m.invoke(real, a);
		});
		assertTrue(report.prepareReport(broken).contains("Report could not be loaded: read failed"));
	}

	@Test
	void pageLoaderCommentsOutSkippedTags(@TempDir Path dir) throws Exception {
		Path page = dir.resolve("page.html");
		Files.write(page, "<p>keep</p>\n<script src=\"x.js\"/>\n<p>a <img src=\"i.png\"/> b <br/></p>\n<p><img src=\"j.png\"></p><p>after</p>\n<p>next</p>\n".getBytes());
		WebPageLoader loader = new WebPageLoader(page.toUri().toURL(), 60000);
		// A script tag vanishes; an img tag is wrapped in an HTML comment that closes after its />
		// or, if it is not self-closed, at the end of its line.
		loader.setSkipTags(new ArrayList<String>(Arrays.asList("<script", "<img")));
		String html = loader.load();
		assertTrue(html.contains("<p>keep</p>") && !html.contains("x.js") && html.contains("<!--<img src=\"i.png\"/>--> b <br/></p>"), html);
		assertTrue(html.contains("<p><!--<img src=\"j.png\"></p><p>after</p>-->") && html.contains("<p>next</p>"), html);
		Files.write(page, "<p>changed</p>\n".getBytes());
		Thread.sleep(20);
		// The second load returns the first result even though the file has changed.
		assertEquals(html, loader.load());
	}

	@Test
	void formValidatesAndRendersItsFields() {
		inputForm form = new inputForm("order");
		inputTextField name = new inputTextField();
		name.setName("name");
		name.setLabel("Name");
		// The name field has no value, so its empty rule fails.
		name.addValidationRule("empty", name.getDefaultValidationRule());
		inputTextField date = new inputTextField();
		date.setName("date");
		date.setLabel("Date");
		// DateFieldRule is an inner class, so it is created through the field it checks.
		inputTextField.DateFieldRule rule = date.new DateFieldRule();
		rule.setDateFormat("yyyy-MM-dd");
		date.addValidationRule("date", rule);
		date.setValue("not a date");
		inputCheckBox box = new inputCheckBox();
		box.setName("insured");
		box.setLabel("Insured");
		box.setValue("yes");
		form.addComponent("name", name);
		form.addComponent("date", date);
		form.addComponent("insured", box);
		form.validateComponents();
		// Messages are keyed by the field label, not by its name.
		assertEquals("The field can not be empty.", form.getValidationMessages().get("Name"));
		assertEquals("The value must be a valid date.", form.getValidationMessages().get("Date"));
		String html = form.toHTML();
		assertTrue(html.startsWith("<form name=order>") && html.contains("id=\"name\"") && html.contains("id=\"date\"") && html.endsWith("</form>"), html);
		// No plus sign between spaces may appear in the markup.
		assertFalse(html.contains(" + "), html);
		assertTrue(html.contains("<input type='checkbox' name='insured' value='yes' />Insured"), html);
	}
}
