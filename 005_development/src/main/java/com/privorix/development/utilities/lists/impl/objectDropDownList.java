/*
 * Renders HTMLTableObject's table as an HTML select. Each enumerated object, which must be a
 * String, is the option text, and getValue of it is the option value. Optional JavaScript text and
 * a disabled flag go into the opening tag. The selected item may match either an option's text or
 * its value. With setDisabledNotSelected, every other option is disabled, but only when a selected
 * item exists.
 */
package com.privorix.development.utilities.lists.impl;

import com.privorix.development.utilities.HTMLTableObject;

import java.util.Enumeration;

/**
 * This drop down list renders the objects of the table as select options,
 * using each object as the option text and its table value as the option value.
 */

public class objectDropDownList extends HTMLTableObject
{
  // javascript commands
  private String jsCmds;

  // booleans
  private boolean hasJSCmds           = false;
  /**
   * Adds disabled to the select tag itself.
   */
  private boolean disabled            = false;
  /**
   * When set, every option other than the selected one is disabled.
   */
  private boolean disabled_not_selected = false;
  /**
   * Scratch flag for the current option only; it is reset before each option is checked.
   */
  private boolean skip_selected       = false;



/**
   * Generates the HTML select element from the properties and data given.
   *
   * @return String containing the HTML compatible code for the select element.
   */
    public String toHTML()
    {
      Enumeration e = getTableObjects();
      StringBuffer bf = new StringBuffer();
      bf.append("\n<select size ='" + this.getSize() + "' ");
      // The trailing space lets the JavaScript text be appended straight after the name attribute.
      bf.append("name='" + this.getName() + "' ");

          // Add on any possible javascript modifications
          if (hasJSCmds)
            bf.append(getJsCommands());

          // Determine if this drop down list is disabled
          if (isDisabled())
            bf.append(" disabled");

      bf.append(">\n");
      while (e.hasMoreElements())
      {
	String option = (String) e.nextElement();

        bf.append("<option value='" + getValue(option) + "'");
        
        if (hasSelectedItem())
        {
          skip_selected = false;
          // Example: an option "Miami" with value "MIA" is selected when the selected item is
          // either "Miami" or "MIA".
          if (getSelectedItem().equals(option) ||
              getSelectedItem().equals(getValue(option)))
          {
            bf.append(" selected");
            skip_selected = true;
          }

          // Example: with this flag on and "MIA" selected, every other option gets disabled. With
          // no selected item, no option is disabled.
          if (getDisabledNotSelected() && !skip_selected)
          {
            bf.append(" disabled");
            skip_selected = false;
          }
        }

	bf.append(">" + option + "</option>\n");
      }
      bf.append("</select>\n");
      return bf.toString();
    }


    /**
     * This method sets the HTML  javascript commands for the cell data.
     *
     * @param cmds javascript commands to be added.
     */
    public void setJsCommands(String cmds)
      {
	// A null argument would throw here, and an empty string keeps any earlier commands; once set,
	// the commands cannot be switched off.
	if(!cmds.isEmpty())
	  {
	    hasJSCmds = true;
	    jsCmds = cmds;
	  }
      }

    /**
      * This method returns the HTML javascript commands for the cell data.
      *
      * @return String The html javascript commands which have been set.
     */
    public String getJsCommands()
    {
	return jsCmds;
    }

  /**
   * Is this drop down list disabled?
   *
   * @param _disabled boolean Disable the drop down list?
   */
  public void setDisabled(boolean _disabled)
  {
    disabled = _disabled;
  }

  /**
   * Return if this drop down list is disabled or not.
   *
   * @return boolean Is it disabled?
   */
  public boolean isDisabled()
  {
    return disabled;
  }

  public void setDisabledNotSelected(boolean _d_ns)
  {
    disabled_not_selected = _d_ns;
  }

  public boolean getDisabledNotSelected()
  {
    return disabled_not_selected;
  }

}
