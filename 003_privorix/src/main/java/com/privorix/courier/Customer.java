/*
 * Holds one consignee or shipper address and converts it between plain fields, JDOM XML elements,
 * CSV lines and a USPS request fragment. Every text setter strips control characters through
 * TextUtilities before storing. Country text may carry a two-letter code prefix such as
 * "CA-Canada": setCountry extracts that code, and the display, routing and CSV methods choose
 * between the code and the full text based on it. setConsigneeNames and setAddresses split
 * over-long values into their second-line fields. loadXML and loadCSVString fill the fields back
 * from the layouts that toXML and toCSVString(boolean, boolean) write.
 */
package com.privorix.courier;

import com.privorix.development.utilities.text.TextUtilities;

import java.io.Serializable;
import java.util.Vector;

import org.jdom.Element;

public class Customer implements Serializable {
	
	//consignee fields
	public String name;
	public String name2;
	public String companyName;
	public String address;
	public String address2;
	public String city;
	public String state;
	public String zip;
	public String phone;
	public String country;
	/**
	 * Defaults to an empty string; setCountryCode only replaces it with a value of exactly two
	 * characters.
	 */
	public String country_code = "";

	//display fields
	public String index;
	public String display;
	
	/**
	 * Line limits used by setConsigneeNames and setAddresses; text beyond the limit moves to name2
	 * or address2.
	 */
	public final static int MAX_NAME = 35;
	public final static int MAX_ADDRESS = 35;
	
	//XML/CSV LABEL Fields
	public final static String NAME_LABEL = "name";
	public final static String NAME2_LABEL = "name2";
	public final static String COMPANY_LABEL = "company";
	public final static String ADD_LABEL = "address";
	public final static String ADD2_LABEL = "address2";
	public final static String CITY_LABEL = "city";
	public final static String STATE_LABEL = "state";
	public final static String ZIP_LABEL = "zip";
	public final static String COUNTRY_LABEL = "country";
	public final static String PHONE_LABEL = "phone";
	/**
	 * The two root element names; the no-argument toXML uses the consignee name.
	 */
	public final static String CONS_ELEMENT_LABEL = "Consignee";
	public final static String SHPR_ELEMENT_LABEL = "Shipper";
	
	public Customer(){
		
	}
	
	/**
	 * Sets the name of the consignee.
	 * @param _name
	 */
	public void setName(String _name){
		name = TextUtilities.removeAllControlChars(_name);
	}
	
	/**
	 * Returns the name of the consignee
	 * @return
	 */
	public String getName(){
		return name;
	}
	
	/**
	 * Sets the second line of the name of the consignee.  This
	 * is used with long names.
	 * @param _name2
	 */
	public void setName2(String _name2){
		name2 = TextUtilities.removeAllControlChars(_name2);
	}
	
	/**
	 * Returns the second line of the name of the consignee.  This
	 * is used with long names.
	 * @return
	 */
	public String getName2(){
		return name2;
	}
	
	/**
	 * Sets the address of the consignee.
	 * @param _address
	 */
	public void setAddress(String _address){
		address = TextUtilities.removeAllControlChars(_address);
	}
	
	/**
	 * Returns the address of the consignee.
	 * @return
	 */
	public String getAddress(){
		return address;
	}
	
	public void setAddress2(String _address2){
		address2 = TextUtilities.removeAllControlChars(_address2);
	}
	
	public String getAddress2(){
		return address2;
	}
	
	public void setCompanyName(String _companyName) {
		companyName = TextUtilities.removeAllControlChars(_companyName);
	}
	
	public String getCompanyName() {
		return companyName;
	}
	
	public void setCity(String _city){
		city = TextUtilities.removeAllControlChars(_city);
	}
	
	public String getCity(){
		return city;
	}
	
	public void setState(String _state){
		state = TextUtilities.removeAllControlChars(_state);
	}
	
	public String getState(){
		return state;
	}
	
	public void setZip(String _zip){
		zip = TextUtilities.removeAllControlChars(_zip);
	}
	
	public String getZip(){
		return zip;
	}
	
