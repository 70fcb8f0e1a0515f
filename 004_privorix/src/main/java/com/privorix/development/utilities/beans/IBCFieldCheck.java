package com.privorix.development.utilities.beans;

import com.privorix.database.DataStoreManager;
import com.privorix.development.utilities.text.TextUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.ServletRequest;

/**
 * Adds address, account, state, zip, numeric and dimension rules to the base required-field check.
 * Each failing rule appends its field name to the returned vector.
 */
public class IBCFieldCheck extends RequiredFieldCheck implements StateValidation, ZipValidation,
   AccountNumberValidation {
public Vector<String> missingFields;
private boolean valState = false;
private boolean valZip = false;
private boolean checkValue = false;
private String dataBaseName;
private Locale myLocale;

/**
* Check for any blank fields required by the system.
* @param request
* @exception NullPointerException (Thrown)
* @return MIssingFileds vector
*/
@Override
public Vector<String> check (ServletRequest request){
   // Parameters below are read without null checks, so an absent one throws NullPointerException
   // unless its rule is switched off or skipped.
   missingFields = super.check(request);
   //check rec_address. 
   if (hasPOBox(request.getParameter("rec_address")))
   missingFields.addElement("rec_address");
   
   //check for shipp_acc_number length.Value is irrelevant as it doesn't sum anything
   if(validateAccount(request.getParameter("shipp_acc_number")))
   missingFields.addElement("shipp_acc_number");
   
      
   if (getValidateState()) {
   //validate the state and make it exact
   if(!validateState(request.getParameter("rec_state")))
   missingFields.addElement("rec_state");
   }
   
    if (getValidateZip()) {
   //validate the zip code
   if(!validateZip(request.getParameter("rec_zip")))
   missingFields.addElement("rec_zip");
   }
   
   // Skipped when the base check already flagged the field, so the name is not added twice.
   if(!missingFields.contains("declared_weight"))
   if(!validateInputValue(request.getParameter("declared_weight")))
   missingFields.addElement("declared_weight");

   if(!missingFields.contains("pieces"))
   if(!validateInputValue(request.getParameter("pieces")))
   missingFields.addElement("pieces");
   
      
   if(getCheckValueField())
   if(!validateInputValue(request.getParameter("value")))
   missingFields.addElement("value");
   
   //check values 
   if(!dimFieldCheck(request)) missingFields.addElement("dimensions");
   
   return missingFields;
} // end check

/**
 * This is a prefix match after upper-casing, so "po box 5" matches. Any address starting with BOX,
 * such as "Boxwood Rd", matches too.
 */
public boolean hasPOBox(String rec_address){
   boolean found = false;
   String rec_address_upped = rec_address.toUpperCase();
   if(rec_address_upped.startsWith("P.O. BOX")) found = true;
   if(rec_address_upped.startsWith("PO BOX")) found = true;
   if(rec_address_upped.startsWith("P O BOX")) found = true;
   if(rec_address_upped.startsWith("BOX")) found = true;
   return found;
} // end hasPOBox

/**
* <b>validateState</b><br><br>
      *
      * Checks the database for an existing entry of the <code>state</code> entered by user.
    * If the database query fails, the state is looked up in the local state list instead.
    *
    * @param state
    */
public boolean validateState(String state){
	// Normalised first, so both the database query and the fallback see "PR" for " pr ".
	state = state.toUpperCase().trim();
	boolean val= false;
	try {
		Connection con = DataStoreManager.getDataBaseConnectionFor (getDatabaseName(), false);
		PreparedStatement stmt = con.prepareStatement(getStateQuery(state));
		stmt.setString(1, state.toUpperCase());
		// Parameter 2 is compared against ste_name, so it gets the TextUtilities.showProper form
		// rather than the upper-cased one.
		stmt.setString(2, TextUtilities.showProper(state));
		ResultSet rs= stmt.executeQuery ();
		DataStoreManager.returnDataBaseConnectionTo(con, getDatabaseName());
		//validate recStateId
		if(rs.next()){
				val = true;
		} // ends state is valid
	} catch (Exception e) { // ends trying to perform check
				System.out.println("Exception caught. Perform Alternative check.");
				e.printStackTrace(); //shows exception raised
				// This fallback also runs when no database name was set, since getDatabaseName
				// throws.
				if (findIndexOf(state)>=0) val = true;
	}
	return val;
} // end perform DataBaseValidation


/**
   * Builds a state query based on parameters. Territories such as Puerto Rico skip the state type filter.
   * State code and state name are bound as parameters 1 and 2.
   *
   * @param state State entered by the user
   * @return String query
   */
  private String getStateQuery(String state){
      int flag = 0;
      // Compared case-insensitively against the already upper-cased input.
      String territories[] = {"Puerto Rico", "PR"}; 
      for (int i=0; i<territories.length;i++)
         if(state.equalsIgnoreCase(territories[i])) flag = 1;  
      
      StringBuffer query = new StringBuffer();
      query.append("select * from state_c where ctry_code = \"US\" ");
      // Territories skip the ste_type filter, so their rows match whatever their type is.
      if ( flag ==0 )  query.append("and (ste_type =\"C\" or ste_type=\"O\") ");
        query.append("and (ste_code = ? or ste_name = ?)");
      return query.toString();
  } // end getStateLast    



public int findIndexOf(String state){
       // stateName and stateCode are read at the same index, so stateName must be at least as long
       // as stateCode. Matching is exact and case-sensitive.
       for(int i=0;i<stateCode.length;i++){
           if (stateName[i].equals(state) || stateCode[i].equals(state)) return i;		
        }
        return -1;
}

/**
* <b>validateZip</b><br><br>
      *
      * Returns true if the Zip Code length is of the correct length and also in integer format 
    * correct dash positions, else it returns false. Override documentation for more details.  
      *
      * @param zip String entered in user Zip Code field
      * @return primitive boolean value indicating if field is or isn't valid  
      */	 	
public boolean validateZip(String zip){
   boolean val = false;
   StringBuffer temp = new StringBuffer();
   // Length must be 5 or 10. For example, "12345-6789" passes the length test.
   if(zip.length() == zipMask.length() || zip.length() == zipMaskFull.length())      val = true;
    // Only the first dash is removed. "12345-6789" becomes "123456789", which still fits in an
    // int. A dash at index 0 is kept, so the digit check fails.
    if(zip.indexOf("-") > 0){
        temp.append(zip.substring(0, zip.indexOf("-")) + zip.substring(zip.indexOf("-")+1));
    }
    else{
        temp.append(zip);
    }
   try {
       if (!temp.toString().matches("[0-9]+")) return false;
       return val;
   }catch(NumberFormatException nfe){
       return false;
   }
} // end validateZip

public boolean validateAccount(String account){
     // Four or more characters returns false. Anything shorter returns true, which the caller
     // treats as missing.
     if (account.length() >= accountMask.length()) return false;
     else  return true;
}

public void setValidateZip(boolean validateZip){
   valZip = validateZip;
}

public void setValidateState(boolean validateState){
   valState = validateState;
}

public boolean getValidateZip(){
   return valZip;
}

public boolean getValidateState(){
   return valState;
}


public String getStateCode(String state){
   //we assume it's valid so we can get the index.
   return stateCode[findIndexOf(state)];
} // end getState

public boolean validateInputValue(String value){
   char character;
   for(int i=0;i<value.length();i++){
   	    character = value.charAt(i);
        if(!skip(character)) {
   	    // Only ASCII digits 0-9 plus ',' and '.' are allowed. An empty string passes here and in
   	    // the localized check.
   	    if ( (character < '0')  || (character > '9'))  return false;
        }
   }
   // The default locale is US, with '.' as decimal and ',' as grouping. "1,234.50" passes.
   // "1.234,50" fails because its last grouping mark follows the last decimal mark.
   return performDecimalLocalizedCheck(value, getLocale());
} // end validateValue

public boolean isDecimalValue(String value){
	return value.indexOf(".")>=0;
}

public void setCheckValueField(boolean check){
	checkValue = check;
}
public boolean getCheckValueField(){
	return checkValue;
}

public void setDatabaseName(String dataName){
   dataBaseName = dataName;
}

public String getDatabaseName() throws Exception{
   // Without a name, validateState always uses the local state list.
   if (dataBaseName == null)throw new  Exception ("Field Check Vendor hasn't been set");
   return dataBaseName;
}

public boolean dimFieldCheck(ServletRequest request){
   // Valid when all three dimensions pass checkValue, or when none do and measure is not "U". A
   // partial set is invalid. If measure is absent in the second case, NullPointerException is
   // thrown.
   if (( checkValue(request.getParameter("length")) &&
       checkValue(request.getParameter("width")) &&
       checkValue(request.getParameter("height")) ) ) return true;
   else if ( (!checkValue(request.getParameter("length")) &&
       !checkValue(request.getParameter("width")) &&
       !checkValue(request.getParameter("height")))  && !request.getParameter("measure").equals("U") ) return true;
   else return false;
} // end dimensionalCheck


public Locale getLocale(){
 // Falls back to US when the locale was never set or was set to null.
 if (myLocale == null ) myLocale  =Locale.US;
 return myLocale;
}

public void setLocale(Locale locale){
  myLocale = locale;
}

private boolean skip(char c){
    return ( c == ',' || c == '.');
}


/**
* <b>performDecimalLocalizedCheck</b><br><br>
      *
      * Returns true if the string of numbers is properly 
    * formated. If it starts with '.' or ','<i>(configurable)</i> however the value is invalid
    *	and returns false. If it does not containt a '.' and 
    *	contains a ','. or if it is a ',' the return value is false. 
    *
    * @param value String being numberFormat
    * @param locale 
    * @return primitive boolean value indicating if the string of numbers is formated properly
    */
public boolean performDecimalLocalizedCheck(String value, Locale locale){
	DecimalFormatSymbols dfs = new DecimalFormatSymbols(locale);
	char decimal = dfs.getDecimalSeparator(),
			 group   = dfs.getGroupingSeparator();
	if(value.trim().length() == 1 && value.indexOf(decimal) ==0) return false;
	if(value.trim().length() == 1 && value.indexOf(group) ==0) return false;
  	if(value.indexOf(decimal)== -1 && value.indexOf(group)== -1) return true;
	// For example, "12.5,0" fails.
	if (value.lastIndexOf(group) > value.lastIndexOf(decimal)) return false;
  // A decimal separator is always present here, since a grouping mark without one was rejected
  // above.
  if( value.charAt(value.lastIndexOf(decimal)) == decimal ){
  	  // Exactly one decimal with at most two digits after it. "1,234.5" and "1234.50" pass, while
  	  // "1.234" and "1.2.3" fail. Grouping positions are not checked, so "1,2,3.45" passes.
  	  if ( TextUtilities.countOfChar(decimal, value)==1 &&
  	  			inDecimalPosition(decimal, value)	  ) return true;
  } // ends correct decimal
	return false;
} // end decimalCheck


/**
* <b>inDecimalPosition</b><br><br>
      *
      * Object is in a decimal position if there are at most 2 numbers after it at the end of the string.
    * Compares lengthOfString-lastIndexOf(char) against 3
    *
    * @param c
    * @param basicTest
    * @return boolean primitive
    */
public boolean inDecimalPosition(char c, String basicTest){
	// Length minus index counts the separator and what follows it. "10.50" gives 5-2=3 and is
	// accepted. "10.500" gives 6-2=4 and is rejected.
	return ((basicTest.length()-basicTest.lastIndexOf(c)) <= (1+2));
} // end inPositionCheck
}
