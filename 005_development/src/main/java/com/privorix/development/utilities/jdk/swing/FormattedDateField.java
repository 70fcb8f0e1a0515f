package com.privorix.development.utilities.jdk.swing;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTextField;

/**
 * Text field that accepts dates in any of six formats, keeps the typed text as value, and can show
 * a fixed display format.
 */
public class FormattedDateField extends JTextField {

    //---------------------------------------------------
    // CONST FORMATS
    //---------------------------------------------------
    private DateFormat DATE_FORMAT_0 = new SimpleDateFormat("MM-dd-yyyy");
    /**
     * Each field gets its own SimpleDateFormat instances because they are not thread-safe and
     * validDateTest changes their leniency.
     */
    private DateFormat DATE_FORMAT_1 = new SimpleDateFormat("MM/dd/yyyy");
    private DateFormat DATE_FORMAT_2 = new SimpleDateFormat("MMddyyyy");
    private DateFormat DATE_FORMAT_3 = new SimpleDateFormat("yyyy-MM-dd");
    private DateFormat DATE_FORMAT_4 = new SimpleDateFormat("yyyy/MM/dd");
    private DateFormat DATE_FORMAT_5 = new SimpleDateFormat("yyyyMMdd");
    
    private DateFormat DISPLAY_FORMAT;
    
    //---------------------------------------------------
    // contains the array index corresponding to a
    // previously used available format that matched
    // the value checked as a valid date.
    //---------------------------------------------------
    private int validatedFormatID = -1;
    
    //---------------------------------------------------
    // contains the list of formats we will attempt to 
    // use in order to parse & lock down the date of the 
    // JTextField
    //---------------------------------------------------
    private DateFormat[] availableFormats = new DateFormat[6]; 
    
    //---------------------------------------------------
    // True if we pass in the display format
    // (locks it down for good.)
    //---------------------------------------------------
    private boolean useDisplayFormat = false;
    
    private String value = "";
    
    public FormattedDateField() {
        super();
        availableFormats[0] = DATE_FORMAT_0;
        availableFormats[1] = DATE_FORMAT_1;
        availableFormats[2] = DATE_FORMAT_2;
        availableFormats[3] = DATE_FORMAT_3;
        availableFormats[4] = DATE_FORMAT_4;
        availableFormats[5] = DATE_FORMAT_5;
        addFocusListener(new internalFocusListener());
    }
    
    public FormattedDateField(DateFormat dateformat){
        this();
        setDisplayFormat(dateformat);
        useDisplayFormat = true;
    }
    
    public void clearText(){
    	super.setText("");
    	setValue("");
    }
    
    /**
     * Parses the value with the format that validates it now; null when no format does.
     */
    public String getText(DateFormat myFormat){
    	if(super.getText() != null && super.getText().length() > 0 && validateDate(getValue())){
        	Date myDate = getDate(getValue(), availableFormats[validatedFormatID]);
        	if(myDate != null)
        		return myFormat.format(myDate);
    	}
    	return null;
    }
    
    public void setText(String t){
    	// setText() is used instead of setValue() to
    	// proactively set the value and determine
    	// the appropriate format ID
		validatedFormatID = -1;
		if(validateDate(t)){
			setValue(t);
			if(useDisplayFormat){
				// only perform this function if we already hit the validate date
				// so we know we are parsing the correct date format and that
				// the ID is in the right range.
				Date myDate = getDate(t, availableFormats[validatedFormatID]);
				if(myDate != null)
					super.setText(getDisplayFormat().format(myDate));
			}else
				super.setText(t);
		}else
			clearText();
    }

    public static Date getDate(String date, DateFormat sdf) {
        if (date != null && date.length()>0) {
            try {
                return sdf.parse(date);
            }catch (ParseException e) {
                System.out.println(e.getMessage() + " " + date);
            }catch (IllegalArgumentException e){
                System.out.println("Invalid date " + date);
            }
        }
        return null;
    }
    
    public boolean validateDate(String dateString){
        validatedFormatID = -1;
        if(dateString != null && dateString.length() > 0){
            //---------------------------------------------------------------------
            // see if it matches any of our own formats. If it hits one of 
            // them record the ID and quickly return
            //---------------------------------------------------------------------
            for (int i = 0;i < availableFormats.length;i++){
                if(validDateTest(availableFormats[i],dateString)){
                    validatedFormatID = i;
                    break;
                }
            }
            return (validatedFormatID != -1);
        }
        return false;
    }
    
    //---------------------------------------------------
    // helper for verifying the date
    //---------------------------------------------------
    private boolean validDateTest(DateFormat df, String dateString) {
        boolean valid = false;
        try{
            // ensure strict parsing
            // This changes the shared format instance, so it stays non-lenient for every later
            // parse as well.
            df.setLenient(false);
            // parse the date
            df.parse(dateString);
            valid = true;
        }catch (ParseException e){
        }catch (IllegalArgumentException e){
        }
        return valid;
    }
    
    //---------------------------------------------------
    // return the appropriate format based 
    // upon the input verification
    //---------------------------------------------------
    public DateFormat getValidatedDateFormat(){
        if(validatedFormatID == -1)
            return null;
        return availableFormats[validatedFormatID];
    }
    
    public void setDisplayFormat(DateFormat displayFormat){
        DISPLAY_FORMAT = displayFormat;
    }
    
    public DateFormat getDisplayFormat(){
        if(DISPLAY_FORMAT != null)
            return DISPLAY_FORMAT;
        // Without an explicit display format, MM-dd-yyyy is used.
        return DATE_FORMAT_0;
    }
    
    private void setValue(String s){
    	value = s;
    }
    
    public String getValue(){
    	return value;
    }
    
    public void setTextToValue(){
    	super.setText(getValue());
    }

    public class internalFocusListener extends FocusAdapter{
    	public internalFocusListener(){
    		super();
    	}
    	public void focusGained(FocusEvent evt){
    		FormattedDateField c = (FormattedDateField)evt.getSource();
    		// On focus the raw typed value is shown again for editing in place of the display
    		// form.
    		c.setTextToValue();
    		c.setSelectionStart(0);
    		c.setSelectionEnd(0);
    	}
    	public void focusLost(FocusEvent evt){
    		FormattedDateField c = (FormattedDateField)evt.getSource();
    		String s = c.getText();
    		// Temporary focus loss, such as switching windows, keeps the text unreformatted.
    		if(evt.isTemporary())
    			return;
    		c.setText(s);
    	}
    }
    
}
