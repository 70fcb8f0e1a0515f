package com.privorix.shipment.impl.db.informix;

import com.privorix.development.utilities.beans.StateValidation;
import com.privorix.development.utilities.net.IBCNetClient;
import com.privorix.development.utilities.text.TextUtilities;
import com.privorix.shipment.Airwaybill;

import java.awt.Component;
import java.awt.Toolkit;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.ProgressMonitor;

/**
 * An implementation of the IBC Airwaybill.
 *
 */
public class IBCAirwaybill extends Airwaybill implements StateValidation
{
	/** The connection. */
	public Connection c;
	
	/** The statement. */
	public Statement s;

	/** The runner. */
	public Thread runner;
	
	/** The bill num. */
	public String billNum;
	
	/** The TRIES. */
	private int TRIES = 2;
	
	/** The TIMETOWAIT. */
	private int TIMETOWAIT = 500; // Waits half a second before retries.
	
	/** The validate state. */
	private boolean validateState = false;
	
	/** The use net client. */
	private boolean useNetClient = false;
	
	/** The auto close net client. */
	private boolean autoCloseNetClient = true;
	
	/** The bill client. */
	private IBCNetClient billClient;
	
	/** The host name. */
	private String hostName;
	
	/** The port. */
	private int port;
	
	/** The bill vendor. */
	private String billVendor = "airborne";
	
	/**
	 * Requests a new airwaybill number from the bill client and stores the response
	 * in billNum.
	 *
	 * @throws Exception if the host and port are not set or the request fails
	 */
	public void loadData() throws Exception
	{
		if (getUseNetClient())
		{
			String billResp = "";
			billClient = new IBCNetClient(getHost(), getPort());
			try
			{
				// Each call opens a new client and replaces any previous billClient.
				billClient.send(getAirbillGenCommand());

				billResp = billClient.receive();
				if (billResp != null)
				{
					// This exception is caught by the catch (Exception) below and rethrown with
					// the "Received Error Message from Host:" prefix.
					if (billResp.startsWith("-ERR"))
						throw new Exception(billResp);

					billNum = billResp;
				}
				else
				{
					// A closed connection gives no reply, which is an error and not the last number.
					throw new Exception("No reply from the bill server");
				}
			}
			catch (IOException ioe)
			{
				throw new Exception("Could NOT Read from BILLCLIENT: "
							+ "IOException @ IBCAirwaybill.loadData()\n " 
							+ ioe.toString());
			}
			catch (Exception e)
			{
				throw new Exception("Received Error Message from Host: "
							+ e.getMessage());
			}
			finally
			{
				if (autoCloseNetClient)
				{
					try
					{
						billClient.finish();
					}
					catch (Exception ex)
					{
						System.out.println("Could Not Close BILLCLIENT @ IBCAirwaybill.loadData()");
					}
				}
			}
		}
		else
		{
			// setHostAndPort is the only thing that enables the net client, so without it every
			// load fails here.
			throw new Exception("Host and Port NOT set. Use IBCAirwaybill.setHostAndPort()");
		}
	}
	
