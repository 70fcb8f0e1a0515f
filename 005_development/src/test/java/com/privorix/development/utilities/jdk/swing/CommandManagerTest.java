/*
 * Runs shell commands through CommandManager's Swing window. The first run checks that output
 * shows in the window's text area while the command still runs and that the exit code is 0. The
 * second checks that heavy error output does not keep the command from ending.
 */
package com.privorix.development.utilities.jdk.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class CommandManagerTest {

	@Test
	void commandOutputShowsInWindowWhileItRuns() throws Exception {
		CommandManager manager = new CommandManager(new String[] { "sh", "-c", "echo hello; sleep 3" }, "Echo test");
		manager.init();
		final int[] exit = { -1 };
		Thread running = new Thread(() -> {
			try {
				// executeSwing blocks until the command ends, so it runs on its own thread while
				// the test reads the window.
				exit[0] = manager.executeSwing();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		running.start();
		JTextArea area = null;
		// The frame is looked up by the title passed to the constructor.
		for (Frame frame : Frame.getFrames())
			if ("Echo test".equals(frame.getTitle()))
				area = findArea(frame);
		String text = "";
		for (int i = 0; i < 20 && !text.contains("hello"); i++) {
			Thread.sleep(100);
			final JTextArea shown = area;
			final String[] read = new String[1];
			// The text is read on the event thread, the thread that Swing components are meant to
			// be used from.
			SwingUtilities.invokeAndWait(() -> read[0] = shown.getText());
			text = read[0];
		}
		// The sleep keeps the command alive, so finding the text while the thread still runs shows
		// that output is streamed, not shown at the end.
		assertTrue(running.isAlive() && text.contains("hello"), text);
		running.join();
		assertEquals(0, exit[0]);

		// a command that writes much to its error stream still ends
		PrintStream out = System.out;
		// Console output is discarded during the noisy run.
		System.setOut(new PrintStream(OutputStream.nullOutputStream()));
		try {
			CommandManager noisy = new CommandManager(new String[] { "sh", "-c", "head -c 100000 /dev/zero | tr '\\0' e >&2" }, "Noisy test");
			noisy.init();
			assertEquals(0, assertTimeoutPreemptively(Duration.ofSeconds(10), noisy::executeSwing));
		} finally {
			System.setOut(out);
		}
	}

	private static JTextArea findArea(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JTextArea)
				return (JTextArea) child;
			if (child instanceof Container) {
				JTextArea found = findArea((Container) child);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
