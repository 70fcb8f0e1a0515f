package com.privorix.development.utilities;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.privorix.development.ThreadWorker;
import com.privorix.development.utilities.applications.StreamHandler;
import com.privorix.development.utilities.beans.MultilotManager;
import com.privorix.development.utilities.beans.SessionManager;
import com.privorix.development.utilities.browsers.BrowserCheck;
import com.privorix.development.utilities.file.FileReplacer;
import com.privorix.development.utilities.jdk.array.ArrayUtility;
import com.privorix.development.utilities.jdk.hashtable.HashUtility;
import com.privorix.development.utilities.log.Logger;
import com.privorix.development.utilities.log.OutputFileWriter;
import com.privorix.development.utilities.numeric.NumericUtility;
import com.privorix.development.utilities.pool.SimpleCache;
import com.privorix.development.utilities.text.TextUtilities;
import com.privorix.development.utilities.time.TimeUtilities;
import com.privorix.development.utilities.xml.XMLDocument;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UtilitiesTest {

	@Test
	void textAndCsv() throws Exception {
		Vector<String> fields = TextUtilities.breakCSVString("5,,\"Acme, Inc\",NYC");
		assertEquals("Acme, Inc", fields.get(2));
		assertEquals("NYC", fields.get(3));
		assertEquals("Acme", TextUtilities.releaseQuotes("\"Acme\""));
		assertEquals("\"a,b\"", TextUtilities.encloseCSVString("a,b"));
		assertEquals(7, TextUtilities.getIndexOf(",", 2, "a,\"b,c\",d,e", true));
		assertEquals("New York", TextUtilities.showProper("NEW YORK"));
		assertEquals("1234.5", TextUtilities.stripChar("1,234.5", ','));
		assertEquals(2, TextUtilities.countOfChar('.', "1.2.3"));
		assertEquals("ab", TextUtilities.removeAllControlChars("a\tb\u0002"));
		assertEquals("New York", TextUtilities.showProper("new  york"));
		assertEquals("Suite 5 10 Main St", TextUtilities.removeEOLChars("Suite 5\r\n10 Main St"));
		assertEquals(List.of("a", "", "b"), TextUtilities.breakCSVString("a,\"\",b"));
	}

	@Test
	void splittingEdges() throws Exception {
		assertEquals(List.of("a", "b", "c"), TextUtilities.breakString("a::b::c", "::"));
		assertEquals(List.of("a", "b", ""), TextUtilities.breakCSVString("a,b,"));
		assertEquals(-1, TextUtilities.getIndexOf(",", 3, "a,b"));
		assertEquals(0, TextUtilities.getIndexOf(",", 1, ",a,b"));
		assertEquals(-1, TextUtilities.getIndexOf(",", 4, "a,b,c"));
		assertEquals(List.of("a", "b,c"), TextUtilities.breakString("a,'b,c", ",", "'"));
	}

	@Test
	void timeAndNumbers() throws Exception {
		GregorianCalendar start = new GregorianCalendar(2026, Calendar.JANUARY, 1, 8, 0);
		GregorianCalendar end = new GregorianCalendar(2026, Calendar.JANUARY, 3, 10, 30);
		assertEquals(50, TimeUtilities.getTotalHours(start, end));
		assertEquals(2, TimeUtilities.getTotalDays(start, end));
		assertEquals(172800, TimeUtilities.getTotalSeconds(2));
		assertEquals("03/01/2026", TimeUtilities.formatDateString(TimeUtilities.getDateFromString("2026-01-03", "yyyy-MM-dd"), "dd/MM/yyyy"));
		assertThrows(Exception.class, () -> TimeUtilities.getDateFromString("soon", "yyyy-MM-dd"));
		assertTrue(NumericUtility.isNumeric("1234"));
		assertFalse(NumericUtility.isNumeric("12a4"));
		assertEquals("1234", NumericUtility.removeNonNumeric("1-2a3 4"));
	}

	@Test
	void arraysAndHashtables() {
		String[] names = { "pear", "apple", "fig" };
		ArrayUtility.sort(names);
		assertArrayEquals(new String[] { "apple", "fig", "pear" }, names);
		assertEquals(2, ArrayUtility.getIndexOf(names, "pear"));
		Hashtable<Object, Object> table = new Hashtable<Object, Object>();
		table.put("b", "Zulu");
		table.put("a", "Yankee");
		assertArrayEquals(new String[] { "a", "b" }, new HashUtility(table).getKeysSorted());
		assertArrayEquals(new String[] { "Yankee", "Zulu" }, new HashUtility(table).getValuesSorted());
	}

	@Test
	void xmlDocumentAndProperties(@TempDir Path dir) throws Exception {
		XMLDocument xml = new XMLDocument();
		xml.setDocument("<root><source name=\"A\"><url>u1</url></source><title>T</title></root>");
		assertEquals("u1", XMLDocument.getTagValueFrom(xml.getTagByNameAttribute("A"), "url"));
		assertEquals("T", xml.getTagValue("title"));
		assertNull(xml.getTagByNameAttribute("B"));
		File config = dir.resolve("sources.xml").toFile();
		Files.write(config.toPath(), "<root><source\nname=\"A\"><url>u2</url></source></root>\n".getBytes());
		xml.setDocument(config);
		assertEquals("u2", XMLDocument.getTagValueFrom(xml.getTagByNameAttribute("A"), "url"));

		File file = dir.resolve("app.props").toFile();
		Properties saved = new Properties();
		saved.setProperty("PRINTER", "labels");
		PropertiesManager.saveProperties(file, saved, "test");
		Properties defaults = new Properties();
		defaults.setProperty("PORT", "LPT1");
		PropertiesManager.setDefaultProperties(file, defaults);
		Properties read = PropertiesManager.getProperties(file);
		assertEquals("labels", read.getProperty("PRINTER"));
		assertEquals("LPT1", read.getProperty("PORT"));
		assertSame(read, PropertiesManager.getProperties(file));
		assertTrue(PropertiesManager.getPropertyFiles().hasNext());
	}

	@Test
	void loggingToFiles(@TempDir Path dir) throws Exception {
		File log = dir.resolve("app.log").toFile();
		Logger.getLogger(log.getPath(), "EFC ");
		Logger.log("label printed");
		String logged = new String(Files.readAllBytes(log.toPath()));
		assertTrue(logged.startsWith("EFC ") && logged.trim().endsWith(",label printed"), logged);

		File out = dir.resolve("out.txt").toFile();
		OutputFileWriter.start(out.getPath());
		System.out.println("to both");
		OutputFileWriter.stop();
		assertEquals("to both", new String(Files.readAllBytes(out.toPath())).trim());
	}

	@Test
	void cacheExpiresEntries() throws Exception {
		SimpleCache<String, String> cache = new SimpleCache<String, String>(200);
		cache.put("k", "v");
		assertEquals("v", cache.get("k"));
		for (int i = 0; i < 40 && cache.containsKey("k"); i++)
			Thread.sleep(50);
		assertFalse(cache.containsKey("k"));
		cache.terminate();
	}

	@Test
	void workerRetriesAndFileReplacerReplaces(@TempDir Path dir) throws Exception {
		final int[] runs = { 0 };
		ThreadWorker worker = new ThreadWorker(2, 0) {
			public boolean performTask() {
				return ++runs[0] == 5;
			}
		};
		Thread t = new Thread(worker);
		t.start();
		t.join(5000);
		assertEquals(3, runs[0]);

		File target = dir.resolve("target.txt").toFile();
		File source = dir.resolve("source.txt").toFile();
		Files.write(target.toPath(), "old".getBytes());
		Files.write(source.toPath(), "new".getBytes());
		new FileReplacer(target, source).run();
		assertEquals("new", new String(Files.readAllBytes(target.toPath())));
		assertFalse(source.exists());
		assertThrows(Exception.class, () -> new FileReplacer(target, source));
	}

	@Test
	void streamHandlerDrainsToBothStreams() throws Exception {
		ByteArrayOutputStream copy = new ByteArrayOutputStream();
		StreamHandler handler = new StreamHandler(new ByteArrayInputStream("one\ntwo\n".getBytes()), copy);
		handler.start();
		handler.join(5000);
		assertEquals("one\ntwo\n", copy.toString().replace("\r", ""));
		assertEquals("a b c", StreamHandler.singleString(new String[] { "a", "b", "c" }));
	}

	@Test
	void multilotCounter() {
		MultilotManager lots = new MultilotManager();
		lots.setMax(3);
		assertEquals("1 of 3", lots.getMessage());
		lots.moveUp();
		lots.moveUp();
		assertTrue(lots.isLast());
		lots.reset();
		assertFalse(lots.isLast() || lots.isSingle());
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, Map<String, Object> answers, List<Object> calls) {
		return (T) Proxy.newProxyInstance(UtilitiesTest.class.getClassLoader(), new Class<?>[] { type }, (p, m, args) -> {
			calls.add(args == null ? m.getName() : args[0]);
			return answers.get(m.getName() + (args != null && args[0] instanceof String ? ":" + args[0] : ""));
		});
	}

	@Test
	void sessionAndBrowserChecks() throws Exception {
		List<Object> calls = new ArrayList<Object>();
		Map<String, Object> answers = new Hashtable<String, Object>();
		answers.put("getAttribute:user", "bob");
		SessionManager sessions = new SessionManager();
		assertThrows(Exception.class, () -> sessions.validateSession("user"));
		sessions.setSession(proxy(HttpSession.class, answers, calls));
		assertTrue(sessions.validateSession("user"));
		assertFalse(sessions.validateSession("admin"));

		answers.put("getHeader:user-agent", "Mozilla/4.0 (compatible; MSIE 6.0)");
		answers.put("getCookies", new Cookie[] { new Cookie("ibcTester@ibc", "yes") });
		HttpServletRequest request = proxy(HttpServletRequest.class, answers, calls);
		HttpServletResponse response = proxy(HttpServletResponse.class, answers, calls);
		assertTrue(BrowserCheck.acceptsCookies(request, response));
		assertTrue(calls.stream().anyMatch(c -> c instanceof Cookie && ((Cookie) c).getName().equals("ibcTester@ibc")));
		answers.put("getHeader:user-agent", "Mozilla/5.0 Firefox");
		assertFalse(BrowserCheck.acceptsCookies(request, response));
		answers.remove("getHeader:user-agent");
		answers.put("getHeader:cookie", "JSESSIONID=abc");
		assertTrue(BrowserCheck.acceptsCookies(request, response));
	}
}
