/*
 * Finds routing codes for a zip code in one of two ways: by scanning fixed-width rows of a text
 * file that is loaded once, or by querying the US route table and the hub table through the
 * inherited connection methods. Each lookup first shortens the zip with cleanZip. Misses and most
 * query failures return the marker "NF" (or "-1" for hub codes) instead of throwing. Both
 * getRoutingInfoFor overloads share one call counter, which decides whether a connection is closed
 * or returned.
 */
package com.privorix.shipment.impl.routing.airborne;

import com.privorix.development.utilities.file.FileUtility;
import com.privorix.shipment.DBObject;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

public class AbxRouting extends DBObject
{
	private File routingTable;
	private Vector routingInfo;
	/**
	 * Counts calls to either getRoutingInfoFor overload since the last forced close and is reset
	 * at 200.
	 */
	private int counter = 0;
	private static final String US_ROUTE_TABLE = "abx_route_fmt2g";
	private static final String CANADA_ROUTE_TABLE = "abx_route_cansatwh";
	private static final String REGIONAL_HUB_TABLE = "abx_hub";

	public AbxRouting()
	{}	

	public AbxRouting( File file )
	{
		this.setRoutingTable( file );
	}

	public void setRoutingTable( File file )
	{
		this.routingTable = file;
	}

	/**
	 * Rows are fixed width: characters 0-1 hold the state, 2-6 the low zip, 7-11 the high zip and
	 * 12-17 the code returned. Rows must be ordered by state, because the scan stops at the first
	 * row whose state sorts after the requested one. "NF" means no row matched.
	 */
	public String getRoutingCodeFor( String state, String zip )
	{
		String code  = "NF";
		String cleanedZip = this.cleanZip( zip );

		int size = this.getRoutingInfo().size();

		for( int i = 0; i < size; i++ )
		{
			String base = (String)this.getRoutingInfo().elementAt( i );
			String baseState = base.substring(0,2);
			
			if( this.isInRangeOrEqual( state,baseState) )
			{
				// Rows of earlier states also pass the check above, so the equality test is
				// needed. For example, state "NY" with zip "10001-1234" matches a NY row bounded
				// by "10000" and "10299".
				if( this.isBetweenOrEqual( cleanedZip, base.substring(2,7), base.substring(7,12)) && state.equals(baseState) )
				{
					code = base.substring(12,18);
					// Ends the loop, so the first matching row wins.
					i = size +1;
				}
			}
			else
			{
				i = size +1;
			}
		}
		return code;
	}

	protected boolean isInRangeOrEqual( String actual, String row )
	{
		return  (actual.compareTo( row ) >= 0 );
	}

	/**
	 * Both bounds are inclusive and compared as integers. Non-numeric text throws
	 * NumberFormatException out of getRoutingCodeFor.
	 */
	protected boolean isBetweenOrEqual( String zip, String lwRange, String upRange )
	{
		int zipVal = Integer.parseInt( zip );
		int lw     = Integer.parseInt( lwRange );
		int up     = Integer.parseInt( upRange );
		
		return ( ( zipVal >= lw) && (zipVal <= up) );
	}
	
	/**
	 * Keeps the text before a dash unless the dash is the first character; otherwise keeps at most
	 * five characters. Both "12345-6789" and "123456789" give "12345".
	 */
	public static String cleanZip( String zip )
	{
		int dash = zip.indexOf( "-" );
		
		if( dash > 0 )
			return zip.substring( 0, dash);

		if( zip.length() > 5 )
			return zip.substring(0,5);
			
		return zip;
	}

	/**
	 * The file is read only on first use, so routingTable must be set before then. A later
	 * setRoutingTable does not reload the cached rows.
	 */
	protected Vector getRoutingInfo()
	{
		if( this.routingInfo == null )
		{
			this.routingInfo = new FileUtility( this.routingTable ).getFileData();
		}
		return this.routingInfo;
	}


