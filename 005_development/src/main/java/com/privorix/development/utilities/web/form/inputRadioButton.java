/*
 * Renders one radio input per item, on separate lines or side by side depending on the position
 * setting, followed by a hidden input with the value U under the same name. validate(request)
 * marks the field invalid when that fallback is what the request returns.
 */
package com.privorix.development.utilities.web.form;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

// A radio button only allows one value at all times
public class inputRadioButton extends htmlComponent {
	
	public inputRadioButton() {
		
		setType(1);
		
	}
	
	private LinkedHashMap<String, String> items;
	
	public void setValues(LinkedHashMap<String, String> _items) {
		
		items = _items;
		
	}
	
	public String toHTML() {
		
		StringBuilder builder = new StringBuilder();
		
		for(Map.Entry<String, String> entries: items.entrySet()) {
			
			builder.append("<input type='radio' name='");
			builder.append(getName());
			builder.append("' value='");
			builder.append(entries.getKey());
			builder.append("' />");
			builder.append(entries.getValue());
			builder.append("</td>");
			
			if(getPosition() == VERTICAL_POSITION) {
				
				builder.append("<br />");
				
			} else {
				
				builder.append("&nbsp;&nbsp;");
				
			}
			
		}
		
		// Hidden fallback value sent when no option is selected
		builder.append("<input type='hidden' name='");
		builder.append(getName());
		builder.append("' value='U' />");
		
		return builder.toString();
		
	}
	
	public boolean validate() {
		
		return isValid();
		
	}
	
	public boolean validate(HttpServletRequest request) {
		
		String param = request.getParameter(getName());
		
		// getParameter returns the first value sent for the name. Because the radios come before
		// the hidden input in the markup, U comes first only when no radio is checked. The method
		// sets the field invalid but never back to valid.
		if("U".equals(param)) {
			
			setValid(false);
			
		}
		
		return validate();
		
	}
	
}
