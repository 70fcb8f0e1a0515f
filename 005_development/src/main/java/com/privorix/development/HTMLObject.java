/*
 * Declares the contract for named, described objects that render themselves as HTML. They hold
 * their content either as an ordered list of values or as a key-to-value table, with setters that
 * replace or fill either store.
 */
package com.privorix.development;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public interface HTMLObject {
    public String getName();
    public void setName(String label);
    public String getDescprition();
    public void setDescription(String description);
    public String toHTML();
    public Vector<Object> getObjectSet();
    public Enumeration getObjects();
    public Hashtable<Object, Object> getObjectTable();
    public void setValue(Object object, Object value);
    public Object getValue(Object object);
    public Enumeration getTableObjects();
    public int getTableSize();
    public void setObjects(Vector<Object> objectSet);
    public void setObjects(String[] objectSet);
    public void setObjects(Hashtable<Object, Object> objectSet);
    public void removeElements();
}