	/** Generates the Airwaybill Number using the connected billclient.
	 */
public synchronized String generateAirbillNumber() throws Exception
{	
	// Returned only if TRIES were 0. Otherwise the loop either breaks with a number or throws.
	String bill = "NF";
	
	for (int i = 0; i<TRIES; i++)
	{
		try
		{
			this.loadData();
			// A reply shorter than three characters throws here and counts as a failed try.
			bill = getCleanBillNumber();
			break; // From for()
		}
		catch (Exception e)
		{
			// Try again until the max number of tries is up.
			this.wait(TIMETOWAIT);
			System.out.println(i + " Exception: " + e);
			if (i == TRIES-1)
			{
				throw e; // Throw the last exception
			}
		}
	} // End for i
	return bill;
} // End of generateAirbillNumber()


/** Generates airwaybill numbers in given a range, and returns the updated array.
 * @throws Exception
 * @returns the range in an updated array.
 */
public synchronized String[] generateAirbillNumberRange(String[] range) throws
Exception
{
	char[] spinner = {'-', '\\', '|', '/'};
	int val = 0;
	System.out.print ("Generating " + range.length + " Airwaybill Numbers..........");
	
	for (int i= 0; i<range.length; i++)
	{
		// The array is filled in place. A failure aborts the loop, leaving earlier slots filled
		// and later ones untouched.
		range[i] = generateAirbillNumber();
		

		// Short delay between requests
		Thread.sleep(100);
		
		System.out.print(spinner[val] + "\b");
		// Masking with 3 cycles 0..3 only because the spinner has exactly 4 entries. The "\b"
		// makes the next character overwrite this one.
		val = (val+1) & 3; // same as % 4
	}
	System.out.println("....DONE.");
	return range;
}
	
/** Uses the progress window to display the proccess of the airwaybill generation.
 **/
public synchronized String[] generateAirbillNumberRange(String[]range, Component 
parent) 
throws Exception
{
	final String message = "Generating " + range.length +
		  " Airwaybill Numbers.";
	System.out.println(message);
	
	final ProgressMonitor monitor = new ProgressMonitor(
		 parent, "Generating Airwaybills", "", 0,range.length);
		 
	for (int j=monitor.getMinimum(); j<monitor.getMaximum(); j++)
	 {
	 	range[j] = generateAirbillNumber();
		
		monitor.setNote((j+1) + " bills generated.");
		monitor.setProgress(j + 1);
		// Each bill costs at least one second on top of the request itself.
		Thread.sleep(1000);
	 }
	 Toolkit.getDefaultToolkit().beep();
	 
	 return range;
}
	
	
	/** Removes the first three characters of the bill number, then strips the
	 * white space from the left and right of the rest.
	 */
	 public String getCleanBillNumber()
	 {
	 	// Example: "+OK 1234567890 " becomes "1234567890".
	 	return billNum.substring(3).trim();
	 }//End of getCleanBillNumber
	 
	 /**
 		* Validates the State Code for the US.
 		*/
public boolean validateState(String stateVal)
{
	boolean isValid = false;

	String st = stateVal.toUpperCase().trim();

	try
	{
		// Only a driver or connection exception reaches the fallback below. Any returned row
		// counts as valid.
		Connection c = getConnection();
		ResultSet rs = executeStateQuery(c, st);
		if (rs.next())
			isValid = true;
		else
			isValid = false;
		// End of we have a winner.
		
		rs.getStatement().close();
		returnConnection(c);
		return isValid;
	}
	catch (Exception e)
	{
		System.out.println("Exception caught. Perform Alternative check.");
		e.printStackTrace();
		// The fallback checks the in-memory code and name arrays, using the uppercased input.
		if (findIndexOf(st) >= 0)
		{
			isValid = true;
		}
		return isValid;
	}
		
}// End of validateState.

