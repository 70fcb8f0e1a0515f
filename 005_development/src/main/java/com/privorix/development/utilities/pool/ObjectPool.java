package com.privorix.development.utilities.pool;

import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Lease pool: unlocked maps idle objects to the time they were returned, and locked maps leased
 * objects to the time they were handed out, both in ms. Subclasses supply create, validate and
 * expire.
 */
public abstract class ObjectPool {
	/**
	 * Static, so one flag covers every pool of every subclass.
	 */
	protected static boolean debug = false;
	public static final long DEFAULT_EXPIRATION_TIME = 2 * 60 * 1000; // 2 minutes
	/**
	 * 8,640,000 ms is 144 minutes.
	 */
	public static final long DEFAULT_MAX_LEASE_TIME = 8640000L;
	public static final int DEFAULT_INITIAL_SIZE = 48;
	public static final int DEFAULT_GROW_SIZE = 24;
	public static final int DEFAULT_KEEP_ALIVE = 0; // Represents no keep alive
	private boolean initialized = false;
	private int initialSize, growSize;
	private long expirationTime, maxLeaseTime;
	private ConcurrentHashMap<Object, Object> locked, unlocked;
	private PoolCleaner cleaner;
	private int currentObjectCount = 0;
	/**
	 * Any value of 0 or below means no limit, since checkOut tests maxAllowed > 0.
	 */
	private int maxAllowed = -1;
	/**
	 * 0 lets cleanUp expire every idle object.
	 */
	private int keepAlive = 0;
	private String pool_id;
	
	public ObjectPool() {
		this(DEFAULT_EXPIRATION_TIME, DEFAULT_INITIAL_SIZE, DEFAULT_GROW_SIZE);
	}

	/**
	 * Creates a new pool.
	 * @param expirationTime
	 *            The number of ms to wait before an unused object is discarded from
	 *            the pool.
	 */
	public ObjectPool(long expirationTime) {
		this(expirationTime, DEFAULT_INITIAL_SIZE, DEFAULT_GROW_SIZE);
	}

	/**
	 * Creates a new pool.
	 */
	public ObjectPool(long _expirationTime, int _initialSize, int _growSize) {
		this.expirationTime = _expirationTime;
		this.maxLeaseTime = DEFAULT_MAX_LEASE_TIME;
		this.initialSize = _initialSize;
		this.growSize = _growSize;
	}
	
	public void setID(String _id){
		pool_id = _id;
	}

	/**
	 * Creates an object. Subclasses override this method to populate the pool.
	 */
	public abstract Object create() throws Exception;

	/**
	 * Validates an object. Subclasses override this method to provide for
	 * expiring pooled objects as needed.
	 */
	public abstract boolean validate(Object object) throws Exception;

	/**
	 * Expires an object. Subclasses override this method to free resources as
	 * needed.
	 */
	public abstract void expire(Object object) throws Exception;

	/**
	 * Must run once before checkOut, checkIn or cleanUp, and a second call throws. PoolCleaner
	 * gets the expiration time as it stands here, so set it first.
	 */
	public void init() {
		if (initialized)
			throw new IllegalStateException("Object pool is already initialized.");
		locked = new ConcurrentHashMap<Object, Object>(initialSize, growSize);
		unlocked = new ConcurrentHashMap<Object, Object>(initialSize, growSize);
		cleaner = new PoolCleaner(this,getExpirationTime());
		cleaner.start();
		initialized = true;
	}

