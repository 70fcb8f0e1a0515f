/*
 * Checks a master AWB string: it must pass NumericUtility.isNumberValid and be exactly 11
 * characters long, and its last digit must equal the remainder, modulo 7, of the digits between
 * the first three and the last.
 */
package com.privorix.development.utilities.jdk.swing;

import com.privorix.development.utilities.numeric.NumericUtility;

public class ManifestJTextField
  {

     /**
     * This method is to check the validity of the Master AWB No if it is a Number
     * and its length is 11
     *
     * @param masterawb Master AWB No to be checked.
     * @return boolean true if its validate.
     */
    public boolean isMasterAWBValid( String masterawb )
    {
	// Check for Master AWB is valid number, if yes then further test other validation
	if(NumericUtility.isNumberValid (masterawb))
	 {
	  // The length check runs only after the numeric check, so hasValidCheckDigit always gets 11
	  // characters.
	  if(masterawb.length() != 11)
	     {
                   return false;
                }
	  else
	    {
             return hasValidCheckDigit(masterawb);
	    }
        }
	return false;
    }


     /**
     * This method is to check the validity of the Master AWB checkdigit
     *
     * @param mawb Master AWB No to be checked.
     * @return boolean true if its validate.
     */
     public static boolean hasValidCheckDigit(String mawb)
     {
         // Example: "00012345675" leaves "12345675", so the body is 1234567 and the last digit is
         // 5.
         String teststring = mawb.substring(3, mawb.length());
	 // Subtracting 48, the code of '0', turns the digit character into its value.
	 int lastdigit = teststring.charAt(teststring.length() - 1) - 48;
	 int numb1 = Integer.parseInt(teststring.substring(0, teststring.length() - 1));
	 int res1 = numb1 / 7;
	 int res2 = res1 * 7;
	 // Truncating division makes this numb1 modulo 7: 1234567 / 7 = 176366, times 7 is 1234562,
	 // and the remainder is 5, which matches. The result is always 0 to 6, so a last digit of 7, 8
	 // or 9 never passes.
	 int ck_digit = numb1 - res2;

	 return ck_digit == lastdigit;
     }

  }
