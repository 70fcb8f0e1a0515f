/*
 * Starts a new unnamed thread on every start call; that thread runs construct and discards its
 * result.
 */
package com.privorix.development.utilities.jdk.swing;

/**
 * Runs construct on a background thread of its own once start is called.
 */
public abstract class SwingWorker {

	public abstract Object construct();

	public void start() {
		new Thread(new Runnable() {
			public void run() {
				construct();
			}
		}).start();
	}
}
