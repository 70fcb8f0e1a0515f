/*
 * Base for form fields. It holds name, label, value, size, type, validity and error text, and
 * keeps a lazily created map of named validation rules. setValue forwards each non-null value to
 * every rule already registered, so rules must be added before the value is set to see it.
 * Subclasses supply validate and toHTML. EmptyFieldRule and DateFieldRule are inner rules that
 * read the value copied into them.
 */
package com.privorix.development.utilities.web.form;

import com.privorix.development.utilities.time.TimeUtilities;

import java.util.HashMap;

public abstract class htmlComponent {
	
	public void setName(String _name) {
		
		name = _name;
		
	}
	
	public String getName() {
		
		return name;
		
	}
	
	public void setLabel(String _label) {
		
		label = _label;
		
	}
	
	public String getLabel() {
		
		return label;
		
	}
	
	public void setValue(String _value) {
		
		// A null value is ignored, leaving both value and hasVal unchanged; an empty string still
		// counts as a value.
		if (null != _value) {
			for(ValidationRule rule: getValidationRules().values()) {
				rule.setValue(_value);
			}
			value = _value;
			hasVal = true;
		}
		
	}
	
	String value = "";
	
	public String getValue() {
		
		return value;
		
	}
	
	public boolean hasValue() {
		
		return hasVal;
		
	}
	
	String label;
	
	int type;
	
	String name;
	
	String scriptCommands = "";
	
	public void setType(int _type) {
		
		type = _type;
		
	}
	
	public int getType() {
		
		return type;
		
	}
	
	int size;
	
	public void setSize(int _size) {
		
		size = _size;
		
	}
	
	public int getSize() {
		
		return size;
		
	}
	
	public void addValidationRule(String name, ValidationRule rule) {
		
		// The rule takes the map key as its name, and a second rule under the same key replaces
		// the first.
		rule.setName(name);
		
		getValidationRules().put(name,rule);
		
	}
	
	public ValidationRule getValidationRule(String name) {
		
		return getValidationRules().get(name);
		
	}
	
	public HashMap<String, ValidationRule> getValidationRules() {
		
		if (validRules == null) {
			validRules = new HashMap<String, ValidationRule>();
		}
		
		return validRules;
		
	}
	
	public boolean hasValidationRules() {
		
		return ! getValidationRules().isEmpty();
		
	}
	
	// Default rule to make sure the field is not empty
	public class EmptyFieldRule extends ValidationRule {
			
		public EmptyFieldRule() {
			
			super("Empty-field-rule");
			setInvalidMessage(EMPTY_FIELD_MESSAGE);
			
		}
		
		public boolean applyRule() {
			
			// A rule given a null value directly would throw a NullPointerException here rather
			// than return false.
			return ! value_to_test.isEmpty();
			
		}
	
	}
	
	// This is a class that provides the date field rule
	public class DateFieldRule extends ValidationRule {
		
		/**
		 * No name is set here, so getName returns null until addValidationRule assigns one.
		 */
		public DateFieldRule() {
			
			setInvalidMessage(INVALID_DATE_MESSAGE);
			
		}
		
		public String formatOfDate;
		
		public boolean applyRule() {
			
			boolean valid = false;
			
			try {
				
				TimeUtilities.getDateFromString(value_to_test,formatOfDate);
				
				valid = true;
				
			} catch (Exception t) {
				
				// If getDateFromString throws an Error instead, the second handler returns valid,
				// which is still false because the assignment after the call was never reached.
				valid = false;
				
			} catch (Throwable e) {
				
				return valid;
				
			}
			
			return valid;
			
		}
		
		public void setDateFormat(String _formatOfDate) {
			
			formatOfDate = _formatOfDate;
			
		}
		
		public String getDateFormat() {
			
			return formatOfDate;
			
		}
	
	}
	
	/**
	 * The rule returned is not added to the rule map; it captures the label and the current value
	 * at the time of the call.
	 */
	public EmptyFieldRule getDefaultValidationRule() {
		
		EmptyFieldRule emptyFieldRule = new EmptyFieldRule();
		
		emptyFieldRule.setAppliesTo(getLabel());
		
		emptyFieldRule.setValue(getValue());
		
		return emptyFieldRule;
		
	}
	
	public HashMap<String, ValidationRule> validRules;
	
	boolean isValid = true;
	
	public void setValid(boolean _valid) {
		
		isValid = _valid;
		
	}
	
	public boolean isValid() {
		
		return isValid;
		
	}
	
	public void setScriptCommands(String cmds) {
		
		scriptCommands = cmds;
		
	}
	
	public String getScriptCommands() {
		
		return scriptCommands;
		
	}
	
	String err_message = "";
	
	public void setErrorMessage(String _err_msg) {
		
		err_message = _err_msg;
		
	}
	
	public String getErrorMessage() {
		
		return err_message;
		
	}
	
	private boolean hasVal = false;
	
	public abstract boolean validate();
	
	public abstract String toHTML();
	
	public static final String[] TYPE_SELECTOR = {
		"TextField",
		"PasswordField",
		"Checkbox"
	};
	
	public static final int HORIZONTAL_POSITION = 0;
	
	public static final int VERTICAL_POSITION = 1;
	
	private int sel_pos = VERTICAL_POSITION;
	
	public void setPosition(int sel_position) {
		
		sel_pos = sel_position;
		
	}
	
	public int getPosition() {
		
		return sel_pos;
		
	}

}