	/**
	 * Gets an object from the pool.
	 */
	public synchronized Object checkOut() throws Exception {
		if (!initialized)
			throw new IllegalStateException("Object pool not initialized.");
		long now = System.currentTimeMillis();
		Object object = null;
		if (unlocked.size() > 0) {
			Enumeration enm = unlocked.keys();
			while (enm.hasMoreElements()) {
				object = enm.nextElement();
				if (validate(object)) {
					unlocked.remove(object);
					locked.put(object, new Long(now));
					return object;
				} else {
					// object failed validation
					unlocked.remove(object);
					expire(object);
					currentObjectCount--;
					object = null;
				}
			}
		}

		// no objects available, create a new one if you can
		if (maxAllowed > 0 && currentObjectCount == maxAllowed) {
			throw new Exception("Object limit reached. Allowed: " + maxAllowed);
		}
		object = create();
		currentObjectCount++;
		locked.put(object, new Long(now));

		return object;

	}

	/**
	 * Returns an object to the pool.
	 */
	public synchronized void checkIn(Object object) {
		if (!initialized)
			throw new IllegalStateException("Object pool not initialized.");
		// A lease that cleanUp already expired does not come back into the pool.
		if (locked.remove(object) != null)
			unlocked.put(object, new Long(System.currentTimeMillis()));
	}
	
	/**
	 * Cleans up the pool.
	 */
	public synchronized void cleanUp() {
		if (!initialized)
			throw new IllegalStateException("Object pool not initialized.");
		Object object = null;
		long now = System.currentTimeMillis();
		long _expirationTime = getExpirationTime();
		Enumeration enm = unlocked.keys();
		while (enm.hasMoreElements()) {
			object = enm.nextElement();
			// The count is rechecked per object so keepAlive objects survive. For example, with
			// count 5 and keepAlive 3, at most 2 idle objects expire per pass.
			if ((now - ((Long) unlocked.get(object)).longValue()) > _expirationTime && getCurrentObjectCount() > getKeepAlive()) {
				unlocked.remove(object);
				// If expire throws, the object is already out of the map but the count is not
				// lowered.
				try{
					expire(object);
					currentObjectCount--;
				}catch(Exception e){
					object = null;
				}
				
			}
		}

		enm = locked.keys();
		while (enm.hasMoreElements()) {
			object = enm.nextElement();
			// Leases older than maxLeaseTime are expired even though the caller still holds the
			// object. A later checkIn does not put it back.
			if ((now - ((Long) locked.get(object)).longValue()) > maxLeaseTime) {
				locked.remove(object);
				try{
					expire(object);
					currentObjectCount--;
				}catch(Exception e){
					object = null;
				}
			}
		}
		System.gc();
		String id = pool_id == null ? "" : pool_id;
		if(debug)
			System.out.println(String.format("<-Pool cleanup Completed (%s)->",id));
		
	}
	
	/**
	 * Drops idle objects without expiring them or lowering the count. Returns false while any
	 * lease is outstanding.
	 */
	public boolean flushCache(){
		unlocked.clear();
		// NOTE: Maybe wait for the checked out connections to be returned
		// before flushing.
		if (locked.size() > 0)
			return false;
		return true;
	}

	public long getExpirationTime() {
		return expirationTime;
	}

	public void setExpirationTime(long _expirationTime) {
		this.expirationTime = _expirationTime;
	}

	public long getMaxLeaseTime() {
		return maxLeaseTime;
	}

	public void setMaxLeaseTime(long maxLeaseTime) {
		this.maxLeaseTime = maxLeaseTime;
	}

	public int getMaxAllowed() {
		return maxAllowed;
	}

	public void setMaxAllowed(int maxAllowed) {
		this.maxAllowed = maxAllowed;
	}

	public int getCurrentObjectCount() {
		return currentObjectCount;
	}

	public void setCurrentObjectCount(int currentObjectCount) {
		this.currentObjectCount = currentObjectCount;
	}

	public int getKeepAlive() {
		return keepAlive;
	}

	public void setKeepAlive(int keepAlive) {
		this.keepAlive = keepAlive;
	}
	
	public PoolCleaner getPoolCleaner(){
		return cleaner;
	}
	
	public boolean isDebug() {
		return debug;
	}

	/**
	 * Sets the shared static flag.
	 */
	public void setDebug(boolean _debug) {
		debug = _debug;
	}
}