	public void setCountry(String _country) {
		
		String country_info = TextUtilities.removeAllControlChars(_country);
		
		// A dash at index 2 marks a code prefix: "CA-Canada" sets the code to "CA" while country
		// keeps the whole "CA-Canada". Without a dash there, the previous code is left in place.
		if (country_info.indexOf("-") == 2) {	
			setCountryCode(country_info.substring(0, 2));			
		} 
		country = country_info;
	}
	
	public String getCountry() {
		return (null == country)?getCountryCode():country;
	}
	
	public String getDisplayCountry() {
		// Strips the prefix for display: "CA-Canada" gives "Canada", while "Canada" is returned as
		// is.
		return (getCountry().indexOf("-") == 2)?getCountry().substring(3):getCountry();
	}
	
	public void setCountryCode(String _countrycode) {
		// A code of any other length is ignored and the previous code stays; setCountry only
		// passes two-character prefixes.
		if (_countrycode.length() == 2) {
			country_code = _countrycode;
		}		
	}
	
	public String getCountryCode() {
		return country_code;
	}
	
	public void setPhone(String _phone){
		phone = TextUtilities.removeAllControlChars(_phone);
	}
	
	public String getPhone(){
		// A null phone reads as a single space, which toString trims away.
		return (phone != null)? phone : " ";
	}
	
	public void setDisplayString(String _display){
		display = _display;
	}
	
	public String getDisplayString(){
		// Defaults to the name on first read and caches it, so a later setName does not change a
		// display string that has already been read.
		if(display == null){
			display = name;
		}
		return display;
	}
	
	/**
	 * Returns a one line address.
	 * @return
	 */
	public String getConsolidatedAddress(){
		StringBuffer ba = new StringBuffer();
		
		// City must be non-null; state and zip are skipped when null. Example: "1 Main St",
		// "Austin", "TX", "78701", "US" gives "1 Main St Austin, TX * 78701 US".
		ba.append(getFullAddress());
		
		ba.append(" "+getCity().trim()+", ");
		if(getState() != null){
			ba.append(getState().trim()+" * ");
		}
		if(getZip() != null){
			ba.append(getZip().trim()+" ");
		}
		ba.append(getCountry());
		return ba.toString();
	}
	
	public String getFullAddress(){
		StringBuffer ba = new StringBuffer();
		
		// Address must be non-null. A non-blank address2 is appended after a space.
		ba.append(getAddress().trim());
		
		if(getAddress2() != null && getAddress2().trim().length()>0){
			ba.append(" "+getAddress2().trim());
		}
		
		return ba.toString();
	}
	
	/**
	 * Sets the name and name2 of the recipient based on Max Name Length
	 */
	public void setConsigneeNames(){
		// Name must be non-null. Example: a 40-character name keeps its first 35 characters in
		// name. If character 35 is a space, that space is dropped and name2 gets characters 36 to
		// 39; otherwise name2 gets 35 to 39. Names of 35 characters or fewer leave name and name2
		// unchanged.
		String wholeName = getName().trim();
		if(wholeName.length()>MAX_NAME){
			setName(wholeName.substring(0,MAX_NAME));
			if(wholeName.charAt(MAX_NAME) == ' '){
				setName2(wholeName.substring(MAX_NAME+1));
			}else{
				setName2(wholeName.substring(MAX_NAME));
			}
		}
	}
	
	/**
	 * Sets the address fields of the recipient based on Max Address Length
	 */
	public void setAddresses(){
		// Same split as setConsigneeNames at MAX_ADDRESS, moving the overflow into address2 and
		// replacing whatever address2 held.
		String wholeAddress = getAddress().trim();
		if(wholeAddress.length()>MAX_ADDRESS){
			setAddress(wholeAddress.substring(0,MAX_ADDRESS));
			if(wholeAddress.charAt((MAX_ADDRESS)) == ' '){
				setAddress2(wholeAddress.substring(MAX_ADDRESS+1));
			}else{
				setAddress2(wholeAddress.substring(MAX_ADDRESS));
			}
		}
	}
	
	public boolean routingToUS(){
		// For a prefixed country the two-letter code is tested, so "US-United States" matches
		// through "US".
		return (getCountry().indexOf("-") == 2)?routingToUS(getCountryCode()):routingToUS(getCountry());
	}
	
