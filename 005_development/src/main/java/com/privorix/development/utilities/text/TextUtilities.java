package com.privorix.development.utilities.text;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class contains various static methods that allow for tokenizing,
 * capitalizing, case conversion, and the like.<br><br>
 * The two primary methods are breakString() and showProper().  breakString()
 * allows the user to break up a string using the specified delimiter.  The
 * resultant tokens are placed into a Vector and returned to the user.<br>
 * showProper() capitalizes the first character of each word and lowercases the rest.<br><br>
 */
public class TextUtilities{

	/**
	 * Breaks up the given String into individual tokens assuming that the
   * delimiter is defined by KEY.
	 * @param tester
	 * @param KEY
	 * @return
	 */
	public static Vector<String> breakString( String tester, String KEY )
	{
		// Leading and trailing blanks are kept.
		int index = 0;
		int starter = 0;
		Vector<String> temp = new Vector<String>();
		index = tester.indexOf( KEY );
		while ( index >= 0 )
		{
			temp.addElement( tester.substring( 0, index ) );
			starter = index + KEY.length();
			tester = tester.substring( starter );
			index = tester.indexOf( KEY );
		}
		// An empty trailing token is dropped, yet empty tokens between adjacent delimiters are
		// kept, e.g. "a,,b," gives [a, "", b].
		if(tester.length() > 0 ){ temp.add( tester ); }
		return temp;
	}/* End breakString() */


	public static Vector<String> breakString( String tester, String KEY, String lookout ){
		int index = 0;
		int starter = 0;
		Vector<String> temp = new Vector<String>();
		int lookIndex = tester.indexOf( lookout );
		index = tester.indexOf( KEY );
		while ( index >= 0 ) {
			// A KEY before the next lookout (or with no lookout left) splits normally; otherwise
			// the text between two lookout characters becomes one token.
			if ( index < lookIndex || lookIndex == -1) {
				temp.addElement( tester.substring( 0, index ) );
				starter = index + 1;
			} else {
				tester = tester.substring(lookIndex+1);
				int nextLook = tester.indexOf(lookout);
				// A lookout that is never closed runs to the end of the text.
				if ( nextLook < 0 ) { nextLook = tester.length(); }
				temp.addElement(tester.substring(0,	nextLook ));
				// Steps past the closing lookout and the delimiter assumed to follow it, e.g.
				// "\"x,y\",z" gives [x,y] then z; a quoted last field ends the text.
				starter = Math.min(nextLook+2, tester.length());
			}
			tester = tester.substring( starter );
			lookIndex = tester.indexOf(lookout);
			index = tester.indexOf( KEY );
		}
		if(tester.length() > 0 ){
      // Drops a trailing carriage return, such as the one the last-comma check appends.
      if(tester.endsWith("\r")){
        tester = tester.substring(0,tester.indexOf("\r"));
      }
      temp.add( tester );
    }
		return temp;
	}/* End breakString() */



/**
	 * Tokenizes the given String on KEY.
	 * @param tester
	 * @param KEY
	 * @param returnString
	 * @return the joined tokens if there were none, otherwise the original String
	 */
	public static String breakString( String tester, String KEY, boolean returnString )
	{
		StringBuffer x = new StringBuffer();
		StringTokenizer tokens = new  StringTokenizer(tester,KEY);
		// countTokens() is never below zero, so this branch runs only when there are no tokens and
		// returns an empty string; any string with a token comes back unchanged.
		if ( tokens.countTokens() <= 0 )
 		{
			while ( tokens.hasMoreTokens() ) { x.append( tokens.nextToken() ); }
      return x.toString();
		}
    else
    {
      return tester;
    }
	}/* End breakString() */



	/**
	 * Removes (substitutes a % character) for a given character in the STRING.
	 * @param value
	 * @param strip
	 * @return
	 */
	public static String stripChar( String value, char strip) {

		if ( value == null ) return "";

		for ( int i = 0; i < value.length(); i++ ){
			if (value.charAt(i) == strip) {
				// The '%' filler makes substituteChar delete the character; the index is stepped
				// back so the character shifted into place is checked too.
				value = substituteChar(value, i, '%');
				i--;
			}
		}

		// Trimming also removes blanks that deletion has brought to either end.
		return value.trim();

	}/* End stripChar() */

	/**
	 * Removes the specified char
	 * @param value
	 * @param charToRemove
	 * @return
	 */
	public static String removeChar( String value, char charToRemove) {
		for ( int i = 0; i < value.length(); i++ ){
			if (value.charAt(i) == charToRemove){
				if ( i == 0 ) {
					value = value.substring(i+1);
				}
				else{
					value = value.substring(0, i) + value.substring(i + 1);
				}
				// Re-examines the same index after the string shrinks, so adjacent repeats are all
				// removed.
				i--;
			}
		}

		return value;

	}/* End removeChar() */

