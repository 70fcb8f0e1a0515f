package com.privorix.shipment.impl.db.informix;

import com.privorix.database.DataStoreManager;
import com.privorix.development.utilities.applications.PasswordAuthenticator;
import com.privorix.development.utilities.applications.db.informix.ObjectManager;

import java.sql.PreparedStatement;
import java.util.Vector;

/**
 * Manages the DB Operations involved with saving Shipment objects to Informix.
 */
public class ShipmentManager extends ObjectManager
{
    private String dbName;
    private boolean initialized = false;
    private boolean usepass = false;
    private PreparedStatement ccodeStatement;

    /**
     * Constructs a new manager
     * @param objects The vector of shipment objects to work with
     */
    public ShipmentManager(Vector objects)
    {
        super(objects);
    }

    /**
     * Constructs a new Manager with an authenticator
     */
     public ShipmentManager(Vector objects, PasswordAuthenticator pa)
     {
        super(objects, pa);
        usepass = true;
     }

    /**
     * Initializes the manager's connection and statements. This method will need to be invoked before the saveItem() call is
     * invoked
     */
    public void init() throws Exception
    {
        // The authenticator is installed on DataStoreManager first, so it is in place when the
        // connection is fetched.
        if (usepass) DataStoreManager.setPasswordAuthenticator(pa);

        // The database name and the SQL come from the first shipment, so every shipment in the
        // vector is expected to share that database. An empty vector makes elementAt throw.
        IBCShipment scheck = (IBCShipment)objects.elementAt(0);
        dbName = scheck.getDatabaseName();

        try
        {
            conn = DataStoreManager.getDataBaseConnectionFor(dbName, usepass);
            // Prepared once and reused by every saveItem call. fillPreparedStatement rebinds all
            // placeholders each time.
            ps = conn.prepareStatement(scheck.getPreparedStatementQuery());
            ccodeStatement = conn.prepareStatement(scheck.getCodeQuery());
            s = conn.createStatement();
        }
        catch (Exception e)
        {
            // Only the message survives. The original stack trace is dropped.
            throw new Exception(e.getMessage()+" @ init()");
        }

        initialized = true;
    }

/******************************* WRITE INTERFACE ****************************/
    /**
     * Saves the shipment at index to the database unless its bill number is already stored.
     */
    public void saveItem(int index) throws Exception
    {
        try
        {
            if (!initialized) throw new Exception("Manager not Initialized");
            IBCShipment scheck = (IBCShipment)objects.elementAt(index);
            // Shipments whose bill number is already stored are skipped without any error.
            if (!scheck.checkBillNumber(s))
            {
                scheck.setCodes(ccodeStatement);
                scheck.fillPreparedStatement(ps);
                ps.executeUpdate();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new Exception(e.getMessage()+" @ saveItem()");
        }
    }

    /**
     * Releases the connection gracefully. This method should be called after the save operations have ended.
     */
    public void end() throws Exception
    {
        try
        {
            // Closing stops at the first failure, leaving later statements open and the connection
            // unreturned.
            if (!initialized) throw new Exception("Manager not Initialized");
            ccodeStatement.close();
            ps.close();
            s.close();
            DataStoreManager.returnDataBaseConnectionTo(conn, dbName);
            System.gc();
        }
        catch (Exception e)
        {
            throw new Exception(e.getMessage()+" @ finalize()");
        }
    }

}
