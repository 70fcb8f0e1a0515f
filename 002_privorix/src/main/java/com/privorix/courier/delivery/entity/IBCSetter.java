package com.privorix.courier.delivery.entity;

import com.privorix.courier.Customer;
import com.privorix.courier.IBCCookie;
import com.privorix.development.utilities.beans.IBCFieldCheck;
import com.privorix.development.utilities.lists.impl.IBCCustomerList;
import com.privorix.development.utilities.text.TextUtilities;
import com.privorix.development.utilities.time.TimeUtilities;
import com.privorix.shipment.Airwaybill;
import com.privorix.shipment.IBCPackage;
import com.privorix.shipment.impl.db.informix.IBCAirwaybill;
import com.privorix.shipment.impl.db.informix.IBCShipment;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.ServletRequest;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

/**
 * IBCSetter setups the IBCAirbill, the Shipper, the Customer, and Airbill specifications of the airbill.
 *
 */
public class IBCSetter extends IBCCustomer implements Serializable
{
	public IBCCustomer shipper;
	public Customer consignee;
	public IBCAirwaybill billDB;
	
	private boolean generateBillNumber = false;
	public IBCFieldCheck checker = new IBCFieldCheck();
	/**
	 * Static, so the flag is shared by all instances and read by saveData.
	 */
	public static boolean debugFlag = false;
	
	public String host;
	public int port;
	
	/**
	 * Index 0 is the shipper cookie name prefix, index 1 the consignee prefix.
	 */
	public static String[] cookiesNeeded = new String[]{"Shipper", "Customer"};
	public static String[] neededFields = new String[]{"shipp_acc_number", "shipper_phone", "co_name", "shipper_name", "shipper_address", "shipper_city", "shipper_state", "shipper_zip", "shipper_country"};
	
	public IBCSetter(){}
	
	public void runSetUp(ServletRequest request)
	{
		shipper = getShipper();
		consignee = getConsignee();
		
		//The following statements set up the new airway bill.
		// Shipper Information
		shipper.setShipperAccountNumber(checkAccountNumber(request.getParameter("shipp_acc_number")));
		shipper.setShipperReferenceNumber(checkNumber(request.getParameter("shipper_ref_num")));
		shipper.setName(request.getParameter("shipper_name"));
		shipper.setPhone(request.getParameter("shipper_phone"));
		shipper.setCompanyName(request.getParameter("co_name"));
		shipper.setAddress(request.getParameter("shipper_address"));
		shipper.setCity(request.getParameter("shipper_city"));
		shipper.setState(request.getParameter("shipper_state"));		
		shipper.setZip(request.getParameter("shipper_zip"));
		// shipper_country and rec_country must be present, because toUpperCase is called on them
		// directly.
		shipper.setCountry(request.getParameter("shipper_country").toUpperCase());
		
		// Recipient Information 
		consignee.setName(request.getParameter("rec_name"));
		consignee.setPhone(request.getParameter("rec_phone"));
		consignee.setCompanyName(request.getParameter("rec_co_name"));
		consignee.setAddress(request.getParameter("rec_address"));
		consignee.setCity(request.getParameter("rec_city"));
		consignee.setState(request.getParameter("rec_state"));
		consignee.setZip(request.getParameter("rec_zip"));
		consignee.setCountry(request.getParameter("rec_country").toUpperCase());
	}
	
