/*
 * Tests Swing helpers used with tables and panels: a button shown in a table cell that still
 * receives clicks, a panel that wraps its children to the viewport width, a file saver that asks
 * before replacing a file and indents XML, and a transferable that carries a Vector. GUI work runs
 * on the event dispatch thread through invokeAndWait, while the file saver's modal prompt is
 * raised on the test thread and closed from a second thread.
 */
package com.privorix.development.utilities.jdk.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.privorix.development.utilities.jdk.swing.FileSaver;
import com.privorix.development.utilities.jdk.swing.ScrollableJPanel;
import com.privorix.development.utilities.jdk.swing.dragdrop.VectorTransferable;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.jdom.Document;
import org.jdom.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TablesAndPanelsTest {

	@Test
	void buttonInATableGetsTheClick() throws Exception {
		// A one-element array lets the listener lambda count clicks and lets the count be read
		// after invokeAndWait returns.
		final int[] clicks = { 0 };
		SwingUtilities.invokeAndWait(() -> {
			JButton button = new JButton("Print");
			button.addActionListener(e -> clicks[0]++);
			UneditableTableModel model = new UneditableTableModel(new Object[][] { { "70000001", button } }, new Object[] { "Bill", "" });
			JTable table = new JTable(model);
			JTableButtonRenderer renderer = new JTableButtonRenderer(table.getDefaultRenderer(JButton.class));
			table.setDefaultRenderer(JButton.class, renderer);
			// The renderer only draws the button while the table receives the mouse, so the
			// renderer's listener must be added for a click on the cell to reach the button.
			table.addMouseListener(renderer.getMouseListener(table));
			JFrame frame = new JFrame();
			frame.add(new JScrollPane(table));
			frame.pack();
			frame.setVisible(true);
			assertFalse(model.isCellEditable(0, 0));
			// The column class comes out as JButton, which is what makes the table pick the button
			// renderer set above.
			assertSame(JButton.class, model.getColumnClass(1));
			assertSame(button, table.getCellRenderer(0, 1).getTableCellRendererComponent(table, button, false, false, 0, 1));
			Rectangle cell = table.getCellRect(0, 1, true);
			int x = cell.x + cell.width / 2, y = cell.y + cell.height / 2;
			long now = System.currentTimeMillis();
			// Press, release and click at the cell centre, with the left button held only on the
			// press, must produce exactly one action event.
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
				table.dispatchEvent(new MouseEvent(table, id, now, id == MouseEvent.MOUSE_PRESSED ? MouseEvent.BUTTON1_DOWN_MASK : 0, x, y, 1, false, MouseEvent.BUTTON1));
			frame.dispose();
		});
		assertEquals(1, clicks[0]);
	}

	@Test
	void panelWrapsItsComponentsToTheViewportWidth() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			ScrollableJPanel panel = new ScrollableJPanel();
			for (int i = 0; i < 4; i++) {
				JButton b = new JButton("b" + i);
				b.setPreferredSize(new Dimension(100, 20));
				panel.add(b);
			}
			JScrollPane scroll = new JScrollPane(panel);
			scroll.getViewport().setSize(230, 200);
			// Two 100-wide buttons fit in 230 but three do not, so four buttons make two rows; the
			// height is a 5-pixel gap above each 20-pixel row, and the width follows the viewport.
			assertEquals(new Dimension(230, 5 + 20 + 5 + 20), panel.getPreferredSize());
			assertTrue(panel.getScrollableTracksViewportWidth());
		});
	}

	@Test
	void fileSaverAsksBeforeReplacingAndIndentsXml(@TempDir Path dir) throws Exception {
		File file = dir.resolve("manifest.xml").toFile();
		FileSaver saver = new FileSaver();
		saver.saveFile(file, "first");
		// saveFile blocks on the modal replace prompt, so this thread is started first; it polls
		// every 50 ms, up to 100 times, and disposes the dialog titled Ok To Replace.
		Thread cancel = new Thread(() -> {
			for (int i = 0; i < 100; i++) {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing() && "Ok To Replace".equals(((JDialog) w).getTitle())) {
						w.dispose();
						return;
					}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		cancel.start();
		saver.saveFile(file, "second");
		// Closing the prompt without an answer must leave the old content in place.
		assertEquals("first", new String(Files.readAllBytes(file.toPath())));
		// With warnings off, the next save overwrites without asking.
		saver.setDisplayWarnings(false);
		Element root = new Element("manifest");
		root.addContent(new Element("bill").setText("70000001"));
		saver.saveXMLFile(file, new Document(root));
		String xml = new String(Files.readAllBytes(file.toPath()));
		// Child elements are written on their own line, indented five spaces.
		assertTrue(xml.contains("\n     <bill>70000001</bill>"), xml);
	}

	@Test
	void vectorIsTransferred() throws Exception {
		Vector<String> rows = new Vector<String>(Arrays.asList("a", "b"));
		VectorTransferable t = new VectorTransferable(rows);
		// The same Vector instance is handed back, not a copy.
		assertSame(rows, t.getTransferData(VectorTransferable.vectorFlavor));
		assertFalse(t.isDataFlavorSupported(DataFlavor.stringFlavor));
		assertThrows(UnsupportedFlavorException.class, () -> t.getTransferData(DataFlavor.stringFlavor));
	}
}
