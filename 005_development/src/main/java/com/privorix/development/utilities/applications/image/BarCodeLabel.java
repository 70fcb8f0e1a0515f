/*
 * Wraps a barbecue Barcode for a label. The constructors store a position, trimmed text and a type
 * code. buildBarcode then turns them into a Barcode sized with the shared static defaults. paint
 * draws that barcode at the position, getImage renders it as a BufferedImage, and encode writes it
 * as PNG. Every method that reads or sets bar needs buildBarcode to have run first, because bar
 * stays null until then.
 */
package com.privorix.development.utilities.applications.image;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.OutputStream;

import net.sourceforge.barbecue.Barcode;
import net.sourceforge.barbecue.BarcodeFactory;
import net.sourceforge.barbecue.BarcodeImageHandler;

public class BarCodeLabel {

	public static final int BAR39 = 0;
	public static final int CODE128 = 1;
	public static final int INTERLEAVED25 = 2;
	public static final int CODABAR = 3;
	public static final int UPCA = 4;
	public static final int EAN13 = 5;
	public static final int EAN128 = 6;
	//
	//default bar code properties
	public int xPos;
	public int yPos;
	/**
	 * These size defaults are static and not final, so changing one affects every label built
	 * afterwards.
	 */
	public static int DEFAULT_WIDTH = 165;
	public static int DEFAULT_HEIGHT = 148;
	public static int bar_w = 2;
	public static int bar_h = 35;
	public int printIndex;
	public int printCounter;
	public Barcode bar;
	private String bar_txt = "";
	/**
	 * Labels made without the four-argument constructor are built as Code 39.
	 */
	private int bar_type = BAR39;

	public final void init() {
		xPos = 0;
		yPos = 0;
		printIndex = 1;
		printCounter = 0;

	}

	/**
	 * Kept private so that every public constructor sets a position.
	 */
	private BarCodeLabel() {
		init();
	}

	public BarCodeLabel(int x, int y) {
		this();
		setPosition(x, y);
	}

	public BarCodeLabel(int x, int y, String textForBarCode) {
		this(x, y);
		setBarCodeData(textForBarCode);
	}

	public BarCodeLabel(int x, int y, String textForBarCode, int type) {
		this(x, y, textForBarCode);
		setBarType(type);
	}

	/**
	 * Any other type falls back to Code 39, and any factory failure becomes one generic Exception.
	 */
	private Barcode createBarCode(String txt, int bartype) throws Exception {
		Barcode myCode = null;
		try {
			switch (bartype) {
				case BAR39:
					myCode = BarcodeFactory.create3of9(txt, false);
					break;
				case CODE128:

					myCode = BarcodeFactory.createCode128B(txt);
					break;
				case INTERLEAVED25:

					myCode = BarcodeFactory.createInt2of5(txt);
					break;
				case CODABAR:
					myCode = BarcodeFactory.createCodabar(txt);
					break;
				case UPCA:
					myCode = BarcodeFactory.createUPCA(txt);
					break;
				case EAN13:
					myCode = BarcodeFactory.createEAN13(txt);
					break;
				case EAN128:
					myCode = BarcodeFactory.parseEAN128(txt);
					break;
				// An unknown code such as 9 still yields a Code 39 barcode, through createCode39
				// rather than create3of9.
				default:
					myCode = BarcodeFactory.createCode39(txt, false);
			}
			return myCode;
		} catch (Exception ex) {
			// The factory's original exception is dropped, so callers see only this fixed message.
			throw new Exception("<Could Not Create Barcode Object 1.a>");
		}

	}

	/**
	 * sets properties of the bar code to ready it for printing
	 *
	 */
	public void buildBarcode() throws Exception {

		bar = createBarCode(getBarCodeData(), bar_type);
		// The overall size is applied first, then the bar width and bar height from the static
		// defaults (2 and 35 unless changed).
		setBarSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
		setBarWidthAndHeight(bar_w, bar_h);
	}

	public int getXPos() {
		return xPos;
	}

	public int getYPos() {
		return yPos;
	}

	public int getBarWidth() {
		return bar.getWidth();
	}

	public int getBarHeight() {
		return bar.getHeight();
	}

	public void setBarSize(int width, int height) {
		bar.setSize(width, height);
	}

	public void setFont(Font font) {
		bar.setFont(font);

	}

	public void setBarWidthAndHeight(int bar_w, int bar_h) {
		bar.setBarWidth(bar_w);
		bar.setBarHeight(bar_h);
	}

	public void setBarType(int type) {
		bar_type = type;

	}

	public void setPrintIndex(int index) {
		printIndex = index;
	}

	public int getPrintIndex() {
		return printIndex;
	}

	public void setPrintCounter(int c) {
		printCounter = c;
	}

	public int getPrintCounter() {
		return printCounter;
	}

	public void setBarCodeData(String str) {
		// The text is trimmed before storing, so " 123 " is encoded as "123". A null argument
		// throws NullPointerException.
		bar_txt = str.trim();
	}

	public String getBarCodeData() {
		return bar_txt;
	}

	public void setPosition(int x, int y) {
		xPos = x;
		yPos = y;
	}

	public void paint(Graphics2D g, ImageObserver io) throws Exception {
		bar.draw(g, xPos, yPos);
	}

	public BufferedImage getImage() throws Exception {
		// Text drawing is turned off on the shared bar itself, so later paint or encode calls also
		// draw without text.
		bar.setDrawingText(false);
		return BarcodeImageHandler.getImage(bar);
	}

	public void encode(OutputStream out) throws Exception {
		BarcodeImageHandler.writePNG(bar, out);
		out.flush();
		// The caller's stream is closed here, so nothing more can be written to it after encode.
		out.close();
	}

}