	/**
	 * Method generateAirbill(ServletRequest request, Airwaybill airway)
	 * @param request Servlet's request that is coming in from the user's information input of the airway bill.
	 * @param airway Airway bill to fill in.
	 * @return Airwaybill.
	 * @throws Exception
	 */
	public Airwaybill generateAirbill(ServletRequest request, Airwaybill airway) throws Exception
	{
		runSetUp(request);
		
		airway.setShipper(getShipper()); 
	    airway.setRecipient(getConsignee());
	    
		airway.setOrigin(getShipper().getCountry());
	    airway.setDestination(getConsignee().getCountry());
	    airway.setWeight(request.getParameter("declared_weight"));
	    airway.setWeightSymbol(request.getParameter("weightSymbol"));
	    airway.setDefinition(request.getParameter("definition"));
	    airway.setDescription(request.getParameter("description"));
	    airway.setDeclaredValue(checkDoubleString(request.getParameter("value")));
	    airway.setPackaging(request.getParameter("packaging_option"));
	    airway.setServiceOption(request.getParameter("service_option"));
	    airway.setPaymentOption(request.getParameter("payment_option"));
	    
	    // payment_option must be present, or equals throws; only "T" reads a third-party account.
	    if(airway.getPaymentOption().equals("T"))
	    {
	    	airway.setThirdPartyAccount(request.getParameter("third_party_account"));
	    }
	    
		airway.setSpecialServices(request.getParameter("platinum_service"));
		
		// platinum_service must be present for the same reason.
		if(airway.getSpecialServices().equals("Other"))
		{
			airway.setOtherSpecialService(request.getParameter("other_platinum_service"));
		} 
		
		if(!insuranceSetter(request, airway))
			throw new Exception("Insurance amount not accepted: " + request.getParameter("insurance_amount"));
	    
	    if((request.getParameter("pickup") != null) && request.getParameter("pickup").equals("true"))
	    {
	    	airway.setPickup(true);
	    }
	    
	    IBCPackage ibcp = new IBCPackage();
		String lengthText = request.getParameter("length");
		String widthText = request.getParameter("width");
		String heightText = request.getParameter("height");
		
		// Dimensions are set only when all three values parse; otherwise no package is added.
		if(checkGroup(lengthText, widthText, heightText))
		{	    
			ibcp.setDimensions(Double.parseDouble(lengthText), Double.parseDouble(widthText), Double.parseDouble(heightText));
			// When dimensions parse, measure must be present. "U" maps to UNSELECTED, "inch" to INCH,
			// and any other value to CENTIMETER.
			if(!request.getParameter("measure").equals("U"))
		    {
		    	if(request.getParameter("measure").equals("inch"))
		    	{
		    		ibcp.setMeasure(IBCPackage.INCH);
		    	} else
		    	{
		    		ibcp.setMeasure(IBCPackage.CENTIMETER);
		    	}
		    } else
		    {
		    	ibcp.setMeasure(IBCPackage.UNSELECTED);
		    }
			
			ibcp.setDomesticShipping(airway.getRecipient().routingToUS());
			airway.addPackage(ibcp);
	    }
	    try
	    {
	        // A blank pieces value becomes "0", but a non-numeric one returns the airbill at once,
	        // so no bill number is generated for it.
	        airway.setPieces(Integer.parseInt(checkString(request.getParameter("pieces"))));
	    } catch(NumberFormatException e)
	    {
	        return airway;
	    }
	    
		// Needs setHostAndPort called first; the number is taken only after every other field is
		// set.
		if(getGenerateBillNumber())
		{
			billDB = new IBCAirwaybill();
			billDB.setHostAndPort(getHost(), getPort());
			billDB.setDatabaseName(airway.getDatabaseName());
			
			airway.setAirBillNumber(billDB.generateAirbillNumber());
			System.out.println(TimeUtilities.getTime("yyyy-MM-dd HH:mm:ss")+" - Airbill #"+airway.getAirBillNumber()+" generated. %"+airway.getOrigin()+"%"+airway.getDestination()+" for:"+airway.getVendor());
	    }
		
		return airway;
	}
	
