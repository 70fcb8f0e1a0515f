/*
 * Holds named components in a HashMap and renders them inside a form element. The order of the
 * fields follows the map, not the order in which they were added. validateComponents collects
 * failure messages keyed by component label.
 */
package com.privorix.development.utilities.web.form;

import java.util.HashMap;

public class inputForm {
	
	public inputForm(String formName) {
		
		form_name = formName;
		
	}
	
	private String form_name;
	
	public String toHTML() {
		
		StringBuilder fields = new StringBuilder();
		for(htmlComponent comp: getComponents().values()) {
			
			fields.append(comp.toHTML());
			
		}
		return "<form name=" + form_name + ">" + fields + "</form>";
		
	}
	
	private HashMap<String, htmlComponent> components;
	
	public void addComponent(String name, htmlComponent comp) {
		
		getComponents().put(name,comp);
		
	}
	
	public htmlComponent getComponent(String name) {
		
		return getComponents().get(name);
		
	}
	
	public HashMap<String, htmlComponent> getComponents() {
		
		if(components == null) {
			
			components = new HashMap();
			
		}
		
		return components;
		
	}
	
	public void validateComponents() {
		
		// Loop through all components and validate them
		for(htmlComponent comp: getComponents().values()) {
			
			// validate is expected to have set each rule's passed flag, which the loop below
			// reads.
			if (! comp.validate()) {
				
				// Loop through all the rules that failed on this component
				// to set the message
				for (ValidationRule rule: comp.getValidationRules().values()) {
					
					if(! rule.Passed()) {
					
						// Messages are keyed by label, so a later failing rule or a component with
						// the same label overwrites an earlier entry. The map is never cleared, so
						// messages from earlier calls remain.
						getValidationMessages().put(comp.getLabel(), rule.getInvalidMessage());
					
					}
					
				}
				
			}
			
		}
		
	}
	
	private HashMap<String, String> validationMessages;
	
	public HashMap<String, String> getValidationMessages() {
		
		if (validationMessages == null) {
			
			validationMessages = new HashMap();
			
		}
		
		return validationMessages;
		
	}
	
	public boolean hasValidationMessages() {
		
		return ! getValidationMessages().isEmpty();
		
	}
	
}