	public static String removeChar(String value, int toremoveindex) {
		// The text around the removed index is kept as it is, blanks included.
		if (toremoveindex > 0) {
			return value.substring(0, toremoveindex)
					+ value.substring(toremoveindex + 1);
		} else {
			return value.substring(1);
		}
	}/* End removeChar() */


	/**
	 * Replaces a single character of a String<br>
	 * Returns a new string as provided<br>
	 * If replaceWith is the filler character '%', the character at pos is removed instead<br>
	 * @param value - CANNOT be NULL
	 * @param pos - Position in String to Substitute the Replacement
	 * @param replaceWith - Character to be used to replace the value at POS
	 * @return
	 */
	public static String substituteChar(String value, int pos, char replaceWith) {
		// '%' cannot be used as a real replacement character, because it always means deletion.
		if (replaceWith == '%') {
			return value.substring(0, pos) + value.substring(pos + 1);
		} else {
			return value.substring(0, pos) + replaceWith
					+ value.substring(pos + 1);
		}
	}/* End substituteChar() */

	/**
	 * Returns the amount of times that the charToFind is in the given STRING
	 * @param charToFind
	 * @param value
	 * @return
	 */
	public static int countOfChar( char charToFind, String value ){

		int counter = 0;
		int index = 0;
		String temp = value;

		index = temp.indexOf(charToFind);

		while ( index != -1 ){
			counter++;
			// Searches continue after each hit, so every occurrence counts once; an empty string
			// gives 0.
			temp = temp.substring(index + 1);
			index = temp.indexOf(charToFind);
		}

		return counter;

	}/* End countOfChar() */

	/**
	 * Capitalizes the parameter word
	 * @param word
	 * @return
	 */
	public static String capitalize(String word)
	{
		// Throws on an empty word; showProper passes none.
		return (word.substring(0, 1).toUpperCase() + word.substring(1).toLowerCase());
	}/* End capitalize() */


	/**
	 * Sets the specified String to be Propercase
	 * @param sentence
	 * @return
	 */
	public static String showProper( String sentence )
	{
		sentence = sentence.trim();
		Vector words = breakString( sentence, " " );
		StringBuffer buff = new StringBuffer();
		for ( int i = 0; i < words.size(); i++ )
		{
			// Doubled spaces give empty words, which are passed over.
			if ( ((String) words.get(i)).length() > 0 )
				buff.append(capitalize((String) words.get(i)) + " ");
		}
		return buff.toString().trim();
	} /* End showProper() */


/**Checks to see if the specified comma should be encased.  If the parameter
 *  cannot be encased, it returns the original parameter. This method is used
 *  for CSV files.  It is inadvisable to use the parameter "" since, for the
 *  reader, the results will be indistinguishable from the return for null.**/
public static String encloseComma(String checker){
  if(checker == null){return "";}
  // Quotes only when a comma appears after position 0; a value that begins with a comma, or has
  // none, comes back unchanged.
  if(!(checker.indexOf(",")<=0)){
    if(!checker.startsWith(",")){
      return ("\""+checker+"\"");
    }else{
      return checker;
    }
  }
  return checker;
}

/**Encloses the value in quotes if it contains a comma or a quote, doubling
 *  any embedded quotes. Control characters are removed. This method is used
 *  for CSV files.  It is inadvisable to use the parameter "" since, for the
 *  reader, the results will be indistinguishable from the return for null.**/
public static String encloseCSVString(Object line){
  if(line == null){return "";}
  boolean enclosing = false;
  String checker = removeAllControlChars(line.toString());
  if(checker.indexOf("\"")> -1){
    enclosing = true;
    // Embedded quotes are doubled before enclosing, per the usual CSV quoting rule.
    checker = checker.replaceAll("\"","\"\"");
  }
  if(checker.indexOf(",") > -1){enclosing = true;}
  if(enclosing == true){
    return ("\""+checker+"\"");
  }else return checker;
}



public static Vector<String> breakCSVString(String test)throws Exception {
	test = removeAllControlChars(test);
	// A trailing comma gets a "\r" appended so the final empty field survives tokenizing, which
	// drops an empty last token; the tokenizer takes it off again.
	test = checkForLastCommaError(test.trim());

	// "<D>" and "<C>" are placeholders; input already containing those literals is altered by the
	// unmasking.
	test = test.replaceAll("(^|,)\"\"(?=,|\r?$)","$1"); //an empty quoted field is an empty field
	test = test.replaceAll("\"\"","<D>"); //mask any doubled quotes

	int index = test.indexOf("\"");
	// Found relative to the text after the opening quote, so index2 below is the absolute position
	// of the closing quote.
	int indextmp = test.substring(index+1).indexOf("\"");
	String tmp = "";

  // strip each quoted section, masking the commas inside it
  while(index!=-1){
  	if(indextmp == -1){
  	  throw new Exception("NO Closing Quote Exception");
  	}
  	int index2 = index+indextmp+1;
  	tmp = test.substring(index+1,index2);
  	tmp = tmp.replaceAll(",","<C>");
  	// Removes both quote characters while keeping the masked contents, then searches again from
  	// the start.
  	test = test.substring(0,index) + tmp + test.substring(index2+1);
  	index = test.indexOf("\"");
  	indextmp = test.substring(index+1).indexOf("\"");
  }
  return breakCSVStringTokens(test.replaceAll("<D>","\""));

}




/**
* Breaks up the given String into individual comma separated tokens,
* restoring masked commas.
* PRIVATE METHOD DO NOT USE OUTSIDE OF CLASS!!
* @param line
*/
private static Vector<String> breakCSVStringTokens( String line )
{
  String KEY = ",";
  Vector<String> temp = new Vector<String>();
  int index = line.indexOf( KEY );
  while ( index >= 0 )
  {
      temp.addElement( line.substring( 0, index ).replaceAll("<C>",",") );
      line = line.substring( index+1 );
      index = line.indexOf( KEY );
  }
  if(line.length() > 0 ){ temp.addElement( line.replaceAll("<C>",",").replace("\r","") ); }
  return temp;
}/* End breakCSVStringTokens() */





/**This method is the inverse of the encloseComma method.  If the parameter is
 *  enclosed, it will release the quotes, else it will return the original
 *  parameter.  This method is used for CSV files.  It is inadvisable to use
 *   the parameter "" since, for the reader, the results will be
 *  indistinguishable from the return for null.**/
 public static String releaseQuotes(String checker){
   if(checker == null){return "";}
   checker = checker.replaceAll("\"\"","\"");//replace occurrences of two
                                             //quotes in a row with one single
                                             //double quote
   if(checker.startsWith("\"")&& checker.endsWith("\"")){
     //enclosed in quotes, so remove them
     return checker.substring(1,checker.length()-1);

   }
   return checker;
 }


