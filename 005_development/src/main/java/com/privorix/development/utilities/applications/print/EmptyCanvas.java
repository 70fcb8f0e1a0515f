package com.privorix.development.utilities.applications.print;

import java.awt.Canvas;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.print.PageFormat;

/**
 * Provides basic needs for printing information to Printable Objects.
 */
public class EmptyCanvas extends Canvas {

	public int START_Y;
	public int START_X;

	private final void init() {
		START_Y = 0;
		START_X = 0;
	}

	public EmptyCanvas() {
		init();
	}

	public void drawCenteredString(String s, Graphics g, int x, int y, int wTemplate) {
		FontMetrics fontmetrics = g.getFontMetrics();
		int i = fontmetrics.stringWidth(s);
		g.drawString(s, x + (wTemplate - i) / 2, y);
	}

	/**Auto shrinks if string is too long
	 *
	 * @param g
	 * @param s
	 * @param x
	 * @param y
	 * @param wTemplate
	 */
	public void drawForcedOneLineString(String s, Graphics g, int x, int y, int wTemplate) {
		FontMetrics fontmetrics = g.getFontMetrics();
		Font origFont = g.getFont();
		s = s.trim();
		int i = fontmetrics.stringWidth(s);
		int LEFT_SPACE = 15;
		//resize fonts if neccessary
		int present_bar_w = x + i;

		// Each pass tries the original font one point smaller until text plus x fits within
		// wTemplate minus 15; there is no lower bound on the size.
		for (int c = 1; present_bar_w > wTemplate - LEFT_SPACE; c++) {
			Font newfont = new Font(origFont.getName(), origFont.getStyle(), (origFont.getSize() - c));

			g.setFont(newfont);
			present_bar_w = x + g.getFontMetrics().stringWidth(s);
		}
		g.drawString(s, x, y);
		// The caller's font is restored even if a smaller one was used.
		g.setFont(origFont);
	}

	/**
	 * tests to see if couped string(2 parts) are too long to fit on a single line.
	 *  If true, then
	 *<ol>
	 *<li>break into two lines</li>
	 *<li>put first part on first line</li>
	 *<li> indent & put second part on second line </li>
	 *</ol>
	 *<p>
	 *  Otherwise if only a single line is used, the coupled string is displayed in its entirity
	 * @param f_part
	 * @param s_part
	 * @param g
	 * @param x
	 * @param y
	 * @param wTemplate
	 * @param line_H
	 * @return
	 */
	public int drawCoupledString(String f_part, String s_part, Graphics g, int x, int y, int wTemplate, int line_H) {
		FontMetrics fontmetrics = g.getFontMetrics();
		// Only the second part is trimmed before joining.
		String whole_str = f_part + s_part.trim();
		int strLen = whole_str.length();
		int i = fontmetrics.stringWidth(whole_str);
		//test whole string first
		if (i + x < wTemplate) {
			//print whole string;
			g.drawString(whole_str, x, y);
			return line_H;
		} else {
			//too long for  a single line!  neeed to break up
			int line_w = wTemplate - x;

			//now go find character count for that length
			int charWidth = g.getFontMetrics().charWidth('a');
			// Uses the width of 'a' as the average character width, then keeps 5 characters as a
			// margin; e.g. line_w 300 and charWidth 6 give 45.
			int numCharsPerLine = line_w / charWidth;
			numCharsPerLine = numCharsPerLine - 5;

			//now find the real break point...
			//by walking backward for first space
			if (numCharsPerLine > strLen) {
				numCharsPerLine = strLen - (numCharsPerLine - strLen);
			}
			String desired_sub_str = whole_str.substring(0, numCharsPerLine);

			// The first line ends at the last space found, and the character at indexOfBreak is
			// dropped between the two lines.
			int indexOfBreak = findLastSpace(desired_sub_str);

			//now draw the first part of string
			g.drawString(whole_str.substring(0, indexOfBreak), x, y);

			//now write the second part of the string...
			String remaining = whole_str.substring(indexOfBreak + 1);
			drawForcedOneLineString(remaining, g, x, y + line_H, wTemplate);
			// Returns the height used: one line when everything fits, two when it is split.
			return 2 * line_H;

		}

	}

	/**
	 * Finds the starting points for the printing of text. Is based on wrtiting after the margin.
	 * @param pf
	 */
	public void setStartingPoints(PageFormat pf) {
		START_X = calculateInt(pf.getImageableX());
		START_Y = calculateInt(pf.getImageableY());
	}

	/**
	 * used to calculate int value from a double
	 * @param db
	 * @return
	 */
	public int calculateInt(double db) {
		String str = Double.toString(db);
		// Drops the fractional part by cutting the decimal string at the point, e.g. 72.5 gives
		// 72.
		return Integer.parseInt(str.substring(0, str.indexOf(".")));
	}

	/**
	 * walks backward through the string until a space is found, or until 20 chars are traversed
	 * @param str
	 * @return
	 */
	public int findLastSpace(String str) {
		char c;
		// Gives up after 20 characters and returns that index even if it is not a space.
		int i = str.length() - 1, count = 0, MAX = 20;
		c = str.charAt(i);
		while (c != ' ' && count < MAX) {
			--i;
			c = str.charAt(i);
			++count;
		}
		return i;
	}

	public int calculateDrawingWidth(Graphics g, String s) {
		FontMetrics fontmetrics = g.getFontMetrics();
		return fontmetrics.stringWidth(s);
	}
}
