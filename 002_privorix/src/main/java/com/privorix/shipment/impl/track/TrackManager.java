/*
 * Looks up the shipper name stored for one airbill number and returns "NF" when no row exists. The
 * number must be set, through the constructor or setAirbillNumber, before track is called.
 */
package com.privorix.shipment.impl.track;

import com.privorix.shipment.DBObject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class TrackManager extends DBObject
{
	private String airbillNumber;
	/**
	 * Holds a pooled connection only for the duration of a track call.
	 */
	private Connection conn;

	public TrackManager()
	{}

	public TrackManager( String number )
	{
		this.setAirbillNumber( number );
	}

	public void setAirbillNumber( String num )
	{
		this.airbillNumber = num;
	}

	public String getAirbillNumber()
	{
		return this.airbillNumber;
	}

	public String track() throws Exception
	{
		String result = "NF";

		this.conn = (Connection)this.getJDBCConnectionPool().checkOut();

		try
		{
			PreparedStatement st = conn.prepareStatement( this.getTrackingQuery() );
			st.setString( 1, this.getAirbillNumber() );

			ResultSet rs = st.executeQuery();

			if( rs.next() )
			{
				result = rs.getString( "shpr_name" );
			}
			st.close();
		}
		finally
		{
			// The connection goes back to the pool whether or not the query ran.
			this.getJDBCConnectionPool().checkIn( conn );
		}
		
		return result;
	}

	private String getTrackingQuery() throws Exception
	{
		// This is thrown inside track's try block, so the connection is still checked in before
		// the exception reaches the caller.
		if( this.getAirbillNumber() == null )
			throw new Exception( "AIRBILL NUMBER NOT SPECIFIED!!!!!" );

		return "select shpr_name from holding_tank where ibc_bill_num = ?";
	}
}
