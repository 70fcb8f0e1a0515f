/*
 * Renders a labelled text input in two table cells, adding error classes and the error message
 * when the field is invalid. validate applies the registered rules in map order and stops at the
 * first failure.
 */
package com.privorix.development.utilities.web.form;

public class inputTextField extends htmlComponent {
	
	public inputTextField() {
		
		setType(htmlComponent.HORIZONTAL_POSITION);
		
	}
	
	public String toHTML() {
		StringBuilder builder = new StringBuilder();

		builder.append("<td><label");
		if(! isValid()) {
			builder.append(" class=\"error\"");
		}
		builder.append(">" + getLabel() + "</label></td>");

		builder.append("<td><input id=\"" + getName() + "\" name=\"" + getName() + "\" ");
		builder.append("size=\"" + getSize() + "\"");
		if(! isValid()) {
			builder.append(" class=\"errorfield\"");
		}

		// The value attribute is written only after setValue received a non-null value, and it is
		// escaped so that quotes cannot close the attribute.
		if(hasValue()) {

			builder.append(" value=\"" + escapeAttribute(getValue()) + "\"");

		}

		builder.append(" " + getScriptCommands());

		builder.append(" />");
		
		if(! isValid()) {
			
			builder.append("<error_msg>" + getErrorMessage() + "</error_msg>");
			
		}
		
		builder.append("<br /><p id=\"" + getName() + "-info" + "\"></p>");

		// Add ending tag
		builder.append("</td>");

		return builder.toString();
	}
	
	// Escapes characters that would break out of an HTML attribute value
	private static String escapeAttribute(String text) {
		
		StringBuilder escaped = new StringBuilder();
		
		for(char c: text.toCharArray()) {
			
			switch(c) {
				case '&': escaped.append("&amp;"); break;
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				case '"': escaped.append("&quot;"); break;
				case '\'': escaped.append("&#39;"); break;
				default: escaped.append(c);
			}
			
		}
		
		return escaped.toString();
		
	}
	
	public boolean validate() {
		
		for(ValidationRule rule: getValidationRules().values()) {
			
			try {
				
				// Each rule overwrites the validity flag, so with no rules the result is whatever
				// was last set. The finally block records the outcome on every rule that was
				// applied, including a rule that threw an exception, while rules after a failure
				// keep their earlier state.
				setValid(rule.applyRule());
				
				if(! isValid()) {
					
					return false;
					
				}
				
			} catch (Exception t) {
				
				t.printStackTrace();
				
				setValid(false);
				
				return false;
				
			} finally {
				
				rule.setPassed(isValid());
				
			}
			
		}
		
		return isValid();
		
	}
	
	public boolean validate(String name, ValidationRule rule) {
		
		addValidationRule(name, rule);
		
		return validate();
		
	}
	
}
