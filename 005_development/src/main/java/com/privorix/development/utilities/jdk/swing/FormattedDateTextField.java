package com.privorix.development.utilities.jdk.swing;

import javax.swing.JTextField;

/**
 * Text field whose document accepts only input shaped like the display date pattern.
 */
public class FormattedDateTextField extends JTextField {

    private String DATE_FORMAT_0 = "MM-dd-yyyy";
    private String DATE_FORMAT_1 = "MM/dd/yyyy";
    private String DATE_FORMAT_2 = "MMddyyyy";
    private String DATE_FORMAT_3 = "yyyy-MM-dd";
    private String DATE_FORMAT_4 = "yyyy/MM/dd";
    private String DATE_FORMAT_5 = "yyyyMMdd";
    private String DISPLAY_FORMAT;
    
//    contains the list of formats we will attempt to 
//    use in order to parse & lock down the date of the 
//    JTextField
    private String[] availableFormats = new String[6]; 
    
//    True if we pass in the display format
//    (locks it down for good.)
    private boolean useDisplayFormat = false;
    
    public FormattedDateTextField() {
        super();
        availableFormats[0] = DATE_FORMAT_0;
        availableFormats[1] = DATE_FORMAT_1;
        availableFormats[2] = DATE_FORMAT_2;
        availableFormats[3] = DATE_FORMAT_3;
        availableFormats[4] = DATE_FORMAT_4;
        availableFormats[5] = DATE_FORMAT_5;
    }
    
    /**
     * The document is installed only by this constructor; the no-argument constructor keeps the
     * default document.
     */
    public FormattedDateTextField(String displayFormat){
        this();
        setDisplayFormat(displayFormat);
        setDocument();
    }
    
    public void setDocument(){
        super.setDocument(new JDateFieldFilter(getDisplayFormat()));
    }
    
    public String getDisplayFormat(){
        // The first call falls back to MM-dd-yyyy, and that also sets useDisplayFormat.
        if(DISPLAY_FORMAT == null)
            setDisplayFormat(availableFormats[0]);
        return DISPLAY_FORMAT;
    }
    
    public void setDisplayFormat(String format){
        DISPLAY_FORMAT = format;
        useDisplayFormat = true;
    }
    
}