	public static boolean routingToUS(String country){
		boolean result = false;
		// Case-insensitive match on four exact spellings, or any text starting with "UNITED
		// STATES", so "United States of America" also counts.
		if(   country.equalsIgnoreCase("US") || country.equalsIgnoreCase("U.S.") 
			||country.equalsIgnoreCase("USA")|| country.equalsIgnoreCase("U.S.A.") 
			||country.toUpperCase().indexOf("UNITED STATES")== 0)
		{
			result = true;
		}
		return result;
	}
	
	public boolean routingToUSorCanada(){
		boolean result = false;
		// The code prefix is dropped, so "CA-Canada" and "US-United States" are tested as
		// "Canada" and "United States". Only the word "canada", in any case, means Canada.
		String _country = getDisplayCountry();
		if(_country.equalsIgnoreCase("canada")){
			result = true;
		}else{
			result = routingToUS(_country);
		}
		
		return result;
	}
	
	@Override
	public String toString(){
		StringBuffer buff = new StringBuffer();
		// Name must be non-null; the company part is added only when set.
		buff.append(getName().trim()+" : ");
		if( null != getCompanyName()) {
			buff.append(getCompanyName() + " : ");
		}
		buff.append(getConsolidatedAddress()+" : "+getPhone().trim());
		return buff.toString();
	}
	
	//XML and file interface methods
	
	public void setIndex(String _index){
		index = _index;
	}
	
	public String getIndex(){
		return index;
	}

	public Element toXML(){
		return toXML(CONS_ELEMENT_LABEL);
	}
	
	/**
	 * To xml.
	 *
	 * @param rootName the root name
	 * @return the element
	 */
	public Element toXML(String rootName){
		// Every field gets a child element, always in this fixed order; loadXML reads them back by
		// label.
		Element root = new Element(rootName);
		
		if(getIndex() != null){
			root.setAttribute("id",getIndex());
		}
		
		Element name_el = new Element(NAME_LABEL);
		name_el.setText(getName());
		
		Element name2_el = new Element(NAME2_LABEL);
		name2_el.setText(getName2());
		
		Element company_el = new Element(COMPANY_LABEL);
		company_el.setText(getCompanyName());
		
		Element address1_el = new Element(ADD_LABEL);
		address1_el.setText(getAddress());
		
		Element address2_el = new Element(ADD2_LABEL);
		address2_el.setText(getAddress2());
		
		Element city_el = new Element(CITY_LABEL);
		city_el.setText(getCity());
		
		Element state_el = new Element(STATE_LABEL);
		state_el.setText(getState());
		
		Element zip_el = new Element(ZIP_LABEL);
		zip_el.setText(getZip());
		
		Element country_el = new Element(COUNTRY_LABEL);
		country_el.setText(getCountry());
		
		Element phone_el = new Element(PHONE_LABEL);
		phone_el.setText(getPhone());
		
		root.addContent(name_el);
		root.addContent(name2_el);
		root.addContent(company_el);
		root.addContent(address1_el);
		root.addContent(address2_el);
		root.addContent(city_el);
		root.addContent(state_el);
		root.addContent(zip_el);
		root.addContent(country_el);
		root.addContent(phone_el);
		
		return root;
	}
	