	/**
	 * Returns route_sort followed by route_hub from the first row for the zip, or "NF" when there
	 * is no row or the query fails.
	 */
	public String getRoutingInfoFor( String zip ) throws Exception
	{
		StringBuffer buf = new StringBuffer();
		Connection conn = this.getConnection();

		try
		{
			PreparedStatement stmt = this.prepareZipStatement( conn, this.cleanZip(zip) );
			ResultSet rs = stmt.executeQuery();

			if( rs.next() )
			{
				buf.append( rs.getString( "route_sort" ) );
				buf.append( rs.getString( "route_hub" ) );
			}
			else
				buf.append( "NF" );
			stmt.close();

		}
		catch( Exception e )
		{
			return "NF";
		}
		finally
		{
			// Every 200 calls the connection is closed instead of being returned to the pool
			this.counter++;
				
			if( this.counter >= 200)
			{
				this.counter = 0;
				conn.close();
			}
			else
				this.returnConnection( conn );
		}
		return buf.toString();
	}



	/**
	 * Works like the single-argument overload, but the row must also match state.
	 */
	public String getRoutingInfoFor( String zip, String state ) throws Exception
	{
		StringBuffer buf = new StringBuffer();
		Connection conn  = this.getConnection();

		try
		{
			String cleaned = this.cleanZip(zip);
			PreparedStatement st = conn.prepareStatement( this.buildStateZipQuery( cleaned, state ) );
			st.setInt( 1, Integer.parseInt( cleaned.trim() ) );
			st.setString( 2, state );
        	ResultSet rs = st.executeQuery();

			if( rs.next() )
			{
				buf.append( rs.getString( "route_sort" ) );
				buf.append( rs.getString( "route_hub"  ) );
			}
			else
				buf.append( "NF" );
			st.close();

		}
		catch( Exception e )
		{
				System.out.println("COUGHT EXCEPTION " + e.toString() );
			e.printStackTrace();
			return "NF";
		}
		finally
		{
			this.counter++;
				
			if( this.counter >= 200 )
			{
				this.counter = 0;
				conn.close();
			}
			else
				this.returnConnection( conn );
		}
		return buf.toString();
	}

	protected String buildQuery( String zip )
	{
		return "select * from " + US_ROUTE_TABLE + " where zip = ?";
	}

	private PreparedStatement prepareZipStatement( Connection conn, String zip ) throws Exception
	{
		PreparedStatement ps = conn.prepareStatement( this.buildQuery( zip ) );
		// The zip is bound as an integer, so leading zeros drop ("02134" becomes 2134) and
		// non-digits throw NumberFormatException.
		ps.setInt( 1, Integer.parseInt( zip.trim() ) );
		return ps;
	}

	protected String buildStateZipQuery( String zip, String state )
	{
		return "select * from " + US_ROUTE_TABLE + " where zip = ? and state = ?";
	}
	