 /*** Same as the method below with CSV rules turned off */
 public static int getIndexOf(String lookFor, int counter, String myString){
   return getIndexOf(lookFor,counter,myString,false);
 }


 /*** builds on the method above it
  * performs a modified String.indexOf algorithm that incr. its value by one until
  * counter reached.  Optionally, if method is explicitly called with the csvrules flag
  * set to TRUE, the method will skip anything it finds between two " characters
  * as this is necessary for proper delimited tokenization which is making use of this method
  **/
 public static int getIndexOf(String lookFor, int counter, String myString, boolean csvrules){
   // Counts from 1; a counter of zero or less is treated as the first occurrence.
   if(counter <= 0){counter = 1;} //bounds checking
   int index = -1;
   for(int i=0;i<counter;i++){
     // Starts at index+1, so the first pass searches from position 0.
     index = myString.indexOf(lookFor,index+1);
     // With fewer occurrences than asked for, -1 is returned and the search is not restarted.
     if(index == -1){break;}
     // In CSV mode a match followed by a quote jumps to the next quote, skipping commas inside the
     // quoted field.
     if(csvrules && myString.substring(index+1).startsWith("\"")){
       int index2 = index+1;
       index = myString.indexOf("\"",index2+1);
       if(index == -1){break;}
     }
   }
   return index;
 }

//Control Char returns its index.
public static int hasControlChar(String totest){
	int control = -1;
	// Null and all-blank input return -1, which means no control character.
	if(totest == null || totest.trim().length() < 1){return control;}
	char[] chararray = totest.toCharArray();
	for(int i = 0;i<chararray.length;i++){
		if(Character.isISOControl(chararray[i])){
			return i;
		}
	}
	return control;
}



public static String removeAllControlChars(String totest)
	{
		int controlcharindex = hasControlChar(totest);
		while(controlcharindex != -1){
			// Removes one control character per pass and rescans; surrounding whitespace stays.
			totest = removeChar(totest,controlcharindex);
			controlcharindex = hasControlChar(totest);
		}
		return totest;
	}

/**Replaces line feeds with spaces and removes all other control characters*/
        public static String removeEOLChars(String test) {
            test = test.replace('\n', ' ');
            return removeAllControlChars(test);
        }



private static String checkForLastCommaError(String stringToTest){
	StringBuffer ba = new StringBuffer();
	ba.append(stringToTest);
	if(stringToTest.length() > 0 && stringToTest.charAt(stringToTest.length()-1) == ','){ba.append("\r");}
	return ba.toString();
}




}