	public void loadXML(Element root) throws Exception {
		
		// Each child is looked up by label. Name, address, city, country and phone must be
		// non-blank, or an Exception names the bad entry; name2, company, address2, state and zip
		// may be empty. Fields are set as they are read, so a failure part way leaves the earlier
		// ones already changed.
		String name_input = root.getChild(NAME_LABEL).getTextTrim();
		if(name_input != null && !name_input.equals("")){
			setName(name_input);
		}else{
			throw new Exception("NAME entry is invalid. Current value is [" + name_input + "]");
		}		
		
		setName2(root.getChild(NAME2_LABEL).getTextTrim());
		
		setCompanyName(root.getChild(COMPANY_LABEL).getTextTrim());
		
		String address_input = root.getChild(ADD_LABEL).getTextTrim();
		if(address_input != null && !address_input.equals("")){
			setAddress(address_input);
		}else{
			throw new Exception("ADDRESS entry is invalid. Current value is [" + address_input + "]");
		}
		
		setAddress2(root.getChild(ADD2_LABEL).getTextTrim());
		
		String city_input = root.getChild(CITY_LABEL).getTextTrim();
		if(city_input != null && !city_input.equals("")){
			setCity(city_input);
		}else{
			throw new Exception("CITY entry is invalid. Current value is [" + city_input + "]");
		}
		
		setState(root.getChild(STATE_LABEL).getTextTrim());
		
		setZip(root.getChild(ZIP_LABEL).getTextTrim());
		
		String country_input = root.getChild(COUNTRY_LABEL).getTextTrim();
		if(country_input != null && !country_input.equals("")){
			setCountry(country_input);
		}else{
			throw new Exception("COUNTRY entry is invalid. Current value is [" + country_input + "]");
		}
		
		String phone_input = root.getChild(PHONE_LABEL).getTextTrim();
		if(phone_input != null && !phone_input.equals("")){
			setPhone(phone_input);
		}else{
			throw new Exception("PHONE entry is invalid. Current value is [" + phone_input + "]");
		}
		
	}
	
	public String toCSVString(boolean includeCompany, boolean includeCountry){
		StringBuffer buff = new StringBuffer();
		// Columns: name, company if asked, address, address2, city, state, zip, country if asked,
		// phone.
		buff.append(TextUtilities.encloseCSVString(getName())+',');
		if(includeCompany){
			buff.append(TextUtilities.encloseCSVString(getCompanyName())+',');
		}
		buff.append(TextUtilities.encloseCSVString(getAddress())+',');
		buff.append(TextUtilities.encloseCSVString(getAddress2())+',');
		buff.append(TextUtilities.encloseCSVString(getCity())+',');
		
		//put state and country together
		StringBuffer stateBuffer = new StringBuffer();
		stateBuffer.append(getState());
		
		// Without a country column, a non-US country is folded into the state column, as its code
		// when one is known, else as the full text; for example state "ON" with country
		// "CA-Canada" gives "ON CA".
		if(!includeCountry){
			if(!routingToUS()){
				if(!getCountryCode().equals("")) {
					stateBuffer.append(" "+getCountryCode());
				} else {
					stateBuffer.append(" "+getCountry());
				}
			}			
		}
		// The state column is capped at 20 characters; longer text is cut to its first 20.
		if(stateBuffer.toString().length()<20){
				buff.append(TextUtilities.encloseCSVString(stateBuffer.toString())+',');
		}else{
				buff.append(TextUtilities.encloseCSVString(stateBuffer.toString().substring(0,20))+',');
		}
		
		buff.append(TextUtilities.encloseCSVString(getZip())+',');
		
		if(includeCountry){
			buff.append(TextUtilities.encloseCSVString(getCountry())+',');
		}
		
		buff.append(TextUtilities.encloseCSVString(getPhone()));
	
		return buff.toString();
	}
	
	/**
	 * To csv string.
	 *
	 * @param type the type; 0 writes name2 in place of the company name
	 * 
	 * @return the string
	 */
	public String toCSVString(int type){
		StringBuffer buff = new StringBuffer();
		
		buff.append(TextUtilities.encloseCSVString(getName())+',');
		
		// Always nine columns; the second holds the company name unless type is 0, in which case
		// it holds name2.
		if(type != 0){
			buff.append(TextUtilities.encloseCSVString(getCompanyName())+',');
		}else{
			buff.append(TextUtilities.encloseCSVString(getName2())+',');
		}
		buff.append(TextUtilities.encloseCSVString(getAddress())+',');
		buff.append(TextUtilities.encloseCSVString(getAddress2())+',');
		buff.append(TextUtilities.encloseCSVString(getCity())+',');
		buff.append(TextUtilities.encloseCSVString(getState())+',');
		buff.append(TextUtilities.encloseCSVString(getZip())+',');
		buff.append(TextUtilities.encloseCSVString(getCountry())+',');
		buff.append(TextUtilities.encloseCSVString(getPhone()));
	
		return buff.toString();
	}
	
