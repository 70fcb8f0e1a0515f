package com.privorix.shipment;

import com.privorix.database.DataStoreManager;
import com.privorix.development.utilities.pool.JDBCConnectionPool;

public class ShipmentSystem
{

	/** ConnectionPool */
	public static JDBCConnectionPool connectionPool;
	public static String lastDbName = "x";

	/**
	 * Returns the JDBCConnectionPool that the DataStoreManager holds for the given
	 * database alias.
	 * @param connectAlias
	 * @param sharePool
	 * @throws Exception   
	 */
	public static JDBCConnectionPool getConnectionPool(String connectAlias, boolean sharePool) throws Exception
	{
		// Returns the manager's pool only. It does not read or set the static connectionPool.
		return DataStoreManager.getDBPoolFor( connectAlias, sharePool);
	}


	public static void setJDBCConnectionPool(JDBCConnectionPool cp)
	{
		// Static, so one pool is shared by every caller in the JVM.
		connectionPool = cp;
	}

} // End of ShipmentSystem.java