	public static boolean saveData(Airwaybill airway)
	{
		IBCAirwaybill bills = new IBCAirwaybill();
		// Full state names found in the list are replaced by their codes; unknown values stay
		// unchanged. Both states must be non-null.
		int k = bills.findIndexOf(airway.getRecipient().getState().trim().toUpperCase());
		if(k > -1)
		{
			airway.getRecipient().setState(bills.getStateCodeAt(k));
		}
		k = bills.findIndexOf(airway.getShipper().getState().trim().toUpperCase());
		if(k > -1)
		{
			airway.getShipper().setState(bills.getStateCodeAt(k));
		}

		IBCShipment shipment = new IBCShipment();
		shipment.setAirwaybill(airway);
		shipment.setDatabaseName(airway.getDatabaseName());
		if(getDebugFlag())
		{
			shipment.setDebug(true);
		}
		
		boolean type = false;
		try
		{
			// The shipment is saved on its own thread, so true only means the thread started;
			// errors raised while saving never reach this method.
			new Thread(shipment).start();
			type = true;
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return type;
	}

	public IBCCustomer getShipper()
	{
		if(shipper == null)
		{
			shipper = new IBCCustomer();
		} 
		return shipper;
	}

	public Customer getConsignee()
	{
		if(consignee == null)
		{
			consignee = new Customer();
		}
		return consignee;
	}

	private String checkString(String sp)
	{
		// Only null, "" and a single space count as blank; "  " or "\t" pass through.
		if(sp == null || sp.equals("") || sp.equals(" "))
		{
			sp = "0";
		}
		return sp;
	}
	
	public String checkDoubleString(String dl)
	{
		if(dl == null || dl.equals("") || dl.equals(" "))
		{
			// -1 marks a declared value that was not given.
			dl = "-1";
		}
		return dl;
	}
	
	private String checkAccountNumber(String acc)
	{
		if(acc == null || acc.equals("") || acc.equals(" "))
		{
			// A missing account number becomes "0000".
			acc = "0000";
		}
		return acc;
	}
	
	public String checkNumber(String dl)
	{
		if(dl == null || dl.equals("") || dl.equals(" "))
		{
			dl = "0";
		}
		return dl;
	}
	
	/**
	 * Given a list of fields needed the method goes through the list and
	 * collects the data of the fields and places them into a cookie named
	 * with the shipper cookie name.
	 * @param request An instance of ServletRequest.
	 * @return IBCCookie (IBCCookie extends Cookie)
	 */
	public static Cookie setIBCCookie(ServletRequest request)
	{
		StringBuffer data = new StringBuffer();
		String n = "";
		for(int i = 0;i < neededFields.length; i++)
		{
			n = request.getParameter(neededFields[i]);
			// Each field is followed by "%", in the order getIBCCustFromCookie reads them, and a
			// missing one stays as an empty field. The cookie name is exactly "Shipper".
			data.append((n == null ? "" : n)+"%");
		}
		return buildCookie(cookiesNeeded[0], data.toString());
	}
	
	/**
	 * Sets the cookie attributes using IBCCustomer.
	 * @param ibc <b>IBCCustomer</b> customer's object.
	 * @return Cookie.
	 */
	public static Cookie setIBCCookie(IBCCustomer ibc)
	{
		StringBuffer data = new StringBuffer();
		// Nine fields, each followed by "%", in the order getIBCCustFromCookie reads them;
		// changing one side means changing the other.
		data.append(ibc.getShipperAccountNumber()+"%"+ibc.getPhone()+"%"+ibc.getCompanyName()+"%"+ibc.getName()+"%"+ibc.getAddress()+"%"+ibc.getCity()+"%"+ibc.getState()+"%"+ibc.getZip()+"%"+ibc.getCountry()+"%");
		StringBuffer cookieName = new StringBuffer();
		// The name gets a time suffix so each saved shipper is a separate cookie, e.g.
		// "Shipper_0314021530"; hh is the 12-hour clock.
		cookieName.append(cookiesNeeded[0] + "_" + TimeUtilities.getTime("MMddhhmmss"));
		return buildCookie(cookieName.toString(), data.toString());
	}
	
	public static IBCCustomer getIBCCustFromCookie(IBCCookie cook)
	{
		IBCCustomer ship = new IBCCustomer();
		Enumeration parseToken;
		if(cook.getDecodedValue() != null)
		{
			// Nine tokens are read; if breakString yields fewer, nextElement throws
			// NoSuchElementException.
			parseToken = TextUtilities.breakString(cook.getDecodedValue().trim(), "%").elements();
		
			//First position will be customer number.
			ship.setShipperAccountNumber((String)parseToken.nextElement());
			
			//Second position will be customer's phone.
			ship.setPhone((String)parseToken.nextElement());
			
			//Third position will be customer's company name.
			ship.setCompanyName((String)parseToken.nextElement());
			
			//Fourth position will be customer's name.
			ship.setName((String)parseToken.nextElement());
			
			//Fifth position will be customer's address.
			ship.setAddress((String)parseToken.nextElement());
			
			//Sixth position will be customer's city.
			ship.setCity((String)parseToken.nextElement());
			
			//Seventh position will be customer's state.
			ship.setState((String)parseToken.nextElement());
			
			//Eighth position will be customer's zip.
			ship.setZip((String)parseToken.nextElement());
			
			//Ninth position will be customer's country.
			ship.setCountry((String)parseToken.nextElement());
		}
		return ship;
	}
	
	public static Cookie setCustomerCookie(Customer ibc)
	{
		StringBuffer data = new StringBuffer();
		// Eight fields, each followed by "%", in the order getCustomerFromCookie reads them.
		data.append(ibc.getName()+"%"+ibc.getPhone()+"%"+ibc.getCompanyName()+"%"+ibc.getAddress()+"%"+ibc.getCity()+"%"+ibc.getState()+"%"+ibc.getZip()+"%"+ibc.getCountry()+"%");
		StringBuffer cookieName = new StringBuffer();
		cookieName.append(cookiesNeeded[1] + "_" + TimeUtilities.getTime("MMddhhmmss"));
		return buildCookie(cookieName.toString(), data.toString());
	}
	
	public static Customer getCustomerFromCookie(IBCCookie cook)
	{
		Customer stored = new Customer();
		Enumeration parseToken;
		if(cook.getDecodedValue() != null)
		{
			parseToken = TextUtilities.breakString(cook.getDecodedValue(), "%").elements();
		
			stored.setName((String)parseToken.nextElement());
			stored.setPhone((String)parseToken.nextElement());
			stored.setCompanyName((String)parseToken.nextElement());
			stored.setAddress((String)parseToken.nextElement());
			stored.setCity((String)parseToken.nextElement());
			stored.setState((String)parseToken.nextElement());
			stored.setZip((String)parseToken.nextElement());
			stored.setCountry((String)parseToken.nextElement());
		}
		return stored;
	}
	
	private static Cookie buildCookie(String name, String data)
	{
		String encodedData = "";
		try
		{
			// Encoding keeps "%" separators and spaces intact in the cookie value, e.g. "%"
			// becomes "%25". If encoding fails, the value stays empty.
			encodedData = URLEncoder.encode(data, "US-ASCII");
		} catch (Exception e)
		{
			//Do nothing... This should never happen!
		}
		
		IBCCookie ibc = new IBCCookie(name, encodedData);
		// The lifetime comes from TimeUtilities.getTotalSeconds(7300).
		ibc.setMaxAge(TimeUtilities.getTotalSeconds(7300));
		// Cookies are scoped to /airbill/, so the browser sends them back only for that path.
		ibc.setPath("/airbill/");
		return ibc;
	}
	
	/**
	 * As cookies come in from the server the cookies are stored into a Vector of the cookies.
	 * This method takes in a header from the HTTP server request and takes apart the cookies
	 * and breaks the cookies for each ; and with the "=" between the name_value pair.
	 * @param sn String of the header from the request.
	 * @return Vector containing all the cookies that were passed from the HTTP request.
	 */
	public static Vector<Cookie> getIBCCookies(String sn)
	{
		Vector<Cookie> cook = new Vector<Cookie>();
		Vector<String> toke;
		if(sn != null)
		{
			toke = TextUtilities.breakString(sn, ";");
			for(String s : toke)
			{
				// Every ";" piece must contain "="; otherwise k is -1 and substring throws. Values
				// are kept still encoded.
				int k = s.indexOf("=");
				String name = s.substring(0, k).trim();
				String value = s.substring(k + 1).trim();
				//The session cookie is skipped.
				if(!name.equals("JSESSIONID"))
				{
					cook.addElement(new Cookie(name, value));
				}
			} 
		}
		return cook;
	}
	
	/**
	 * Returns the shipper stored in the first shipper cookie of the Vector,
	 * or an empty shipper if there is none.
	 * @param cookies Vector of cookies.
	 * @return IBCCustomer.
	 */
	public static IBCCustomer setShipperAttributes(Vector<Cookie> cookies)
	{
		IBCCustomer ship = new IBCCustomer();
		Enumeration elements = cookies.elements();
		while(elements.hasMoreElements())
		{
			IBCCookie cook = new IBCCookie((Cookie)elements.nextElement());
			String name = cook.getName();
			// Together, the two tests match any name containing "Shipper"; the first match wins.
			if(name.indexOf(cookiesNeeded[0]) > 0 || name.startsWith(cookiesNeeded[0]))
			{
				return getIBCCustFromCookie(cook);
			}
		}
		return ship;
	}
	
	public IBCCustomerList getConsigneeList(Vector<Cookie> cookies)
	{
		IBCCustomerList list = new IBCCustomerList();
		Enumeration elements = cookies.elements();
		while(elements.hasMoreElements())
		{
			IBCCookie cook = new IBCCookie((Cookie)elements.nextElement());
			String name = cook.getName();
			// Skips every cookie whose name does not contain "Customer".
			if(name.indexOf(cookiesNeeded[1]) <= 0 && !name.startsWith(cookiesNeeded[1]))
			{
				continue;
			}
			list.getObjectSet().addElement(getCustomerFromCookie(cook));
		}
		return list;
	}
	
	public IBCCustomerList getShipperList(Vector<Cookie> cookies)
	{
		IBCCustomerList list = new IBCCustomerList();
		Enumeration elements = cookies.elements();
		while(elements.hasMoreElements())
		{
			IBCCookie cook = new IBCCookie((Cookie)elements.nextElement());
			String name = cook.getName();
			if(name.indexOf(cookiesNeeded[0]) <= 0 && !name.startsWith(cookiesNeeded[0]))
			{
				continue;
			}
			list.getObjectSet().addElement(getIBCCustFromCookie(cook));
		}
		return list;
	}
	
	public Customer getCustomerFromList(int i, IBCCustomerList list)
	{
		// get(i) throws if i is out of range, and the cast needs the element to be a Customer.
		return (Customer)list.getObjectSet().get(i);
	}
	
	public IBCCustomer getIBCCustomerFromList(int i, IBCCustomerList list)
	{
		// The cast needs the element to be an IBCCustomer.
		return (IBCCustomer)list.getObjectSet().get(i);
	}
	
	public boolean hasConsigneeCookies(Vector<Cookie> cookies)
	{
		Enumeration elements = cookies.elements();
		while(elements.hasMoreElements())
		{
			// Counts any name containing "Customer", anywhere in the name.
			if(((Cookie)elements.nextElement()).getName().indexOf(cookiesNeeded[1]) >= 0)
			{
				return true;
			}
		}
		return false;
	}
	
	public boolean hasShipperCookies(Vector<Cookie> cookies)
	{
		Enumeration elements = cookies.elements();
		while(elements.hasMoreElements())
		{
			if(((Cookie)elements.nextElement()).getName().indexOf(cookiesNeeded[0]) >= 0)
			{
				return true;
			}
		}
		return false;
	}
	
	public boolean hasMultipleShipperCookies(Vector<Cookie> cookies)
	{
		int count = 0;
		Enumeration elements = cookies.elements();
		while(elements.hasMoreElements())
		{
			if(((Cookie)elements.nextElement()).getName().indexOf(cookiesNeeded[0]) >= 0)
			{
				count++;
			}
		}
		// True only with two or more cookies whose names contain "Shipper".
		return count > 1;
	}
	
	/**
	 * Method called to remove the cookies from Cookie header.
	 * Calling this method sets an already expired Set-Cookie header for the cookie.
	 * @param resp HTTP Servlet Response
	 * @param cookie Cookie
	 */
	public static void removeCookieFromHeader(HttpServletResponse resp, String cookie)
	{
		// setHeader replaces any Set-Cookie header set earlier on this response. The fixed past
		// expiry makes the client drop the cookie, but only one whose path is "/".
		resp.setHeader("Set-Cookie", cookie+"; Expires=Thu, 27-May-2010 11:41:00 GMT; Path=/; ");
	}
	
	/**
	 * Takes a "name=value" cookie string and adds a replacement cookie to the response,
	 * with every ":" in the name replaced by "_".
	 * @param resp HttpServletResponse
	 * @param cookie String
	 */
	public static void fixCookieHeader(HttpServletResponse resp, String cookie)
	{
		int k = cookie.indexOf("=");
		String name = cookie.substring(0, k).trim();
		String value = cookie.substring(k + 1).trim();
		// For example, "Shipper:1=abc" becomes a cookie named "Shipper_1". The old cookie is not
		// removed here.
		Cookie replacement = new Cookie(name.replace(":", "_"), value);
		replacement.setMaxAge(TimeUtilities.getTotalSeconds(7300));
		replacement.setPath("/airbill/");
		
		//Sets a replacement cookie.
		resp.addCookie(replacement);
	}
	
	/**
	 * Breaks an address at the last space within its first 25 characters.
	 * @param address String consisting of an address.
	 * @param firstHalf true for the part before the space, false for the part after it.
	 * @return String.
	 */
	private String breakAddress(String address, boolean firstHalf)
	{
		// The address must have at least 25 characters and a space within the first 25, or
		// substring throws. The space itself goes into neither half.
		int k = address.substring(0, 25).lastIndexOf(" ");
		String z = "";
		if(firstHalf)
		{
			z = address.substring(0, k);
		} else
		{
			z = address.substring(k + 1);
		}
		return z;
	}

	public void setGenerateBillNumber(boolean t)
	{
		this.generateBillNumber=t;
	}
	
	public boolean getGenerateBillNumber()
	{
		return generateBillNumber;
	}
	
	public static void setDebugFlag(boolean debug)
	{
		IBCSetter.debugFlag = debug;
	}
	
	public static boolean getDebugFlag()
	{
		return IBCSetter.debugFlag;
	}
	
	public static boolean checkGroup(String paramOne, String paramTwo, String paramThree)
	{
		try
		{
			// null, empty or non-numeric input throws and yields false; values like "NaN" or "1e3"
			// are accepted.
			Double.parseDouble(paramOne);
			Double.parseDouble(paramTwo);
			Double.parseDouble(paramThree);
			return true;
			
		} catch(Exception e)
		{
			return false;
		}
	}

	public boolean insuranceSetter(ServletRequest request, Airwaybill airwaybill)
	{
		// A blank amount becomes "0" and skips insurance, so checkDoubleString below never sees a
		// blank value. A literal "0" is skipped, but "0.0" is not.
		if(!checkNumber(request.getParameter("insurance_amount")).equals("0"))
		{
			Double insuranceAmount = null;
			try
			{
				insuranceAmount = new Double(checkDoubleString(request.getParameter("insurance_amount")));
			} catch(NumberFormatException nfe)
			{
				//This means its a bad value.
				return false;
			} 
			if(!airwaybill.setInsurance(insuranceAmount))
				return false; //This means in a sense we have a bad insurance value.
		}
		return true;
	}

	/**
	 * @return the host
	 */
	public String getHost()
	{
		return host;
	}

	/**
	 * @return the port
	 */
	public int getPort()
	{
		return port;
	}

	/**
	 * @param host_port the host and the port
	 */
	public void setHostAndPort(String host_port) throws Exception
	{
		// Splits at the first ":", e.g. "localhost:8080" gives host "localhost" and port 8080.
		// With no ":", substring throws.
		this.host = host_port.substring(0, host_port.indexOf(":"));
		this.port = Integer.parseInt(host_port.substring(host_port.indexOf(":") + 1));
	}
}