	 /**
 * Returns the index of the state code specified, or negative one if the state
 * code is not found. 
 */
public  int findIndexOf(String state)
{
	int i = -1;
	for (int j=0;j<stateCode.length; j++)
	{
		if (stateName[j].equals(state) || stateCode[j].equals(state))
		{
			i = j;
			// Forces the loop to end, so the first match wins. stateName must be at least as long
			// as stateCode.
			j = stateCode.length;
		}
	}

	return i;

} // End of findIndexOf()

/** Sets a flag indicating if the state will be validated for correctness.*/
public void setValidateState(boolean val)
{
	validateState = val;
}

/** 
 * Used to obtain the state Code for the specified INDEX. 
 */
public String getStateCodeAt(int i)
{
	return stateCode[i];
}//end of getStateCodeAt

/** 
 * Returns the validateState flag indicating if the state is to be validated or not.
 */
public boolean getValidateState()
{
	return validateState;
}// End of getValidateState()

/** Returns the US state query; the state code and state name are bound as parameters. */
private String getStateQuery()
{
	StringBuffer query = new StringBuffer();
	
	query.append("select * from state_c where ");

	// Only US rows of type C or O are considered.
	query.append("ctry_code = "+ "\"US\" and (ste_type =\"C\" or ste_type=\"O\") ");
	query.append("and " + "(ste_code = ?" + " or ste_name = ?" + ")");
		
	return query.toString();
} //End of getStateQuery()

/** Runs the state query for the given state code or name. */
private ResultSet executeStateQuery(Connection c, String state) throws Exception
{
	PreparedStatement stmt = c.prepareStatement(getStateQuery());
	// The code is bound uppercase and the name in proper case, so "ohio" matches either column.
	stmt.setString(1, state.toUpperCase());
	stmt.setString(2, TextUtilities.showProper(state));
	return stmt.executeQuery();
} //End of executeStateQuery()


public void verifyShipperStateCode()
{
	// Runs outside the try, so a null country or state throws to the caller.
	String shipperCountry = this.getShipper().getCountry().toUpperCase().trim();
	if (shipperCountry.equals("US") || 
	shipperCountry.equals("USA") || 
	shipperCountry.indexOf("U.S.") != -1 ||
	shipperCountry.indexOf("UNITED STATES") != -1)
	{
		String shipperState = this.getShipper().getState().toUpperCase().trim();
		
		// Compare the shipperState by state code.
		try
		{
			Connection c = this.getConnection();
			ResultSet rs = executeStateQuery(c, shipperState);
				
			if (rs.next())
			{
				// Replaces a name or code with the table's canonical ste_code. With no match the
				// state is left as given.
				getShipper().setState(rs.getString("ste_code"));
			}
			
			rs.getStatement().close();
			this.returnConnection(c);
		}
		catch (Exception e)
		{
			System.out.println("SHIPPER STATE Not validated.");
		}
	}
}//End of verifyShipperStateCode()


/** Sets the host and port of the TCP/IP bill Client and enables its use.
 * This is used to get generated airwaybill numbers.
 */
public void setHostAndPort(String hostName, int port)
{
	this.hostName = hostName;
	this.port = port;
	setUseNetClient(true);
}// End of setHostAndPort();

/** Returns the host name used to retrieve bill numbers.
 */
private String getHost()
{
	return this.hostName;
}//End of getHost();

/** Returns the port number used to retrieve bill numbers.
 */
private int getPort()
{
	return this.port;
}//End of getPort();


public String getAirbillGenCommand()
{
	// Example: "rpc generate_bill vendor airborne timeout 30".
	return "rpc generate_bill vendor " + getBillVendor() + " timeout 30";
}//End of getAirbillGenCommand();

/** Sets which vendor to get the airwaybill number from, the default is
 * "airborne" for the vendor.
 */
public void setBillVendor(String vendor)
{
	// Lowercased, so "Airborne" and "airborne" send the same command.
	billVendor = vendor.toLowerCase();
}// End of setBillVendor();

/** Returns the vendor used to generate the airwaybill number.
 */
public String getBillVendor()
{
	return billVendor;
}//End of getBillVendor();

/** Used to indicate if the NetClient (remote server) will be connected and used.
 */
private void setUseNetClient(boolean val)
{
	this.useNetClient = val;
}//End of setUseNetClient();

/** Used to determine if the NetClient (remote server) will be connected and used
 * to generate new airwaybill numbers.
 */
public boolean getUseNetClient()
{
	return this.useNetClient;
}//End of getUseNetClient();

private void init()
{
	billClient = new IBCNetClient(this.getHost(), this.getPort());
}//End of init()

public void endClient() throws Exception
{
	try
	{
		// Throws a NullPointerException if no client has been created yet.
		billClient.finish();
	}
	catch (Exception e)
	{
		throw e;
	}
}//End of endClient()

public IBCNetClient getNetClient()
{
	if (billClient == null)
	{
		System.out.println("INITIALZE BILL CLIENT");
		init();
	}
	
	return billClient;
}//End of getNetClient()
	
} // End of IBCAirwaybill.java
