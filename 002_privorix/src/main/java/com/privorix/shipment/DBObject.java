/*
 * Gives subclasses pooled JDBC connections: the pool comes from ShipmentSystem, chosen by
 * databaseName and passwordAuthenticate, and each connection from getConnection must be handed
 * back through returnConnection.
 */
package com.privorix.shipment;

import com.privorix.development.utilities.pool.JDBCConnectionPool;

import java.sql.Connection;

public class DBObject
{
    /***
     *   Persistance control codes
     */
    private String databaseName = "UNSPECIFIED";
    private boolean passwordAuthenticate = false;


    protected JDBCConnectionPool getJDBCConnectionPool() throws Exception  {
        return ShipmentSystem.getConnectionPool(this.getDatabaseName(), this.getPasswordAuthenticate());
    }


    protected synchronized Connection getConnection() throws Exception {
        return (Connection)this.getJDBCConnectionPool().checkOut();
    }

    protected synchronized void returnConnection(Connection inputValue) throws Exception {
        this.getJDBCConnectionPool().checkIn(inputValue);
    }


    public String getDatabaseName() {
        return databaseName;
    }

    public void setDatabaseName(String inputValue){
        this.databaseName = inputValue;
    }

    public void setPasswordAuthenticate(boolean inputValue) {
        this.passwordAuthenticate = inputValue;
    }

    public boolean getPasswordAuthenticate() {
        return passwordAuthenticate;
    }

}
