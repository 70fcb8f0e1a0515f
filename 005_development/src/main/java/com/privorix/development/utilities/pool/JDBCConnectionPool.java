package com.privorix.development.utilities.pool;

import com.privorix.development.utilities.PropertiesManager;

import java.io.File;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * connectionPools keeps one pool per properties File. getInstance returns a cached pool without
 * rereading its file.
 */
public class JDBCConnectionPool extends ObjectPool {
	private String driver, url, user, password;
	
	private static ConcurrentHashMap<File, JDBCConnectionPool> connectionPools;

	/**
	 * Creates new connection pool.
	 * 
	 * @param _driver
	 *            The class for the desired driver.
	 * @param _url
	 *            The database url.
	 * @param _user
	 *            The database user id.
	 */
	public JDBCConnectionPool(String _driver, String _url, String _user)
			 throws Exception {
		// The driver is registered before any field is set. If the class cannot be loaded,
		// construction fails. The user goes into the url, e.g. "base" becomes "base;user=u".
		registerDriver(_driver);
		this.driver = _driver;
		url = _url;
		user = _user;
		if (user != null)
			url = url + ";user=" + user;
	}

	/**
	 * Creates new connection pool.
	 * 
	 * @param driver
	 *            The class for the desired driver.
	 * @param url
	 *            The database URL.
	 * @param user
	 *            The database user id.
	 * @param _password
	 *            The database password.
	 */
	public JDBCConnectionPool(String driver, String url, String user,
			String _password) throws Exception {
		this(driver, url, user);
		password = _password;
		// The password is appended after the user, e.g. "base;user=u" becomes
		// "base;user=u;password=p". create passes only this URL.
		setDBURL();
	}

	/**
	 * Creates new connections.
	 * 
	 */
	public synchronized Object create() throws SQLException {
		// debug is static in ObjectPool, so turning it on for one pool turns it on for every pool.
		Connection c = DriverManager.getConnection(this.url);
		if(debug){
			System.out.println(String.format("Driver is: %s", this.driver));
			System.out.println(String.format("Creating DB connection to %s [uid= %s].", this.url.replace(";password=" + this.password, ";password=****"),this.user));
			@SuppressWarnings("rawtypes")
			Enumeration drivers = DriverManager.getDrivers();
			System.out.println("Drivers:");
			while(drivers.hasMoreElements()){
				System.out.println(drivers.nextElement().toString());
			}
			System.out.println();
		}
		return c;
	}

	/**
	 * Closes the connection.
	 */
	public synchronized void expire(Object object) throws SQLException {
		((Connection) object).close();
	}

	/**
	 * Checks to see if the connection has not been closed.
	 */
	public synchronized boolean validate(Object object) throws SQLException {
		// Only the local closed state is checked. A connection the server dropped but that is
		// still open here passes.
		return (!((Connection) object).isClosed());
	}

	
	/**
	 * Missing properties come through as null. In debug output the password is masked.
	 */
	public static JDBCConnectionPool getInstance(File file) throws Exception {
		ConcurrentHashMap<File, JDBCConnectionPool> _connectionPools = getConnectionPools();
		JDBCConnectionPool connectionPool = _connectionPools.get(file);
		if (connectionPool == null) {

			Properties props = PropertiesManager.getProperties(file);

			String driver = props.getProperty("driver");
			String url = props.getProperty("url");
			String username = props.getProperty("username");
			String password = props.getProperty("password");

			if (debug) {
				System.out.println("Driver:" + driver);
				System.out.println("URL:" + url);
				System.out.println("Username:" + username);
				System.out.println("Password:" + (password == null ? null : "****"));
			}

			connectionPool = new JDBCConnectionPool(driver, url, username,
					password);

			// init runs before put, so only started pools are cached. If init throws, nothing is
			// stored.
			connectionPool.init();
			_connectionPools.put(file, connectionPool);

		}
		return connectionPool;
	}

	protected static ConcurrentHashMap<File, JDBCConnectionPool> getConnectionPools() {
		if (connectionPools == null)
			connectionPools = new ConcurrentHashMap<File, JDBCConnectionPool>();
		return connectionPools;
	}

	/**
	 * Registration is skipped when a driver of exactly that class name is already registered.
	 * Otherwise the class is instantiated by reflection through its no-argument constructor.
	 */
	protected static void registerDriver(String driverName) throws Exception {
		@SuppressWarnings("rawtypes")
		Enumeration drivers = DriverManager.getDrivers();
		while (drivers.hasMoreElements()) {
			if (drivers.nextElement().getClass().getName().equals(driverName))
				return;
		}
		if (debug)
			System.out.print(String.format("Register JDBC driver {%s}", driverName));
		DriverManager.registerDriver((Driver) Class.forName(driverName)
				.newInstance());

	}
	
	/**
	 * drvr is looked up by this pool's url once a registered driver of the named class is found.
	 */
	protected void deregisterDriver(String driverName) throws Exception {
		Driver drvr = null;
		@SuppressWarnings("rawtypes")
		Enumeration drivers = DriverManager.getDrivers();
		while (drivers.hasMoreElements()) {
			if (drivers.nextElement().getClass().getName().equals(driverName)){
				drvr = DriverManager.getDriver(url);
			}
		}
		if(null != driver){
			if (debug){
				System.out.println(String.format("Deregistering JDBC driver {%s}",driverName));
			}
			DriverManager.deregisterDriver(drvr);
		}

	}
	
	/**
	 * Uses the driver class name this pool was built with.
	 */
	protected void deregisterDriver() throws Exception{
		deregisterDriver(driver);
	}

	private void setDBURL() {
		this.url = url + ";password=" + password;
	}
}
