/*
 * Ignores any inherited objects and always renders the fixed list from IBCConstants, with each
 * option's value taken from cityCode and its text from cityName at the same index.
 */
package com.privorix.development.utilities.lists.impl;

public class IBCDestinationList extends DropDownList implements IBCConstants
{
  public String toHTML()
  {
    StringBuffer bf = new StringBuffer();
    bf.append("\n<select size =\"" + this.getSize() + "\" ");
    bf.append("name=\"" + this.getName() + "\">\n");
    // The loop runs over cityName's length and reads cityCode at the same index, so cityCode must
    // be at least as long.
    for (int i = 0; i < cityName.length; i++)
    {
     bf.append("<option");
     bf.append(" value=\""+ cityCode[i] + "\"");
     bf.append(">" + cityName[i] + "</option>\n");
    }

    bf.append("</select>\n");
    return bf.toString();
  }

}
