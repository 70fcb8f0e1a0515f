/*
 * Abstract base for printing jobs. Subclasses supply printComponents and pageinateText.
 * createLabelPage prints one cover page through a PrinterJob, setting the job's name to the given
 * title while it runs. The cover page is drawn by the inner infoPage. It shows a box, a bold
 * title, the shipment count and one line for each info string.
 */
package com.privorix.development.utilities.applications.print;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.util.Vector;

public abstract class PrintComponent {
	public abstract void printComponents();

	public abstract Vector pageinateText() throws Exception;

	public boolean createLabelPage(PrinterJob p, String dTitle, String msg, String[] info, int numOfPages) {

		// The current job name is saved so that the finally block can put it back.
		String earlierTitle = p.getJobName();

		p.setJobName(dTitle);
		boolean flag = true;
		try {
			// print label  top
			p.setPrintable(new infoPage(msg, info, numOfPages));
			p.print();
		} catch (Exception printErr) {
			// A failed print returns false instead of throwing, and the job name is still
			// restored.
			flag = false;
			System.out.println("COULD NOT PRINT LABEL PAGE FOR " + msg);
			printErr.printStackTrace();

		} finally {
			// always re-set the job title
			p.setJobName(earlierTitle);
			return flag;
		}
	}

	/**
	 * Inner class, so it can only be created through a PrintComponent instance.
	 */
	public class infoPage extends EmptyCanvas implements Printable {

		private String message;
		private int pages;
		private String jobInfo[];
		private int LEFT_MARGIN;
		private int WIDTH;
		private int HEIGHT;

		private final void init() {
			LEFT_MARGIN = 5;
			WIDTH = 468;
			HEIGHT = 576;
		}

		public infoPage(String msg, String[] info, int numPages) {
			init();
			message = msg;
			pages = numPages;
			jobInfo = info;
		}

		public int print(Graphics g, PageFormat pf, int page) {
			// just want one page!
			if (page > 0) {
				// end of Job!
				return NO_SUCH_PAGE;
			}
			// cast to 2D
			Graphics2D g2 = (Graphics2D) g;
			// Moving the origin to the imageable corner lets the fixed coordinates below sit
			// inside the printer margins.
			g2.translate(pf.getImageableX(), pf.getImageableY());
			// draw box the size of the image
			Rectangle2D.Double r2d = new Rectangle2D.Double();
			r2d.setRect(0, 0, WIDTH, HEIGHT);
			g2.draw(r2d);

			// set BOLD PAGE TITLE
			Font oldFont = g2.getFont();
			// The title keeps the current font name and is bold at 5 points larger, for example 12
			// becomes 17.
			Font titleFont = new Font(oldFont.getName(), Font.BOLD, oldFont.getSize() + 5);
			g2.setFont(titleFont);
			// draw page title
			g2.drawString(message, LEFT_MARGIN, 70);

			// reset old font
			g2.setFont(oldFont);

			// draw quantites
			g2.drawString("JOB SIZE: " + String.valueOf(pages) + " Shipments", LEFT_MARGIN, 100);


			// space
			g2.drawString("FILE INFORMATION: ", LEFT_MARGIN, 120);
			// now the lines of job information
			drawInfoArray(jobInfo, g2, LEFT_MARGIN, 135);

			// Only page 0 exists; any later page index returns NO_SUCH_PAGE.
			return PAGE_EXISTS;
		}

		public void drawInfoArray(String[] info, Graphics2D g, int x, int y) {

			int LINE_SPACE = 15;

			// With WIDTH 468 the template width is 459. drawForcedOneLineString shrinks the font
			// until x plus the text width is at most 444, so with x = 5 a line may be at most 439
			// wide.
			int destinationWidth = WIDTH - 9;
			for (int i = 0; i < info.length; i++) {
				drawForcedOneLineString(info[i], g, x, y, destinationWidth);

				// Starting at 135, lines fall at 135, 150, 165 and so on. The loop does not stop
				// at the 576 box height.
				y = y + LINE_SPACE;
			}
		}
	}
}
