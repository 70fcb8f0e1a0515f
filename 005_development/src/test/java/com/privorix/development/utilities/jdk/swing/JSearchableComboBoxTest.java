package com.privorix.development.utilities.jdk.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class JSearchableComboBoxTest {

	@Test
	void typedPrefixCompletesToFirstMatch() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JSearchableComboBox box = new JSearchableComboBox(new Object[] { "Lima", "Medellin", "Mexico" });
			JFrame frame = new JFrame();
			frame.add(box);
			frame.pack();
			frame.setVisible(true);
			JTextField editor = (JTextField) box.getEditor().getEditorComponent();
			editor.setText("Mex");
			editor.dispatchEvent(new KeyEvent(editor, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_X, 'x'));
			assertEquals("Mexico", editor.getText());
			assertEquals("Mexico", box.getSelectedItem());
			frame.dispose();
		});
	}
}
