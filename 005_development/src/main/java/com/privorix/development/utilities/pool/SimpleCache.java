package com.privorix.development.utilities.pool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A simple cache implementation based on ConcurrentHashMap.
 * Entries expire after the expiry time given in the constructor (1000 millis by default).
 * 
 */
public final class SimpleCache <K,V> extends ConcurrentHashMap<K, V> {

	private static final long serialVersionUID = 11L;
	/**
	 * Only put records a time here. Entries added by other inherited map methods never expire.
	 */
	private final Map<K, Long> timeMap = new ConcurrentHashMap<K, Long>();
	private long expiryInMillis = 1000;
	private static final SimpleDateFormat df = new SimpleDateFormat("hh:mm:ss:SSS");
	private boolean debug;
	private CleanerThread cleaner;

	public SimpleCache() {
		initialize();
	}

	/**
	 * assign the time (in millis) after which the map entry will be invalidated
	 * 
	 * @param expiryTime
	 */
	public SimpleCache(long expiryTime) {
		this.expiryInMillis = expiryTime;
		initialize();
	}

	public void setDebug(boolean d){
		debug = d;
	}
	
	/**
	 * The cleaner starts from the constructor and sleeps expiry/2 between passes. With 1000 ms
	 * that is 500 ms, so an entry can live up to about 1.5 times the expiry. An expiry below 2
	 * gives a zero sleep, so the thread never pauses.
	 */
	void initialize() {
		cleaner = new CleanerThread();
		cleaner.start();
	}
	
	/**
	 * Runs a last pass on the caller's thread, then interrupts. A sleeping cleaner exits through
	 * the InterruptedException path, and a running one exits at the isInterrupted check.
	 */
	public void terminate(){
		cleaner.cleanMap();
		cleaner.interrupt();
	}

	/**
	 * The Thread which goes and invalidates entries in the map .. it basically
	 * does that every half of the expiry time
	 * 
	 *
	 */
	class CleanerThread extends Thread {
		@Override
		public void run() {
			if(debug) {System.out.println("Start Cleaning Thread...");}
			while (true) {
				try{
					cleanMap();
					if(Thread.currentThread().isInterrupted()){
						if(debug) {System.out.println("Time To exit Thread");}
						break;
					}
					if(debug) {System.out.println("sleeping....");}
					Thread.sleep(expiryInMillis / 2);
				}catch(InterruptedException x){
					x.printStackTrace(System.out);
					if(debug){
						System.out.println("Stopping Thread.");
					}
					Thread.currentThread().interrupt();
					break;
				}
			}
		}

		private void cleanMap() {
			long currentTime = new Date().getTime();
			for (K key : timeMap.keySet()) {
				// Strictly greater: an entry goes only after more than expiryInMillis has passed
				// since its put.
				if (currentTime > (timeMap.get(key) + expiryInMillis)) {
					V value = remove(key);
					timeMap.remove(key);
					if(debug) System.out.printf("Removing @ %s Key: %s | %s",df.format(new Date()), String.valueOf(key), String.valueOf(value));
				}
			}
		}
	}

	/**
	 * Putting an existing key again restarts its clock. The time is stored before the value.
	 */
	public V put(K key, V value) {
		Date date = new Date();
		timeMap.put(key, date.getTime());
		if(debug){System.out.printf("Inserting @ %s Key: %s Value: %s", df.format(date),String.valueOf(key), String.valueOf(value));}
		return super.put(key, value);
	}

	/**
	 * Goes through put so each entry gets a timestamp.
	 */
	public void putAll(Map<? extends K, ? extends V> map) {
		for (K key : map.keySet()) {
			put(key, map.get(key));
		}
	}

	/**
	 * An existing key is returned as is, and its time is not refreshed. The check and the put are
	 * one step, so of two callers only one puts.
	 */
	public V putIfAbsent(K key, V value) {
		V previous = super.putIfAbsent(key, value);
		if (previous == null) timeMap.put(key, new Date().getTime());
		return previous;
	}
}
