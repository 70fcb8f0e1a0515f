/*
 * Drives the Swing password dialog from a test thread. start blocks on its own thread while the
 * test finds the dialog by title, fills fields and clicks OK on the event thread, checks the
 * input-error message, and then reads the credentials once the login thread ends.
 */
package com.privorix.development.utilities.applications;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class PasswordDialogTest {

	/**
	 * Depth-first search of the component tree for the first component of the type. When text is
	 * given, only a button with exactly that label matches.
	 */
	private static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (text == null || (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))))
				return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * Polls open windows every 50 ms for up to about five seconds, because the dialog appears
	 * asynchronously.
	 */
	private static JDialog showing(String title) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
					return (JDialog) w;
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog " + title);
	}

	@Test
	void dialogRefusesAnEmptyPasswordThenReturnsTheCredentials() throws Exception {
		final PasswordAuthenticator pass = new PasswordAuthenticator();
		final JFrame owner = new JFrame();
		Thread login = new Thread(() -> pass.start(owner));
		login.start();
		final JDialog dialog = showing("Enter UserName and Password");
		SwingUtilities.invokeLater(() -> {
			pass.user.setText("clerk");
			find(dialog.getContentPane(), AbstractButton.class, "OK").doClick();
		});
		JDialog warning = showing("Input Error");
		JOptionPane pane = find(warning.getContentPane(), JOptionPane.class, null);
		assertTrue(String.valueOf(pane.getMessage()).startsWith("Password Field cannot be left blank"), String.valueOf(pane.getMessage()));
		// The warning is disposed on the event thread and waited for before the second attempt.
		SwingUtilities.invokeAndWait(warning::dispose);
		SwingUtilities.invokeLater(() -> {
			pass.pass.setText("clerk-pass");
			find(dialog.getContentPane(), AbstractButton.class, "OK").doClick();
		});
		login.join(5000);
		assertEquals("clerk", pass.getUserName());
		assertEquals("clerk-pass", pass.getPassword());
		owner.dispose();
	}
}
