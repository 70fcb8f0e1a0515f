package com.privorix.development.utilities.numeric;

import com.privorix.development.utilities.text.TextUtilities;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * Collection of static methods for manipulating numeric data.
 *
 */
public class NumericUtility
{
	public static final String MONETARY_FORM = "¤###,###.00";
	public static final String MONETARY_FORM_NODECIMAL = "¤###,###.";
	//NOTE try to avoid using this format as the cents will not leave a zero
	public static final String MONEATRY_FORM_NODECZERO = "¤###,###.##";
	public static final String FORM_2DECIMALS = "###,###.00";
	public static final String FORM_NODECIMALS = "###,###.";

	/**
	 * Checks to see if the given string can be parsed into a int data format.
	 * Returns false if the given string is null, blank or contains characters
	 * outside of 0-9.
	 */
	public static boolean isNumberValid(String number)
	{
		// Only the emptiness check trims, so " 12" still fails the digit loop. A sign is rejected,
		// and there is no length limit, so a passing string can still exceed int.
		if (number == null || number.trim().length() <= 0){
			return false;
		}

		for (int i = 0; i < number.length(); i++){
			if (!Character.isDigit(number.charAt(i))){
				return false;
			}
		}

		return true;
	}

	/**
	 * Checks to see if the given string can be parsed into a float data format.
	 * Returns false if the given string contains characters
	 * outside of 0-9 apart from the decimal separator (,. and space) characters
	 */
	public static boolean isDecimalValid(String decimalString)
	{
		// Separators are stripped wherever they occur, so "1.2.3" passes. A null argument throws
		// NullPointerException.
		decimalString = removeDecimalSeparatorChars(decimalString.trim());
		return isNumberValid(decimalString);
	}

	/**
	 * Uses the default locale and is true only when parsing consumes the whole string. For
	 * example, "12abc" stops at index 2 and gives false. An empty string leaves the index at 0 and
	 * gives true.
	 */
	public static boolean isNumeric(String numericString)
	{
		NumberFormat formatter = NumberFormat.getInstance();	
		ParsePosition pos = new ParsePosition(0);
		formatter.parse(numericString, pos);
		return numericString.length() == pos.getIndex();
	}
		
	/**
	 * value is parsed by Double.parseDouble, which ignores the locale and needs a dot decimal. The
	 * output uses the locale's symbols, e.g. "1234.5" with FORM_2DECIMALS in a US locale gives
	 * "1,234.50". ¤ is replaced by the locale's currency sign.
	 */
	public static String constructMonetaryStandard(String pattern,String value,Locale loc){
	
		NumberFormat nf = NumberFormat.getNumberInstance(loc);
		DecimalFormat df = (DecimalFormat)nf;
		df.applyPattern(pattern);
		String output = df.format(Double.parseDouble(value));
		return output;
	}
	
	/**
	 * Removes the decimal separator characters (,.SPACE) from the given input String.
	 */
	public static String removeDecimalSeparatorChars(String decimalString)
	{
		if (decimalString.indexOf(",") > -1){ 
			decimalString = TextUtilities.removeChar(decimalString, ',');
		}
		if (decimalString.indexOf(".") > -1){
			decimalString = TextUtilities.removeChar(decimalString, '.');
		}
		if (decimalString.indexOf(" ") > -1){
			decimalString = TextUtilities.removeChar(decimalString, ' ');
		}
		return decimalString;
	}
	
	/**
	 * Removes any decimal family of numbers from the given input String.
	 * NOTE: This function is not always accurate if a number is 001.00 or 001001.00
	 */
	public static String removeDecimalNumbers(String mynumber){
		// A separator exactly two places from the end is taken as cents and dropped. For example,
		// "1,234.56" becomes "1,234" and then "1234", and "1.234,56" becomes "1234". With no '.'
		// at all the input is returned unchanged, so "1234,56" keeps its comma.
		if (mynumber.indexOf('.') < 0){
			return mynumber;
		}
		
		int decimalseparatorindex = mynumber.lastIndexOf('.');
		if (decimalseparatorindex == (mynumber.length() -3) ){
			mynumber = mynumber.substring(0,decimalseparatorindex);
		}else{
			decimalseparatorindex = mynumber.lastIndexOf(',');			
			if (decimalseparatorindex == (mynumber.length() -3) ){
				mynumber = mynumber.substring(0,decimalseparatorindex);
			}
		}

		return removeDecimalSeparatorChars(mynumber);
	}
		
	public static String removeNonNumeric(String input) {
		// Everything except digits is dropped, including sign and decimal point: "-1.5" gives
		// "15".
		return input.replaceAll("[\\D]", "");
	}
}
