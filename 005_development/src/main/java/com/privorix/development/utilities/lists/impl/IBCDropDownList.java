/*
 * Renders objectDropDownList's table as an HTML select. Options follow the key order from
 * HashUtility.getKeysSorted, each using the key as its value and getValue(key) as its text. An
 * option is marked selected when its key equals the selected item. setActionCommand may add one
 * extra attribute to the select tag. The parent's JavaScript text and disabled settings are not
 * written here.
 */
package com.privorix.development.utilities.lists.impl;

import com.privorix.development.utilities.jdk.hashtable.HashUtility;

/**
 * This drop down list contains objects from a hashtable where the keys are the
 * values of the select options and values are the values of the cell. Hence the
 * hashtable key,value pair is used as the option, value pair.
 */
public class IBCDropDownList extends objectDropDownList
{

/**
 * False until setActionCommand is called; nothing here sets it back.
 */
private boolean hasActionCommand    = false;
private String  actionName;
private String  actionValue;

  public String toHTML()
  {
    HashUtility hu = new HashUtility(getObjectTable());
    // The key order fixes the option order, independent of the table's own iteration order.
    String[] keys  = hu.getKeysSorted();
    StringBuffer bf = new StringBuffer();
    bf.append("\n<select size=\"" +
              this.getSize() + "\" ");
    bf.append("name=\"" + this.getName() + "\"");
    if (hasActionCommand)
      bf.append(" "+getActionName()+"=\""+getActionValue()+"\"");
    bf.append(">\n");

    for (int i = 0; i < keys.length; i++)
    {
      String option = keys[i];
      bf.append("<option value=\"" + option + "\"");
      // Unlike the parent, only the key is compared, not the displayed value.
      if ( (this.hasSelectedItem()) &&
          (this.getSelectedItem().equals(option)))
      {
        bf.append(" selected");
      }

      bf.append(">" + this.getValue(option) + "</option>\n");
    }

    bf.append("</select>\n");
    return bf.toString();
  }
  
    /**
     * This method sets the name and value of an action command.
     * 
     * @param actionName String Name of the action command to set.
     * @param actionValue String Value of the action command to set.
     */
    public void setActionCommand(String actionName, String actionValue)
      {
	// Calling this again replaces the earlier name and value, since only one action attribute is
	// kept.
	hasActionCommand = true;
	this.actionName   = actionName;
	this.actionValue  = actionValue;
      }
      
     private String getActionName()
       {
	 return actionName;
       }
       
     private String getActionValue()
       {
	 return actionValue;
       }


}
