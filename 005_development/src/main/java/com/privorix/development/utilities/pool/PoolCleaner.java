/*
 * Asks an ObjectPool to clean itself at a fixed interval from a daemon thread, so the thread never
 * keeps the JVM alive.
 */
package com.privorix.development.utilities.pool;

/**
 * Daemon thread that sleeps for the given time, then calls cleanUp on its pool, again and again
 * until it is interrupted.
 */
public class PoolCleaner extends Thread {

	private ObjectPool pool;
	private long sleepTime;

	public PoolCleaner(ObjectPool pool, long sleepTime) {
		this.pool = pool;
		this.sleepTime = sleepTime;
		setDaemon(true);
	}

	public void run() {
		while (!isInterrupted()) {
			try {
				sleep(sleepTime);
			} catch (InterruptedException e) {
				// An interrupt during sleep ends the thread at once, with no last cleanUp.
				return;
			}
			pool.cleanUp();
		}
	}
}
