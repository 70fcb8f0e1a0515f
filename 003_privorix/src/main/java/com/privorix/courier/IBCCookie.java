package com.privorix.courier;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.StringTokenizer;

import javax.servlet.http.Cookie;

/**
 * Cookie whose stored value has commas and semicolons as "#44" and double quotes as single quotes.
 */
public class IBCCookie extends Cookie implements Serializable{

	public final static String ENCODING_SCHEME = "US-ASCII";
	private static final String COMMAITEM = "#44";

	/**
	 * Creates an IBCCookie based on another cookie.
	 * @see Cookie#Cookie(String,String)
	 * @param cookie - the cookie to copy
	 */
	public IBCCookie(Cookie cookie){
		// Only name and value are copied, and the copied value is encoded again.
		this(cookie.getName(),cookie.getValue());
	}

	/**
	 * Creates a cookie whose value has commas, semicolons and double quotes encoded.
	 * @see Cookie#Cookie(String,String)
	 * @param name the name of the cookie to set.
	 * @param value the value of the cookie to encode. 
	 */
	public IBCCookie(String name,String value){
		//encode the value 
		super(name,encodeAll(value));

		setVersion(0);
	}

	/**
	 * 
	 * @see Cookie#getValue()
	 * @return the cookie value, decoded from the encoded value
	 */
	public String getDecodedValue(){
		String myValue = decodeCommas(super.getValue());
		
		// URL decoding runs only when the value ends with "%25". A decoding failure returns "".
		if (myValue.endsWith("%25")) {
			try{
				return URLDecoder.decode(myValue,ENCODING_SCHEME);
			}catch(Exception ue){
				System.out.println(myValue+"\nString could not de decoded");
				return "";
			}
		} else {
			return myValue;
		}
	}

	public String getDisplayName(){
		// "Shipper" anywhere in the name counts; every other name is a recipient.
		return (getName().indexOf("Shipper")>0 || getName().startsWith("Shipper"))?"Shipper":"Recipient";
	}


	/**
	 * Function used to create a readable value (without URL encoding)
	 * See getDecodedValue for the decoded value.
	 * @return The URL decoded value, parsed and formatted into a comma list
	 */
	public String getDisplayValue(){
		
		String value = "";
		String spacer ="";
		StringTokenizer items = new StringTokenizer(getDecodedValue(),"%");
		
		while(items.hasMoreTokens()){
			String temp = items.nextToken();
			// StringTokenizer skips empty tokens, so "a%%b" and "a%b" both give "a, b".
			spacer = temp.length()>0 && !value.equals("")?", ":"";
			value+=(spacer+temp);
		}

		return value;
	}

	public static String encode(String line, String lookout, String replace) {
		int index = line.indexOf(lookout);

		while(index >= 0) {

			// Replaces exactly one character, so lookout should be one character long, and replace
			// must not contain lookout or the loop never ends.
			line = line.substring(0,index) + replace + line.substring(index+1);
			index = line.indexOf(lookout);
		}
		return line;
	}

	public static String encodeAll(String value) {
		value = encode(value,",",COMMAITEM);
		// Semicolons share the comma marker, so decodeCommas returns "a;b" as "a,b". Double quotes
		// are never restored.
		value = encode(value,";",COMMAITEM);
		value = encode(value,"\"","'");
		return value;
	}

	public static String decodeCommas(String line) {
		int index = line.indexOf(COMMAITEM);

		while(index >= 0) {

			line = line.substring(0,index) + "," + line.substring(index+COMMAITEM.length());
			index = line.indexOf(COMMAITEM);
		}
		return line;
	}
	
	/**
	 * Sets a new encoded value for the cookie.
	 * @param newValue - the value to set.
	 */
	@Override
	public void setValue(String newValue){
		// getValue therefore returns the encoded form; use getDecodedValue for the original.
		super.setValue(encodeAll(newValue));
	}
}