	public void loadCSVString(String csvString, boolean includesCompany, boolean includesCountry) throws Exception {
		
		Vector tokens = TextUtilities.breakString( csvString, ",", "\"");
		// Seven tokens is the count with neither optional column; each flag adds one more column
		// read from the line, in the same order toCSVString(boolean, boolean) writes.
		if(tokens.size()<7){
			throw new Exception("CSV String does Not contain enough data.");
		}
		
		int i = 0;
		
		setName(TextUtilities.releaseQuotes((String)tokens.get(i)));
		
		if(includesCompany){
			i++;
			setCompanyName(TextUtilities.releaseQuotes((String)tokens.get(i)));
		}
		
		i++;
		setAddress(TextUtilities.releaseQuotes((String)tokens.get(i)));
		i++;
		setAddress2(TextUtilities.releaseQuotes((String)tokens.get(i)));
		i++;
		setCity(TextUtilities.releaseQuotes((String)tokens.get(i)));
		i++;
		setState(TextUtilities.releaseQuotes((String)tokens.get(i)));
		i++;
		setZip(TextUtilities.releaseQuotes((String)tokens.get(i)));
		if(includesCountry){
			i++;
			setCountry(TextUtilities.releaseQuotes((String)tokens.get(i)));
		}
		i++;
		setPhone(TextUtilities.releaseQuotes((String)tokens.get(i)));
		
		
	}
	
	 
	/**
	 * Returns a portion of the USPS XML request.
	 * @return the XML portion
	 * @throws Exception 
	 */
	public String toUSPSXML() throws Exception{
		
		StringBuffer uspsbuffer = new StringBuffer();
		
		
		// Builds only the recipient tags, each escaped or self-closed by buildXMLTag; address,
		// state and zip must be non-null.
		uspsbuffer.append(buildXMLTag("ToName",getName()));
		
		uspsbuffer.append(buildXMLTag("ToFirm",getCompanyName()));
		
		
		// The full address is split at its first comma: "Apt 4, 12 Oak St" gives ToAddress1 "12
		// Oak St" and ToAddress2 "Apt 4". With no comma, or one at the very start, the whole
		// address goes to ToAddress2.
		int ind = getFullAddress().indexOf(",");	
		
		if(ind >0){
			uspsbuffer.append(buildXMLTag("ToAddress1",getFullAddress().substring(ind+1).trim()));
			uspsbuffer.append(buildXMLTag("ToAddress2",getFullAddress().substring(0,ind)));
		}else{
			uspsbuffer.append(buildXMLTag("ToAddress1",""));
			uspsbuffer.append(buildXMLTag("ToAddress2",getFullAddress()));
		}	
		
		uspsbuffer.append(buildXMLTag("ToCity",getCity()));
		
		// Only states of at most two characters are sent; longer values give an empty ToState tag.
		if(getState().length()>2){
			uspsbuffer.append(buildXMLTag("ToState",""));
		}else{
			uspsbuffer.append(buildXMLTag("ToState",getState()));
		}
		
		// A dashed zip such as "12345-6789" becomes ToZip5 "12345" and ToZip4 "6789"; otherwise
		// the whole zip goes to ToZip5 with an empty ToZip4.
		int indx = getZip().indexOf("-");
		
		if(indx >0){
			uspsbuffer.append(buildXMLTag("ToZip5",getZip().substring(0,indx)));
			uspsbuffer.append(buildXMLTag("ToZip4",getZip().substring(indx+1)));
		}else{
			uspsbuffer.append(buildXMLTag("ToZip5",getZip()));
			uspsbuffer.append(buildXMLTag("ToZip4",""));
		}
		
		return uspsbuffer.toString();
	}
	
	/**
	 * Creates a XML tag if there is a value or adds a tag that looks like &ltmyTAg /&gt
	 * @param tagName
	 * @param tagValue
	 * @return the built tag
	 */
	public String buildXMLTag(String tagName,String tagValue){
		StringBuffer tmp = new StringBuffer();
		
		tmp.append("<"+tagName);
		// Values are inserted with &, < and > escaped. Null or whitespace-only values give a
		// self-closed tag such as "<ToFirm />".
		if(tagValue != null && tagValue.trim().length()>0){
			tmp.append(">"+tagValue.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;"));
			tmp.append("</"+tagName+">");
		}else{
			tmp.append(" />");
		}
		return tmp.toString();
	}
	

}
