/*
 * Returns the keys or the values of a wrapped Hashtable as sorted String arrays. Both methods copy
 * the table's enumeration into an array sized by size() and pass it to ArrayUtility.sort. Every
 * key or value read must be a String, or the cast throws ClassCastException.
 */
package com.privorix.development.utilities.jdk.hashtable;

import com.privorix.development.utilities.jdk.array.ArrayUtility;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <p> This is a utility wrapper class for Java's hashtable class.</p>
 *
 *
 */
public class HashUtility {

    Hashtable table;

    /**
     * Private, so a table must always be supplied.
     */
    private HashUtility() {
    }//end constructor

    public HashUtility(Hashtable table) {
        this.table = table;
    }//end constructor

    public String[] getKeysSorted() {
        Enumeration e = table.keys();
        // An empty table gives an empty array.
        String[] keys = new String[table.size()];
        int i = 0;

        while (e.hasMoreElements()) {
            keys[i] = (String) e.nextElement();
            i++;
        }

        // Sorts the array in place before it is returned.
        ArrayUtility.sort(keys);

        return keys;
    }//end getKeysSorted

    public String[] getValuesSorted() {
        Enumeration e = table.elements();
        // The values are copied in the table's enumeration order, which the sort then replaces.
        String[] values = new String[table.size()];
        int i = 0;

        while (e.hasMoreElements()) {
            values[i] = (String) e.nextElement();
            i++;
        }

        ArrayUtility.sort(values);

        return values;
    }//end getValuesSorted
}//end HashUtility
