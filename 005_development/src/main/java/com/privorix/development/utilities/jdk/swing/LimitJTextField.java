/*
 * Acts as a text field document that rejects any insertion that would make the text longer than
 * limit. Within that limit it either checks the whole resulting text with
 * NumericUtility.isDecimalValid or upper-cases the inserted text, depending on constructor flags.
 * Rejected insertions are dropped silently, with no exception and no partial insert.
 */
package com.privorix.development.utilities.jdk.swing;

import com.privorix.development.utilities.numeric.NumericUtility;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * This class is a document for a JTextField setting a limit on the number of characters
 * allowed within the box (based on the value specified). It will not allow characters to be
 * added once the limit is reached.
 *
*/
public class LimitJTextField extends PlainDocument {

  /**
   * Compared to the length after insertion, so a limit of 5 accepts exactly 5 characters; a
   * 4-character paste into 3 existing characters is dropped whole, not truncated.
   */
  private int limit;

  /**
   * Ignored when numericOnly is set, because the numeric branch inserts the text as given.
   */
  private boolean toUppercase = false;
  /**
   * Set only through the constructor; when true, every insertion must leave the whole text a valid
   * decimal.
   */
  private boolean numericOnly = false;

  /**
   * Initial constructor.  
   * 
   * @param _limit int The maximum number of characters allowed in the text field.
   */
  public LimitJTextField(int _limit)
  {
	  limit = _limit;
  }

  /**
   * Initial constructor with uppercase transformation.  
   * 
   * @param _limit int The maximum number of characters allowed in the text field.
   * @param upper boolean Transform the characters to upper case before adding?
   */
  public LimitJTextField(int _limit, boolean upper)
  {
	  limit = _limit;
	  toUppercase = upper;
  }

  /**
   * Initial constructor with uppercase transformation and limited to numbers.  
   * 
   * @param _limit int The maximum number of characters allowed in the text field.
   * @param upper boolean Transform the characters to upper case before adding?
   * @param _numericOnly boolean Should the text field be limited to numeric values only?
   */
  public LimitJTextField(int _limit, boolean upper, boolean _numericOnly)
  {
	  limit = _limit;
	  toUppercase = upper;
	  numericOnly = _numericOnly;
  }

  /**
   * Implementation of the insertString() method of the document.  This is the new method
   * that will apply the character limit validation for the text field.
   */
  public void insertString(int offset, String  text, AttributeSet attributes) throws BadLocationException
  {

	  // A null insertion changes nothing.
	  if (text == null)
	  {
		  return;
      }
	  else if ((getLength() + text.length()) <= limit)
	  {
		  // -------------------------------------------
		  // check to see if it's supposed to be numeric
		  if (numericOnly)
		  {
			  // The whole text with the piece in place is checked, so a typed decimal point is kept
			  if (NumericUtility.isDecimalValid(new StringBuilder(getText(0, getLength())).insert(offset, text).toString()))
			  {
				  // An insertion that would make the full text invalid is dropped, so a typed
				  // letter in a numeric field simply does not appear.
				  super.insertString(offset, text, attributes);
			  }
		  }
		  else
		  {
			  if (toUppercase)
			  {
				  // The upper-cased text is inserted in place of what was typed or pasted.
				  text = text.toUpperCase();
			  }

			  super.insertString(offset, text, attributes);
		  }
	  }
  }

}
