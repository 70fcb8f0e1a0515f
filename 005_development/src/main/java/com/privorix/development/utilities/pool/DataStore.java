/*
 * Keeps the settings for one database and owns a JDBCConnectionPool built from them, handing
 * connections out and taking them back through it. The pool reads the driver, URL, user and
 * password only when it is built, so a later setter has no effect until init or getPool builds a
 * new one. The no-argument constructor builds nothing, so its setters must run first.
 */
package com.privorix.development.utilities.pool;

import java.sql.Connection;

public final class DataStore {

    private JDBCConnectionPool internalPool;
    private String name;
    private String driver;
    private String url;
    private String userName;
    private String password;
    private boolean usingPass = false;
    private boolean connectionPoolSet = false;

    public DataStore() {
	super();
    }

    /**
     * The name is stored before the pool is built, so the pool gets it as its ID.
     */
    public DataStore(String name, String url, String driver, String userName) {
	setName(name);
	setUrl(url);
	setDriver(driver);
	setUserName(userName);
	instantiateInternalPool();
    }

    public DataStore(String name, String url, String driver, String userName,
	    String password) {
	setName(name);
	setUrl(url);
	setDriver(driver);
	setUserName(userName);
	setPassword(password);
	setUsingPassword(true);
	instantiateInternalPool();
    }

    /**
     * ObjectPool keeps debug in a static field, so this switches debug output for every pool;
     * before a pool exists the call does nothing.
     */
    public void setDebug(boolean d) {
	if (null != internalPool)
	    internalPool.setDebug(d);
    }

    /**
     * A pool is rebuilt here only when none was assigned, e.g. because the driver class could not
     * be loaded in the pool constructor.
     */
    public synchronized JDBCConnectionPool getPool() {
	if (this.internalPool == null) {
	    connectionPoolSet = false;
	    this.instantiateInternalPool();
	}
	return internalPool;
    }

    public void setName(String name) {
	this.name = name;
    }

    public String getName() {
	return name;
    }

    public synchronized Connection getConnection() throws Exception {
	// The pool returns a validated idle connection or creates a new one.
	return (Connection) getPool().checkOut();
    }

    public synchronized void returnConnection(Connection connection)
	    throws Exception {
	// A connection whose lease the pool's cleanup already expired is not put back.
	getPool().checkIn(connection);
    }

    public void setUrl(String url) {
	this.url = url;
    }

    public String getUrl() {
	return url;
    }

    public void setDriver(String driver) {
	this.driver = driver;
    }

    public String getDriver() {
	return driver;
    }

    public void setUserName(String userName) {
	this.userName = userName;
    }

    public String getUserName() {
	return userName;
    }

    public void setPassword(String password) {
	this.password = password;
    }

    public String getPassword() {
	return password;
    }

    public boolean isUsingPassword() {
	return usingPass;
    }

    public void setUsingPassword(boolean usingPass) {
	this.usingPass = usingPass;
    }

    protected void instantiateInternalPool() {
	try {
	    if (isUsingPassword()) {
		// Given url, u and p, the pool connects to "url;user=u;password=p" here, or "url;user=u"
		// in the branch below.
		internalPool = new JDBCConnectionPool(getDriver(), getUrl(),
			getUserName(), getPassword());
	    } else {
		internalPool = new JDBCConnectionPool(getDriver(), getUrl(),
			getUserName());
	    }
	    // Both times are set before init, which hands the expiration time to the cleaner thread it
	    // starts.
	    internalPool.setExpirationTime(ObjectPool.DEFAULT_EXPIRATION_TIME);
	    internalPool.setMaxLeaseTime(ObjectPool.DEFAULT_MAX_LEASE_TIME);
	    if (null != getName())
		internalPool.setID(getName());
	    // Any failure in this block is only printed, so internalPool can be left null or not
	    // initialized.
	    internalPool.init();
	} catch (Exception e) {
	    System.out.println("POOL NOT INITIALIZED...");
	    e.printStackTrace(System.out);
	}
    }

    /**
     * Builds a fresh pool and replaces the reference to the current one.
     */
    public void init() {
	instantiateInternalPool();
    }

    public void destroy() {
	// Needs a built pool. The cleaner thread is interrupted first, and a deregistration failure is
	// printed rather than thrown.
	internalPool.getPoolCleaner().interrupt();
	try {
	    internalPool.deregisterDriver();
	} catch (Exception x) {
	    System.out.println(String.format(
		    "JDBC could not be deregistered. {%s}", x.getMessage()));
	    x.printStackTrace(System.out);
	}
    }
}
