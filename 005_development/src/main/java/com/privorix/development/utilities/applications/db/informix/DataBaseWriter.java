package com.privorix.development.utilities.applications.db.informix;

import com.privorix.development.utilities.jdk.swing.SwingWorker;

/**
 * Runs the save loop of an ObjectManager on a background SwingWorker while callers poll
 * getCurrent, done and getMessage for progress.
 */
public class DataBaseWriter {

	private ObjectManager manager;

	private int lengthOfTask;
	private int current = 0;
	private String message;

	public DataBaseWriter() {
	}

	public DataBaseWriter(int task, ObjectManager om) {
		this();
		lengthOfTask = task;
		setManager(om);
	}

	public final void setManager(ObjectManager manager) {
		this.manager = manager;
	}

	public ObjectManager getManager() {
		return manager;
	}

	/**
	 * Resets progress and starts a new worker each call; the DBWriter does all its work inside its
	 * constructor.
	 */
	public void go() {
		current = 0;

		final SwingWorker worker = new SwingWorker() {
			@Override
			public Object construct() {

				return new DBWriter(getManager());
			}
		};
		worker.start();
	}

	/**
	 * Returns how much work needs to be done.
	 */
	public int getLengthOfTask() {
		return lengthOfTask;
	}

	/**
	 * Returns how much has been done.
	 */
	public int getCurrent() {
		return current;
	}

	/**
	 * Forcing current up to lengthOfTask makes done() true, so the loop skips every remaining
	 * item.
	 */
	public void stop() {
		current = lengthOfTask;
	}

	/**
	 * Tells whether the task has completed.
	 */
	public boolean done() {
		return current >= lengthOfTask;
	}

	/**
	 * Returns the most recent status message, or null if there is no current
	 * status message.
	 */
	public String getMessage() {
		return message;
	}

	/** The actual long running task. This runs in a SwingWorker thread. */
	public class DBWriter {

		DBWriter(ObjectManager manager) {
			try {
				manager.init();
				// The loop only starts after this one-second pause; an interrupt here skips saving
				// and end() entirely.
				Thread.sleep(1000); // 1 second

				// Save each item in turn, counting the saved ones.
				for (int i = 0; i < lengthOfTask; i++) {
					if (done()) {// check to see if we are done
						// then skip this item
					} else {
						//try to save a shipment OBJECT...
						try {
							manager.saveItem(i);
							++current;
						} catch (Exception sex) {
							// The first failed save stops the whole run and sets the message;
							// items after it are never tried.
							message = "COULD NOT SAVE ITEM " + i + " in DB";
							System.out.println(message);
							sex.printStackTrace(System.err);
							stop();
							break;
						}
					}
					message = String.format("Completed %d out of %d shipments.", current, lengthOfTask);
				}
				// end() is reached only when init and every save returned normally, not after an
				// exception from init or end.
				manager.end();
			} catch (InterruptedException ie) {
				// A failed run ends with a message, so a polling caller sees it done.
				message = "Could Not put Thread to Sleep";
				stop();
				System.out.println(message);
				ie.printStackTrace(System.err);
			} catch (Exception ie) {
				message = "Could Not Initialize Object Manager @ DBWriter";
				stop();
				System.out.println(message);
				ie.printStackTrace(System.err);
			}
		}
	}
}
