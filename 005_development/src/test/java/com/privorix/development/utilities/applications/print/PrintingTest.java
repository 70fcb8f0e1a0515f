/*
 * Prints through PrintManager and PrintComponent and checks the bytes that reach the printer's
 * output files. These files are polled because printing finishes asynchronously. A background
 * thread closes any dialog that shows while jobs go to named printers.
 */
package com.privorix.development.utilities.applications.print;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.print.PrinterJob;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Vector;

import javax.print.DocFlavor;
import javax.swing.JDialog;

import org.junit.jupiter.api.Test;

class PrintingTest {

	/**
	 * Output of the default and LABELS queues lands in this file; the spare queue writes a sibling
	 * file named after it.
	 */
	private static final Path PRINTED = Paths.get("../stubs/target/run/printer/labels.out");

	private static String printed(String expected) throws Exception {
		return printed(PRINTED, expected);
	}

	/**
	 * Rereads the file every 250 ms for up to 60 tries, about 15 seconds, and returns the last
	 * content read. That content is empty when the file is missing and may lack expected if time
	 * ran out.
	 */
	private static String printed(Path file, String expected) throws Exception {
		String out = "";
		for (int i = 0; i < 60 && !out.contains(expected); i++) {
			Thread.sleep(250);
			// ISO-8859-1 maps each byte to one char, so raw printer bytes survive as text.
			out = Files.exists(file) ? new String(Files.readAllBytes(file), "ISO-8859-1") : "";
		}
		return out;
	}

	@Test
	void managerPrintsToTheDefaultAndToANamedPrinter() throws Exception {
		PrintManager manager = new PrintManager();
		manager.printJobToDefaultService(DocFlavor.BYTE_ARRAY.AUTOSENSE, "^XA^FDdefault-queue^FS^XZ".getBytes());
		assertTrue(printed("default-queue").contains("default-queue"));
		Thread closer = new Thread(() -> {
			for (int i = 0; i < 100; i++) {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing())
						w.dispose();
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		closer.start();
		manager.printJobSilentlyTo("LABELS", DocFlavor.BYTE_ARRAY.AUTOSENSE, "^XA^FDnamed-queue^FS^XZ".getBytes());
		assertTrue(printed("named-queue").contains("named-queue"));
		// the printer stand-in has a second queue, found by its name too
		manager.printJobSilentlyTo("spare", DocFlavor.BYTE_ARRAY.AUTOSENSE, "^XA^FDspare-queue^FS^XZ".getBytes());
		assertTrue(printed(PRINTED.resolveSibling("spare.out"), "spare-queue").contains("spare-queue"));
		// An unknown printer name must fail with a message naming it.
		Exception e = assertThrows(Exception.class, () -> manager.printJobSilentlyTo("nowhere", DocFlavor.BYTE_ARRAY.AUTOSENSE, new byte[] { 1 }));
		assertTrue(e.getMessage().contains("nowhere"), e.getMessage());
		closer.interrupt();
	}

	@Test
	void labelPageIsPrinted() throws Exception {
		PrintComponent component = new PrintComponent() {
			public void printComponents() {
			}

			public Vector pageinateText() {
				return new Vector();
			}
		};
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setJobName("before");
		assertTrue(component.createLabelPage(job, "Manifest", "Batch 12", new String[] { "file: a.csv", "lines: 3" }, 2));
		// createLabelPage leaves the job's name as it was.
		assertTrue(job.getJobName().equals("before"));
		// The printed output must begin with the PostScript header.
		assertTrue(printed("%!PS").startsWith("%!PS"));
	}
}
