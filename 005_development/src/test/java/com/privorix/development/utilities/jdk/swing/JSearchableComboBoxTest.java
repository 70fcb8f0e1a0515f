/*
 * Drives three editable combo boxes the way a user would: text goes into the editor, a key event
 * or document insert starts completion, and the test then checks the editor text, the selection
 * and the item IDs. The shared type helper shows the box in a frame, fires one KEY_RELEASED for
 * the last character and disposes the frame. Every test runs on the event dispatch thread through
 * invokeAndWait.
 */
package com.privorix.development.utilities.jdk.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.PlainDocument;

import org.junit.jupiter.api.Test;

class JSearchableComboBoxTest {

	/**
	 * Returns the editor itself, so callers read the completed text after the frame is gone.
	 */
	private static JTextField type(JComboBox box, String text) {
		JFrame frame = new JFrame();
		frame.add(box);
		frame.pack();
		frame.setVisible(true);
		JTextField editor = (JTextField) box.getEditor().getEditorComponent();
		editor.setText(text);
		// Only one key release is sent, carrying the last character, while the full text was set
		// directly; the asserts expect completion from the whole editor content.
		editor.dispatchEvent(new KeyEvent(editor, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_A, text.charAt(text.length() - 1)));
		frame.dispose();
		return editor;
	}

	@Test
	void typedPrefixCompletesToFirstMatch() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JSearchableComboBox box = new JSearchableComboBox(new Object[] { "Lima", "Medellin", "Mexico" });
			// Mex is typed rather than Me because Medellin comes first in the list and also starts
			// with Me.
			assertEquals("Mexico", type(box, "Mex").getText());
			assertEquals("Mexico", box.getSelectedItem());
			// Text that matches no item is left as typed.
			assertEquals("Quit", type(new JSearchableComboBox(new Object[] { "Lima", "Mexico" }), "Quit").getText());
		});
	}

	@Test
	void idComboCompletesAndKnowsItsIds() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// invokeAndWait takes a Runnable, so checked exceptions from IDJComboBox are wrapped
			// and rethrown.
			try {
				Vector<String> items = new Vector<String>(java.util.Arrays.asList("Lima", "Mexico"));
				IDJComboBox box = new IDJComboBox(items, new Vector<String>(java.util.Arrays.asList("LIM", "MEX")));
				assertEquals("Mexico", type(box, "Me").getText());
				assertEquals("MEX", box.getSelectedIndexID());
				assertEquals("Quit", type(box, "Quit").getText());
				box.addItem("Bogota", "BOG");
				assertEquals("BOG", box.getItemID(2));
				IDJComboBox filled = new IDJComboBox();
				filled.addItem("Lima", "LIM");
				// A box built empty and filled through addItem and insertItemAt must complete and
				// map IDs just like one built from vectors.
				filled.insertItemAt("Mexico", 1, "MEX");
				assertEquals("Mexico", type(filled, "Me").getText());
				assertEquals("MEX", filled.getSelectedIndexID());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	@Test
	void autoCompleteBoxCompletesTypedText() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			AutoCompJCBox box = new AutoCompJCBox(new Object[] { "Apple", "Apricot", "Banana" });
			JTextField editor = (JTextField) box.getEditor().getEditorComponent();
			// The editor starts out showing the first item.
			assertEquals("Apple", editor.getText());
			editor.setText("");
			// Lowercase b still completes to Banana, and the added tail is left selected so the
			// next keystroke overwrites it.
			editor.replaceSelection("b");
			assertEquals("Banana", editor.getText());
			assertEquals("anana", editor.getSelectedText());
			PlainDocument own = new PlainDocument();
			box.setDocument(own);
			assertSame(own, editor.getDocument());
		});
	}
}
