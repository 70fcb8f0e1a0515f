/*
 * Base for a single check on one field value: a subclass implements applyRule against
 * value_to_test, which the owning component fills in through setValue. The caller records the
 * outcome with setPassed and reads getInvalidMessage for failed rules.
 */
package com.privorix.development.utilities.web.form;

public abstract class ValidationRule {
	
	public ValidationRule() {
		
	}
	
	String rule_name;
	
	public ValidationRule(String name) {
		
		rule_name = name;
		
	}
	
	/**
	 * Goes through setInvalidMessage, which is final, so subclasses cannot change how the message
	 * is stored.
	 */
	public ValidationRule(String name, String _invalid_message) {
		
		this(name);
		
		setInvalidMessage(_invalid_message);
		
	}
	
	public String getName() {
		
		return rule_name;
		
	}
	
	// Message shown when the rule fails
	String invalid_message;
	
	// This method will apply the rule on the value of the field and
	// return whether it is valid or not
	public abstract boolean applyRule();
	
	public void setName(String name) {
	
		rule_name = name;
		
	}
	
	public String getInvalidMessage() {
		
		return invalid_message;
		
	}
	
	public final void setInvalidMessage(String _message) {
		
		invalid_message = _message;
		
	}
	
	String applies_to;
	
	public void setAppliesTo(String applies) {
		
		applies_to = applies;
		
	}
	
	public String getAppliesTo() {
		
		return applies_to;
		
	}
	
	public void setValue(String value) {
		
		value_to_test = value;
		
	}
	
	public String getValueToTest() {
		
		return value_to_test;
		
	}
	
	/**
	 * The value starts empty and passed_test starts true, so a rule that has never been applied
	 * reports as passed.
	 */
	String value_to_test = "";
	
	boolean passed_test =  true;
	
	public boolean Passed() {
		
		return passed_test;
		
	}
	
	public void setPassed(boolean _pass) {
		
		passed_test = _pass;
		
	}

	public final static String EMPTY_FIELD_MESSAGE = "The field can not be empty.";
	
	public final static String INVALID_DATE_MESSAGE = "The value must be a valid date.";

}
