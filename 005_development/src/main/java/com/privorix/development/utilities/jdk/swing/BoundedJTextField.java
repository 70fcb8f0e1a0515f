/*
 * A text field that carries form metadata beside its text: a required flag and a warning message,
 * which are only stored and returned here.
 */
package com.privorix.development.utilities.jdk.swing;

import javax.swing.JTextField;
import javax.swing.text.Document;

public class BoundedJTextField extends JTextField {

    public static final int NOT_REQUIRED = 0;
    public static final int REQUIRED = 1;
    /**
     * Only the value REQUIRED makes isRequired true; any other int, not just NOT_REQUIRED, reads
     * as not required.
     */
    private int required_flag;
    
    //store any warning information here
    private String warning_message;
	
	/**
	 * Each constructor calls this after super, so every field starts as not required.
	 */
	private final void init(){
	    required_flag = NOT_REQUIRED;
	}
	
	public BoundedJTextField() {
	    super();
	    init();
	}

	public BoundedJTextField(int columns) {
	    super(columns);
	    init();
	}
	
	public BoundedJTextField(String s) {
	    super(s);
	    init();
	}

	public BoundedJTextField(String text, int columns) {
	    super(text,columns);
	    init();
	}

	public BoundedJTextField(Document doc, String text, int columns) {
	    super(doc,text,columns);
	    init();
	}
	
	public void setRequiredField(int i){
	    required_flag = i;
	}
	
	public boolean isRequired(){
	    return (required_flag == REQUIRED);
	}
	
	public void setWarningMessage(String s){
	    warning_message = s;
	}
	
	public String getWarningMessage(){
	    return warning_message;
	}
}
