/*
 * Adds a key-value Hashtable to the list-backed object. Every table method reaches it through
 * getObjectTable, which creates it on first use.
 */
package com.privorix.development.utilities;

import java.util.Enumeration;
import java.util.Hashtable;

public abstract class HTMLTableObject extends HTMLSetObject {

    private Hashtable<Object, Object> objectSet;

    public void setValue(Object object, Object value){
        objectSet = getObjectTable();
        objectSet.put(object, value);
    }

    public Enumeration getTableObjects(){
        return getObjectTable().keys();
    }
    /**
     * Returns null before any value has been stored.
     */
    public Object getValue(Object object){
        return getObjectTable().get(object);
    }
    public Hashtable<Object, Object> getObjectTable() {
        if(this.objectSet==null){
            this.objectSet = new Hashtable<Object, Object>();
        }
        return this.objectSet;
    }
    public int getTableSize(){
        return getObjectTable().size();
    }
    /**
     * Clears only the table; the inherited Vector of values is left as it is.
     */
    public void removeElements(){
        getObjectTable().clear();
    }
    /**
     * Adopts the caller's table itself, and null makes the next access start an empty one.
     */
    public void setObjects(Hashtable<Object, Object> objectSet) {
        this.objectSet = objectSet;
    }
}
