/*
 * Loads one shipment profile from the database into the inherited airwaybill, then writes a vendor
 * reference back to that profile. findKeyData or findKey turn a bill number into profile keys
 * using short-lived connections. The caller then sets the key and calls loadData, which opens
 * mainConnection with autocommit off, probes the row with a test update, reads the profile,
 * country and shipper rows, and keeps the connection open. saveData then commits the reference and
 * a history row through performUpdateWithHistory, which releases the connection.
 * hasLockedConnection links these calls: loadData refuses to start while it is set, and
 * performUpdateWithHistory refuses to run unless it is.
 */
package com.privorix.services;

import com.privorix.courier.Customer;
import com.privorix.courier.delivery.entity.IBCCustomer;
import com.privorix.shipment.Shipment;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class ExportShipment
        extends Shipment {

    /**
     * Used as the airbill number and as the lookup value for the no-argument findKey and
     * findKeyData.
     */
    private final String billNum;
    private final boolean debug;
    /**
     * Read from the target-db system property when the object is built, so a later change to the
     * property has no effect on this instance.
     */
    private final String db;

    // Keyed data
    private String vendorRef;
    /**
     * serial_key of the chosen profile row; it defaults to 0 and must be set before loadData and
     * saveData.
     */
    private int key;

    // internal data
    private String service;
    /**
     * Set while mainConnection has autocommit off and holds an uncommitted lock test. It is
     * cleared by performUpdateWithHistory or by the rollback of a failed loadData.
     */
    private boolean hasLockedConnection;
    /**
     * Shared by every query. For auto-return queries it is replaced and returned on each call; in
     * locked mode it stays held from loadData until saveData.
     */
    private Connection mainConnection;
 
	
	public ExportShipment( String _billNum , final boolean _debug ) {
		billNum = _billNum;
		debug = _debug;
		
		db = System.getProperty("target-db");
		setDatabaseName( db );
		setPasswordAuthenticate( true );
		
		hasLockedConnection = false;
	}
	
	/**
	 * Must follow a successful loadData on the same instance, because performUpdateWithHistory
	 * needs the connection that loadData left open. The commit has already happened when r is
	 * checked, so zero matched rows, or several, raise an exception without undoing the write.
	 */
	public void saveData() throws Exception {

		System.out.print("Start save procedure....");
		final String q1 = "update profiles set gateway_origin = ? where serial_key = ?"; 
		
		// vendorRef binds to gateway_origin and key binds to serial_key, in that order.
		final int r = performUpdateWithHistory(q1, vendorRef, key);
		
		if (  r == 1) {
			System.out.printf( "Reference %s stored for key: %d%n" , vendorRef, key );
		} 
		else {
			throw new Exception("Please check the Vendor Reference result");
		}
	}
	
	public void loadData() throws Exception {
		final String q1 =  "select cust_key, tp1_man_dest, tp2_man_dest, tp3_man_dest, tp4_man_dest, contents, terms, num_pieces, value, origin, final_dest, weight, description, consignee1, consignee2, con_street_1, con_street_2, con_city, con_state, con_phone, service, packaging " +
						   "from profiles, profiles_d " +
				           "where profiles.serial_key = profiles_d.profile_key " +
						   "and profiles.serial_key = ?";
		
		final String q2 = "select ctry_code from ctry_c where ctry_tlc = ?";
		final String q2ptlc = "select ctry_code from ctry_c where primary_tlc = ?";
		final String q3 = "select acct_num, acct_name, address1, address2, city, state, zip, country, contact, phone from custdef where cust_key = ?"; 
		
		getAirwaybill().setAirBillNumber( billNum );		
		
		// A second loadData before saveData is refused here, and the earlier connection stays
		// held.
		if ( hasLockedConnection )
			throw new Exception( "Waiting on a previous transaction to finish......");
		
		try {
			// With auto_return false, this first call opens and locks mainConnection, and every
			// later query in this method reuses it without another probe.
			final ResultSet set = connectionQuery( q1, false , key );
			
			// Load the airwaybill data first.
			if ( set.next() ) {
				
				// Shipper Data
				final int shipper_key = set.getInt("cust_key");
				
				getAirwaybill().setDefinition( set.getString("contents"));
				getAirwaybill().setPaymentOption( set.getString("terms") );
				getAirwaybill().setPieces( set.getInt("num_pieces") );
				// Value and weight are read as doubles and then turned into text, so a stored 12
				// becomes "12.0" and SQL NULL becomes "0.0".
				getAirwaybill().setDeclaredValue( String.valueOf(set.getDouble("value")) );
				getAirwaybill().setOrigin( set.getString("origin"));
				getAirwaybill().setDestination( set.getString("final_dest"));
				getAirwaybill().setWeight( String.valueOf(set.getDouble("weight"))  );
				getAirwaybill().setWeightUnit( 'P' );
				getAirwaybill().setDescription( clean(set.getString("description")) );
				getAirwaybill().setServiceOption( set.getString("service") );
				getAirwaybill().setPackaging( set.getString("packaging"));
				
				
				// Consignee Data
				final Customer cons = getAirwaybill().getRecipient();
				cons.setName( clean( set.getString("consignee1") ) );
				cons.setName2( clean( set.getString("consignee2") ) );
				cons.setAddress( clean( set.getString("con_street_1") ) );
				cons.setAddress2( clean( set.getString("con_street_2") ) );
				cons.setCity( clean(set.getString("con_city")) );
				
				final String state_str = clean( set.getString("con_state") );
				if ( null != state_str ) {
					// If set data contains both state and zip then it must be separated.
					final String[] txt = state_str.split(",");
					
					// Only exactly two parts split the field: "NY, 10001" gives state "NY" and zip
					// "10001". "A,B,C" keeps the whole string as the state. So does "NY,", because
					// split drops the trailing empty part and leaves a single element.
					if ( txt.length == 2 ) {
						cons.setState( clean(txt[0]) );
						cons.setZip( clean(txt[1]) );
					}
					else {
						cons.setState( state_str );
					}
				}
				cons.setPhone( clean( set.getString("con_phone") ) );
				
				
				// Process shipment Service
				setShipmentService(  
						findShipmentService( 
								set.getString("tp4_man_dest"),
								set.getString("tp3_man_dest"), 
								set.getString("tp2_man_dest"),
								set.getString("tp1_man_dest")
				
								)
						);
				
				// Get Country Codes.
				try {
					
					// This check runs after the row has been read and the lock taken, so a
					// multipiece shipment fails through the general catch, which releases the
					// connection.
					if (getAirwaybill().getPieces() > 1) 
						throw new Exception("Can not handle Multipiece Shipments at this time.");
					if (debug)
						System.out.println( String.format( "Shipment Destination: %s", getAirwaybill().getDestination() ));
					// The destination is matched against primary_tlc first and then against
					// ctry_tlc. The load fails only if neither lookup finds a row.
					ResultSet set2 = connectionQuery(q2ptlc, false, getAirwaybill().getDestination() );
					if ( set2.next() ) {
						cons.setCountryCode( clean(set2.getString("ctry_code")) );
						
					} else {
						
						set2 = connectionQuery(q2, false, getAirwaybill().getDestination());
						if ( set2.next() ) {
							cons.setCountryCode( clean(set2.getString("ctry_code")) );
						} 	
						else {
							throw new Exception("Could not determine Country code for: " + getAirwaybill().getDestination()  );
						}
					
					}
					
				} catch ( Exception l ) {
					throw l;
				}
				// Load shipper information into AWB
				final ResultSet set3 = connectionQuery(q3, false, shipper_key);
				
				// If no custdef row matches, the shipper stays unfilled and the load still
				// succeeds.
				if ( set3.next() ) {
				
					final IBCCustomer shipr = getAirwaybill().getShipper();
					
					shipr.setShipperAccountNumber( set3.getString("acct_num") );
					shipr.setName( clean( set3.getString("acct_name") ));
					shipr.setAddress( clean( set3.getString("address1")) );
					shipr.setAddress2( clean( set3.getString("address2")) );
					shipr.setCity( clean( set3.getString("city") ));
					shipr.setState( set3.getString("state") );
					shipr.setZip( clean( set3.getString("zip") ) );
					shipr.setCountry( clean( set3.getString("country") ));
					shipr.setPhone( clean( set3.getString("phone")) );
				}
				
				// This concludes the loadData process.
			}
			else {
				
				throw new Exception( String.format( "Could Not complete load order for %s", billNum) );
			}
		} catch ( SQLException u ) {
			// This branch rolls back and returns the connection without checking the flag, because
			// connectionQuery may already have cleared it.
			System.err.println( String.format( "SQL Exception: %s", u.getMessage() ));
			// Reset main connection
			mainConnection.rollback();
			mainConnection.setAutoCommit( true );
			hasLockedConnection = false;
			returnConnection( mainConnection );
			
			throw u;
			
		} catch( Exception t ) {
			System.err.println( String.format( "General Exception: %s" , t.getMessage() ));
			// Any other failure, such as a locked record, no row or a multipiece shipment, also
			// releases the main connection, so the next load is not refused.
			if ( hasLockedConnection ) {
				mainConnection.rollback();
				mainConnection.setAutoCommit( true );
				hasLockedConnection = false;
				returnConnection( mainConnection );
			}
			throw t;
		}
	}
	
	public String toString() {
		
		// ShipmentHandler splits this string on commas that fall outside quotes and passes the
		// parts to the label services.
		return getAirwaybill().toCSVString(8);
		
	}

	
	public ArrayList<Integer> findKey() throws Exception {
		return findKey( getBillNumber() );
	}	
	
	/**
	 * Returns the first non-null argument. Callers pass tp4 down to tp1, so the highest-numbered
	 * set point wins: with tp4 null and tp3 "DPD", the result is "DPD". With all four null it is
	 * "NS". An empty string counts as set.
	 */
	private String findShipmentService( final String ... transitpoints ) {
		for (  String s : transitpoints )
			if ( null != s ) 
				return s;
		
		return "NS";
	}
	private void setShipmentService ( final String _service ) {
		service = _service;
	}
	
	/**
	 * Throws until loadData has reached setShipmentService.
	 */
	public String getShipmentService() throws Exception {
		if ( null == service ) {
			throw new Exception("No service has been selected.");
		}
		return service;
	}	
	public void setKey ( int key ) {
		if ( debug ) System.out.printf(" %d%n", key );
		this.key = key;
	}
	public void setVendorRef ( String vendorRef ) { 
		this.vendorRef = vendorRef ;
	}
	public String getBillNumber() { 
		return billNum;
	}
	
	/**
	 * Null passes through unchanged, and "  " becomes "".
	 */
	public String clean( String input ) {
		if ( null == input )
			return input;
			
		return input.trim();
 	}

	/**
	 * Binds vals by position starting at 1, runs the update and a history insert on the held
	 * connection, and commits both together, or rolls both back on an SQL error. The finally block
	 * always restores autocommit, clears the flag and returns the connection, so each loadData
	 * allows at most one update.
	 */
	private int performUpdateWithHistory( String qry, Object ... vals ) throws Exception {
		if ( ! hasLockedConnection ) {
			throw new Exception("No locked connection found!");
		}
		
		try {
			// Update the information.
			PreparedStatement s = mainConnection.prepareStatement( qry );
			int counter = 0;
			
	        for ( Object obj : vals ) 
	        {			
	        	counter++;
	        	s.setObject( counter, obj );
	        }

	        final int result = s.executeUpdate();	
	        System.out.printf( "result { %d } %n" , result );
	        	        
	        // Create History Record.
	        final String q = "insert into history_d ( serial_key, change_type, user_name, hist_date) values ( ?, ?, ?, current )";
	        s = mainConnection.prepareStatement( q );
			// The history row takes the key field, whatever key the update query bound.
			s.setInt(1, key);
			s.setString(2, "U" );
			s.setString(3, BillInterface.USERNAME );
			s.execute();
			
			// Commit changes
			mainConnection.commit();
			return result;
	
		} catch ( SQLException l ) {
			mainConnection.rollback();
			l.printStackTrace( System.err );
			throw l;
			
		} finally {
			mainConnection.setAutoCommit(true);
			hasLockedConnection = false;
			returnConnection( mainConnection );
		}
	}
	
	private ResultSet prepareQuery( final String qry,  Object ... vals ) throws Exception {
		return this.connectionQuery( qry, true, vals );
	}
	
	/**
	 * Has two modes. With auto_return true, each call gets a fresh connection and returns it in
	 * finally. With false, the call opens and locks mainConnection and keeps it. The probe binds
	 * vals[0], so in locked mode the first value must be the profile key.
	 */
	private ResultSet connectionQuery( final String qry, boolean auto_return, Object ... vals ) throws Exception {
		
		if ( auto_return ) 
			mainConnection = getConnection();
			
		try {
		
			// The lock is taken only when none is held, so only the first locked query in a load
			// runs the probe.
			if ( ! auto_return && ! hasLockedConnection  ) {
                
				mainConnection = getConnection();
				mainConnection.setAutoCommit( false );
				hasLockedConnection = true;
				
				try {
					// Test update query
					final String q = "update profiles set terms = 'P' where serial_key = ?";
					
					if (debug)
						System.out.println(String.format("Test Qry: %s [%s]", q, vals[0]) );
					
					final PreparedStatement s = mainConnection.prepareStatement( q );
					s.setObject( 1, vals[0] );
					// This probe updates the target row so that an unwritable row fails here. The
					// finally block always rolls the change back but leaves autocommit off.
					s.executeUpdate();
				
				} catch ( SQLException k ) {

					// If there is an error then throw exception; the rollback follows below
					final String error = String.format( "Abort: Record locked { %s }", k.getMessage() );
					System.err.println( error );
					// This is thrown as a plain Exception, so the SQLException handler below skips
					// it and the flag stays set until loadData's general handler clears it.
					throw new Exception( error );
					
				} finally {
					// In any case roll back test changes.
					if (debug)
						System.out.println(String.format("Rolling back test query for key %s", vals[0]));
					mainConnection.rollback();
				}	


			} 
			// prepare query statement and return
			final PreparedStatement statement = mainConnection.prepareStatement( qry );
				
	        int counter = 0;
	        for ( Object obj : vals ) 
	        {			
	        	counter++;
	        	statement.setObject( counter, obj );
	        }
	        
	        return statement.executeQuery();
	        
			
		} catch ( SQLException l ) {
			l.printStackTrace( System.err );
			// In locked mode this rolls back and clears the flag but keeps the connection;
			// loadData's SQLException handler returns it.
			if ( hasLockedConnection ) {
				mainConnection.rollback();
				mainConnection.setAutoCommit( true );
				hasLockedConnection = false;
			}
			throw l;
			
		} finally {
			if ( auto_return ) returnConnection( mainConnection );
		}
		
	}
	
	public  HashMap<Integer, String> findKeyData() throws Exception {
		return findKeyData( getBillNumber() );
	}	
	
	/**
	 * Collects every serial_key stored under the bill number, and throws if there are none.
	 */
	public  ArrayList<Integer> findKey( final String _billNum  ) throws Exception {
		final ArrayList<Integer> keys = new ArrayList<Integer>();
		
		final String qry = "select serial_key from profiles where ibc_bill_num = ?";
		
		final ResultSet s = prepareQuery( qry, _billNum );
		
		while ( s.next() ) {
			final int _key = s.getInt("serial_key");
			keys.add( _key );
		}
		
		if ( keys.isEmpty() ) {
			throw new Exception("No Key Found for " + _billNum );
		} else {
			return keys;
		}
	}

	
	/**
	 * Maps each serial_key to a line such as "Bill: X To: name city - dest : DPD". Null columns
	 * print as empty text. ShipmentHandler shows these lines in its selection dialog and reads the
	 * key back from the text before the first "-".
	 */
	public  HashMap<Integer, String> findKeyData(  final String _billNum  ) throws Exception {
		
		if ( debug )
			System.out.printf("Find keys for Tracking number: %s%n ",_billNum );
		
		final HashMap<Integer, String> map = new HashMap<Integer, String>();
		
		final String qry = "select serial_key, tp1_man_dest, tp2_man_dest, tp3_man_dest, tp4_man_dest, consignee1, final_dest, con_city from profiles where ibc_bill_num = ?";
		final ResultSet s = prepareQuery( qry, _billNum );
		
		while ( s.next()) {

			final String _serv = findShipmentService(
					s.getString("tp4_man_dest"),
					s.getString("tp3_man_dest"), 
					s.getString("tp2_man_dest"),
					s.getString("tp1_man_dest")
					);
		
			final int _key = s.getInt("serial_key");
			final StringBuilder str = new StringBuilder();
			str.append("Bill: ");
			str.append( _billNum );
			str.append(" To: ");
			str.append( Objects.toString( s.getString("consignee1"), "" ).trim() );
			str.append(String.format(" %s - %s : %s", Objects.toString( s.getString("con_city"), "" ).trim(), Objects.toString( s.getString("final_dest"), "" ).trim(), _serv ) );
			
			// A HashMap does not keep the order of the rows.
			map.put( _key, str.toString() );
		}

		if ( map.isEmpty() ) {
			throw new Exception("No key found for " + _billNum);
		} else {
			return map;
		}
		
	}
}
