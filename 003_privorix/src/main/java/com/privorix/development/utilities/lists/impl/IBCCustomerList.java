/*
 * Renders the list's customers as an HTML select element. The objects are sorted with
 * ArrayUtility, and the list's own object set is rewritten into that sorted order while the markup
 * is built. Option value i therefore refers afterwards to the i-th element of the set. Customer
 * names are HTML-escaped before output.
 */
package com.privorix.development.utilities.lists.impl;

import com.privorix.courier.Customer;
import com.privorix.development.utilities.jdk.array.ArrayUtility;

public class IBCCustomerList extends DropDownList {	
        
    public String toHTML(){
        // Every element must be a Customer, or the cast below throws partway through, after the
        // set has already been cleared.
        Object[] arr = getObjectSet().toArray();
        ArrayUtility.sort(arr);
        getObjectSet().removeAllElements();
        
	    StringBuffer bf = new StringBuffer();
	    bf.append("\n<select size ='" + getSize() + "' " );
        bf.append("name='" + getName() + "'>\n");
      	
        // Refill the object set in sorted order so option values match positions
        for(int i=0; i < arr.length; i++){            
		    Customer temp = (Customer)arr[i];
            getObjectSet().add(temp);
		    bf.append( "<option");
            bf.append( " value=\"" + i + "\"" );
            
            // Selection compares the selected item with the customer's name, not the option index,
            // so every customer with a matching name is marked selected, duplicates included.
            if(this.hasSelectedItem()){
                if( this.getSelectedItem().equals( temp.getName()) ){
                    bf.append( " selected");
                }
            }
            bf.append( ">" + escapeHTML(temp.getName()) + "</option>\n" );
	    }
        
	    bf.append("</select>\n");		
	    
        return bf.toString();
	}

    /**
     * Escapes the five HTML-significant characters so a name cannot break the markup; "A&B"
     * becomes "A&amp;B". Null stays null.
     */
    private static String escapeHTML(String text){
        if(text == null){
            return null;
        }
        StringBuilder out = new StringBuilder(text.length());
        for(int i = 0; i < text.length(); i++){
            char c = text.charAt(i);
            switch(c){
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }
    
    
    
}
