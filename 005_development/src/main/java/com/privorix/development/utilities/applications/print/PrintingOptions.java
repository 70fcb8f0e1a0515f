/*
 * Holds the settings for one print run: four boolean flags, a page font and a header font, a page
 * format, a title, a page count and file-info lines. The header font is always bold and is
 * normally derived from the page font. The page format and the title get default values the first
 * time they are read.
 */
package com.privorix.development.utilities.applications.print;

import java.awt.Font;
import java.awt.print.PageFormat;

/**
 * Used to store components of the printing process.
 * <br>
 * components:
 * <ol>
 * <li> Page Format (user specified)</li>
 * <li> Font and Formatting</li>
 * <li>...</li>
 * </ol>
 */
public class PrintingOptions {

	private boolean printLineNumbers, wrapText, printHeader, printSyntax;
	private Font pageFont, headerFont;
	private PageFormat pf;
	private String docTitle;
	private int numPages;
	//optional header information...
	private String[] fileInfo;

	/**
	 * Defaults: all flags off, Monospaced 10 plain for pages and bold for headers, page count 0.
	 */
	private final void init() {
		printLineNumbers = false;
		wrapText = false;
		printHeader = false;
		printSyntax = false;
		//default font...
		pageFont = new Font("Monospaced", Font.PLAIN, 10);
		headerFont = new Font("Monospaced", Font.BOLD, 10);
		// Leaving pf null makes getPageFormat create a default PageFormat when it is first asked
		// for.
		pf = null;
		numPages = 0;
	}

	public PrintingOptions() {
		init();
		// The no-argument constructor creates the default PageFormat at once instead of waiting
		// for the first read.
		pf = getPageFormat();
	}

	public PrintingOptions(boolean w_lines, boolean d_wrap, boolean h_print, boolean s_print, Font desFont, PageFormat pFormat) {
		init();
		printLineNumbers = w_lines;
		wrapText = d_wrap;
		printHeader = h_print;
		printSyntax = s_print;
		pageFont = desFont;
		// pFormat may be null here; getPageFormat then creates a default on first use.
		pf = pFormat;
		// The header font uses desFont's name and size in bold, so a null desFont throws.
		headerFont = new Font(desFont.getName(), Font.BOLD, desFont.getSize());

	}

	public boolean getPrintLineNumbers() {
		return printLineNumbers;
	}

	public void setPrintLineNumbers(boolean w_lines) {
		printLineNumbers = w_lines;
	}

	public boolean getWrapText() {
		return wrapText;
	}

	public void setWrapText(boolean d_wrap) {
		wrapText = d_wrap;
	}

	public boolean getPrintHeader() {
		return printHeader;
	}

	public void setPrintHeader(boolean h_print) {
		printHeader = h_print;

	}

	public boolean getPrintSyntax() {
		return printSyntax;
	}

	public void setPrintSyntax(boolean s_print) {
		printSyntax = s_print;
	}

	public Font getPageFont() {
		return pageFont;
	}

	public void setPageFont(Font desFont) {
		pageFont = desFont;
		// Setting the page font also replaces the header font, so a distinct header font must be
		// set after it.
		setHeaderFont(desFont);
	}

	public Font getHeaderFont() {
		return headerFont;
	}

	public void setHeaderFont(Font desFont) {
		// An already bold font, including bold italic, is kept as given. Otherwise a new plain
		// bold font is built, so an italic font loses its italic style.
		if (desFont.isBold()) {
			headerFont = desFont;
		} else {
			headerFont = new Font(desFont.getName(), Font.BOLD, desFont.getSize());
		}
	}

	public PageFormat getPageFormat() {
		if (pf == null) {
			pf = new PageFormat();
		}
		return pf;
	}

	public void setPageFormat(PageFormat pFormat) {
		pf = pFormat;
	}

	public String getDocTitle() {
		// A null title becomes "Document" on the first read and is stored, so later reads return
		// the same value.
		if (docTitle == null) {
			docTitle = "Document";
		}
		return docTitle;
	}

	public void setDocTitle(String docTitle) {
		this.docTitle = docTitle;
	}

	public void setNumberOfPages(int num) {
		numPages = num;
	}

	public int getNumberOfPages() {
		return numPages;
	}

	/**
	 * The array is stored without copying, so later changes by the caller show through
	 * getFileInfo.
	 */
	public void setFileInfo(String[] array) {
		fileInfo = array;
	}

	public String[] getFileInfo() {
		return fileInfo;
	}
}
