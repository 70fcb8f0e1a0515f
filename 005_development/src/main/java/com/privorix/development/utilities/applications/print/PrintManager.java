/*
 * Sends a file or byte array to a javax.print service, choosing it by one of three routes: the
 * default service, a dialog, or a printer name. Every job shares the request and document
 * attribute sets created in the constructor. The getters return those same sets, so attributes
 * added by a caller apply to all later jobs. The File variants wrap the file in a FileInputStream
 * for SimpleDoc, while the byte-array variants pass the bytes directly.
 */
package com.privorix.development.utilities.applications.print;

import java.io.File;
import java.io.FileInputStream;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.SimpleDoc;
import javax.print.attribute.DocAttributeSet;
import javax.print.attribute.HashDocAttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.standard.PrinterName;
import javax.swing.JOptionPane;

public class PrintManager {

	/**
	 * Shared by all print calls on this instance; anything added to them stays for later jobs.
	 */
	PrintRequestAttributeSet pras;
	DocAttributeSet das;

	public PrintManager() {

		pras = new HashPrintRequestAttributeSet();
		das = new HashDocAttributeSet();
	}

	public void printJobToDefaultService(DocFlavor flavor, File doc_loc) throws Exception {
		PrintService selprinter = PrintServiceLookup.lookupDefaultPrintService();

		DocPrintJob job = selprinter.createPrintJob();
		FileInputStream in = new FileInputStream(doc_loc);
		Doc doc = new SimpleDoc(in, flavor, das);
		job.print(doc, pras);
	}

	public void printJobToDefaultService(DocFlavor flavor, byte[] data) throws Exception {
		PrintService selprinter = PrintServiceLookup.lookupDefaultPrintService();

		DocPrintJob job = selprinter.createPrintJob();
		Doc doc = new SimpleDoc(data, flavor, das);
		job.print(doc, pras);
	}

	public void printJobSelection(DocFlavor flavor, File doc_loc) throws Exception {
		// Get all print services
		PrintService[] ps = PrintServiceLookup.lookupPrintServices(flavor, pras);
		PrintService defservice = PrintServiceLookup.lookupDefaultPrintService();
		// The dialog has no parent and opens at screen position 200, 200. Choices the user makes
		// there are written back into pras, so they carry over to later jobs.
		PrintService service = ServiceUI.printDialog(null, 200, 200, ps, defservice, flavor, pras);
		// A null service means the dialog was cancelled; nothing is printed and no exception is
		// raised.
		if (service != null) {
			DocPrintJob job = service.createPrintJob();
			FileInputStream in = new FileInputStream(doc_loc);
			Doc doc = new SimpleDoc(in, flavor, das);
			job.print(doc, pras);
		}
	}

	public void printJobSelection(DocFlavor flavor, byte[] data) throws Exception {
		// Get all print services
		PrintService[] ps = PrintServiceLookup.lookupPrintServices(flavor, pras);
		PrintService defservice = PrintServiceLookup.lookupDefaultPrintService();
		PrintService service = ServiceUI.printDialog(null, 200, 200, ps, defservice, flavor, pras);
		if (service != null) {
			DocPrintJob job = service.createPrintJob();
			Doc doc = new SimpleDoc(data, flavor, das);
			job.print(doc, pras);
		}
	}

	public void printJobSilentlyTo(String printerName, DocFlavor flavor, File doc_loc) throws Exception {
		PrintService selprinter = null;
		String sPrinterName = null;
		PrintServiceAttribute attr;

		PrintService[] ps = PrintServiceLookup.lookupPrintServices(flavor, pras);

		// the first service found for the flavor with that name is taken, else the last is checked
		int index = 0;
		// The name comparison ignores case. For services A, B and C, the name "b" stops the loop
		// at index 1. The name "x" stops it at index 2 without comparing, and the check below then
		// rejects it.
		while (index < ps.length - 1 && !ps[index].getAttribute(PrinterName.class).getValue().equalsIgnoreCase(printerName))
			index++;
		if (index < ps.length) {

			attr = ps[index].getAttribute(PrinterName.class);
			sPrinterName = ((PrinterName) attr).getValue();
			// A name mismatch shows a modal error dialog before throwing, so this "silent" path
			// can still interrupt the user.
			if (!sPrinterName.equalsIgnoreCase(printerName)) {
				String stmt = "Printer" + printerName + "Not Found in the System";
				JOptionPane.showMessageDialog(null, stmt, "Printer Not Found", JOptionPane.ERROR_MESSAGE);
				throw new Exception(stmt);
			}
			selprinter = ps[index];
		}
		// now can print

		DocPrintJob job = selprinter.createPrintJob();

		FileInputStream in = new FileInputStream(doc_loc);
		Doc doc = new SimpleDoc(in, flavor, das);
		job.print(doc, pras);
	}

	/**
	 * Despite its name, doc_loc here holds the document bytes rather than a location.
	 */
	public void printJobSilentlyTo(String printerName, DocFlavor flavor, byte[] doc_loc) throws Exception {
		PrintService selprinter = null;
		String sPrinterName = null;
		PrintServiceAttribute attr;

		PrintService[] ps = PrintServiceLookup.lookupPrintServices(flavor, pras);

		// the first service found for the flavor with that name is taken, else the last is checked
		int index = 0;
		// Same search as the File variant: a matching name stops the loop early, otherwise it ends
		// on the last service.
		while (index < ps.length - 1 && !ps[index].getAttribute(PrinterName.class).getValue().equalsIgnoreCase(printerName))
			index++;
		if (index < ps.length) {

			attr = ps[index].getAttribute(PrinterName.class);
			sPrinterName = ((PrinterName) attr).getValue();
			if (!sPrinterName.equalsIgnoreCase(printerName)) {
				String stmt = "Printer" + printerName + "Not Found in the System";
				JOptionPane.showMessageDialog(null, stmt, "Printer Not Found", JOptionPane.ERROR_MESSAGE);
				throw new Exception(stmt);
			}
			selprinter = ps[index];
		}
		// now can print

		DocPrintJob job = selprinter.createPrintJob();

		// The bytes go straight into SimpleDoc, so no stream is opened here.
		Doc doc = new SimpleDoc(doc_loc, flavor, das);
		job.print(doc, pras);
	}

	/**
	 * The live set is returned, not a copy; changes made through it affect every later print call.
	 */
	public PrintRequestAttributeSet getPrintAttributes()  {
		return pras;
	}

	public DocAttributeSet getDocumentAttributes()  {
		return das;
	}
}