	/**
	 * Takes the first character of the origin's regional_hub_codes that also appears in the
	 * destination's codes, then returns "T/" plus the hub_code of the hub row with that indicator.
	 * With no shared character it returns the destination's state instead. The result stays "-1"
	 * when a needed lookup comes back empty or a query fails.
	 */
	public String calculateRegionalHubCode( String oZip, String dZip ) throws Exception
	{
		String hubCode = "-1";
		String regionalHubCodes = "";
		String common = "";
		
		// Get the regional hub codes for oZip and dZip
		// We should look for a common regional_hub character
		Connection conn = this.getConnection();

		try
		{
			Statement stmt = this.prepareZipStatement( conn, AbxRouting.cleanZip( oZip ) );
			regionalHubCodes = this.executeAndReturn( stmt, this.buildQuery( AbxRouting.cleanZip( oZip ) ), "regional_hub_codes" );
			stmt = this.prepareZipStatement( conn, AbxRouting.cleanZip( dZip ) );
			common = this.findCommonChar( regionalHubCodes, this.executeAndReturn( stmt, this.buildQuery( AbxRouting.cleanZip( dZip ) ), "regional_hub_codes" ) );

			if( !( common.equals("-1") ) )
			{
				PreparedStatement hubStmt = conn.prepareStatement( this.buildHubCodeQuery( common ) );
				hubStmt.setString( 1, common );
				common = this.executeAndReturn( hubStmt, this.buildHubCodeQuery( common ), "hub_code" );
				
				if( !common.equals( "" ) )
					hubCode = "T/" + common;
			}
			else
			{
				// Couldn't find regional_hub, look for state
				// grab it for dZip only
				common = this.executeAndReturn( this.prepareZipStatement( conn, AbxRouting.cleanZip( dZip ) ), 
												this.buildQuery( AbxRouting.cleanZip( dZip ) ),	
												"state" );

		
				if( !common.equals( "" ) )
					hubCode = common;
				
			}
			
		}
		catch( Exception e )
		{
			System.out.println("Error Determining Regional Hub code For " + oZip + " : " + dZip );
			e.printStackTrace();
		}
		finally
		{
			this.returnConnection( conn );
		}
		return hubCode;
	}	
	
	/**
	 * A PreparedStatement runs with its bound parameters and query is ignored; any other Statement
	 * runs query. Returns colName from the first row, or "" if there is none, then closes the
	 * statement and only logs a failed close.
	 */
	private String executeAndReturn( Statement stmt, String query, String colName ) throws Exception
	{
		String rc = "";
		
		ResultSet rs = ( stmt instanceof PreparedStatement )
						? ( (PreparedStatement) stmt ).executeQuery()
						: stmt.executeQuery( query );

		if( rs.next() )
		{
			rc = rs.getString( colName );
		}	
		
		try
		{
			stmt.close();
		}
		catch( Exception e )
		{
			System.out.println("Could Not close query Statement @ AbxRouting.executeAndReturn()");
			e.printStackTrace();
		}

		return rc;
	}
	
	/**
	 * Returns the first character of one, in its order, that also occurs in two: "ABC" and "XCB"
	 * give "B". Returns "-1" for a null or blank argument or when no character is shared.
	 */
	protected String findCommonChar( String one, String two )
	{	
		String common = "-1";
		
		if( one != null && two != null )
		{
			try
			{
				one = one.trim();
				two = two.trim();
	
				if( one.equals("") || two.equals("") )
					return common;
					
				for( int i = 0; i < one.length(); i++)
				{
					char c = one.charAt(i);
	
					if( two.indexOf( c ) != -1 )
					{
						common = String.valueOf( c );
						break;
					}
				}
			}
			catch( Exception e )
			{}
		}		
		return common;
	}
	
	protected String buildHubCodeQuery( String common )
	{
		return "select * from " + REGIONAL_HUB_TABLE + " where hub_indicator= ?";
	}

	/**
	 * Maps the zip's state to one of three fixed station zips. Other states, a missing row or a
	 * failed query leave "NF".
	 */
	public String getNearestStationZipCode( String zip ) throws Exception
	{
		String stationZip = "NF";
		Connection conn = this.getConnection();

		try
		{
			PreparedStatement st = this.prepareZipStatement( conn, this.cleanZip( zip ) );
			ResultSet rs = st.executeQuery();

			if( rs.next() )
			{
				String state = rs.getString( "state" );

				if( state.equals( "FL" ) )
					stationZip = "33126";
				else if( state.equals("CA") )
					stationZip = "90045";
				else if( state.equals( "NY" ) || state.equals( "NJ" ) || state.equals( "PA" ) || state.equals( "CT" ) )
					stationZip = "11435";
			}
			st.close();
		}
		catch( Exception e )
		{
			System.out.println("Nearest Station could not be found");
			e.printStackTrace();
		}
		finally
		{
			this.returnConnection( conn );
		}
		
		return stationZip;
	}
}
