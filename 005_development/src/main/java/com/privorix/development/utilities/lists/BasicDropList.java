/*
 * Renders a string array as an HTML select whose name and size come from UtilityProcessor, with
 * one option per element. A null array becomes a single blank option.
 */
package com.privorix.development.utilities.lists;

import com.privorix.development.utilities.UtilityProcessor;

public class BasicDropList extends UtilityProcessor
{

  private String[] elements;

  public BasicDropList()
  {
  }

  public BasicDropList(String[] elements)
  {
    this.elements = elements;
  }

  public String toHTML()
  {
    // Going through getList means the loop never sees a null array.
    elements = getList();
    StringBuffer bf = new StringBuffer();
    bf.append("<select name=\"" + this.getName() + "\" size =\"" +
              this.getSize() + "\">");
    for (int i = 0; i < elements.length; i++)
    {
      bf.append("<option>" + elements[i] + "</option>");
    }

    bf.append("</select>");
    return bf.toString();
  }

  public String[] getList()
  {
    // The blank placeholder is stored, so later calls return the same one-element array.
    if (elements == null)
      elements = new String[] {" "};
    return elements;
  }
}
