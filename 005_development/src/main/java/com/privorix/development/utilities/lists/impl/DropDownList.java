/*
 * Renders the objects enumerated from HTMLSetObject as an HTML select, one option per object, and
 * marks an option selected when it equals the selected item. Every object must be a String, or the
 * cast in the loop throws.
 */
package com.privorix.development.utilities.lists.impl;

import com.privorix.development.utilities.HTMLSetObject;

import java.io.Serializable;
import java.util.Enumeration;

public class DropDownList extends HTMLSetObject implements Serializable
{

  public String toHTML()
    {
      Enumeration e = getObjects();
      StringBuffer bf = new StringBuffer();
      bf.append("\n<select size ='" + this.getSize() + "' ");
      bf.append("name='" + this.getName() + "'>\n");

      while (e.hasMoreElements())
      {
	String temp = (String) e.nextElement();
	bf.append("<option");
	// The selected-item check is made per option, so duplicate strings are all marked selected.
	if ((this.hasSelectedItem()) &&
	     (this.getSelectedItem().equals(temp)))
	{
	  bf.append(" selected");
	}

	bf.append(">" + temp + "</option>\n");
      }
      bf.append("</select>\n");
      return bf.toString();
    }

}
