/*
 * Collects written bytes and, at each newline or explicit flush, hands the buffered text to the
 * event thread to append to the area.
 */
package com.privorix.development.utilities.jdk.swing;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Output stream that appends what is written to a text area, on the event thread.
 */
public class JTextAreaStream extends OutputStream {

	private JTextArea area;
	private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	public JTextAreaStream(JTextArea area, String title) {
		this.area = area;
		area.setName(title);
	}

	public synchronized void write(int b) {
		buffer.write(b);
		if (b == '\n')
			flush();
	}

	public synchronized void flush() {
		// Text is taken and the buffer reset under the lock, so the later append shows each line
		// once.
		final String text = buffer.toString();
		buffer.reset();
		if (text.length() > 0) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					area.append(text);
				}
			});
		}
	}
}
