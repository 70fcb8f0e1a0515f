/*
 * Renders a single checkbox input followed by its label, and reports the validity flag as set
 * without applying any rules.
 */
package com.privorix.development.utilities.web.form;

public class inputCheckBox extends htmlComponent {
	
	public inputCheckBox() {
		
		// The type is 3, the length of TYPE_SELECTOR.
		setType(TYPE_SELECTOR.length);
		
	}
	
	public String toHTML() {
		
		StringBuilder builder = new StringBuilder();
		
		builder.append("<input type='checkbox' name='");
		builder.append(getName());
		builder.append("' value='");
		builder.append(getValue());
		builder.append("' />");
		builder.append(getLabel());
		
		return builder.toString();
		
	}
	
	public boolean validate() {
		
		return isValid();
		
	}
	
}
