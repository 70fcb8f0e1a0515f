/*
 * Checks a request against a list of required parameter names. It returns the names whose value is
 * missing, blank or contains a control character. Every method reaches the list through
 * getRequiredFields, which creates it on first use, so the public field can be null until then.
 */
package com.privorix.development.utilities.beans;

import com.privorix.development.utilities.text.TextUtilities;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.ServletRequest;

public class RequiredFieldCheck implements Serializable {

    public Vector<String> requiredFields;

    public RequiredFieldCheck() {
    }

    public Vector<String> check(ServletRequest request) {
        String name;
        String value;
        Vector<String> results = new Vector<String>();
        // Results keep the order in which names were added. A name added twice is checked twice
        // and can appear twice.
        for (Enumeration en = getRequiredFields().elements(); en.hasMoreElements();) {
            name = (String) en.nextElement();
            value = request.getParameter(name);
            if (this.checkValue(value)) {
                results.addElement(name);
            } else if (TextUtilities.hasControlChar(value) > -1) {
                results.addElement(name);
            }
        }//end for
        return results;
    }//end check

    public boolean isRequired(String name) {
        return getRequiredFields().contains(name);
    }//end isRequired

    public void addRequiredField(String name) {
        getRequiredFields().addElement(name);
    }//end addRequiredField

    public void removeRequiredField(String name) {
        // Vector.remove drops only the first matching entry.
        getRequiredFields().remove(name);
    }//end removeRequiredField

    public void clearRequiredFields() {
        getRequiredFields().removeAllElements();
    }//end clearRequiredFields

    public Vector<String> getRequiredFields() {
        if (requiredFields == null) {
            requiredFields = new Vector<String>();
        }
        return requiredFields;
    }//end getRequiredFields

    public static boolean checkValue(String value) {
        // Only null, "" and a single space count as empty here. Two spaces pass this check.
        if (value == null || value.equals("") || value.equals(" ")) {
            return true;
        } else {
            return false;
        }
    }//end checkValue
}//end RequiredFieldCheck
