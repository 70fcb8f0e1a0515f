/*
 * Implements the list side of the HTML object contract, and subclasses supply toHTML. Values live
 * in a Vector created on first use, and the table methods return null or zero or do nothing. Every
 * read, clear and append of the list goes through getObjectSet, so the Vector exists before it is
 * touched. The class also tracks a display size, starting at 1, and one selected item, whose flag
 * is turned on whenever the item is set.
 */
package com.privorix.development.utilities;

import com.privorix.development.HTMLObject;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public abstract class HTMLSetObject implements HTMLObject {
    private Vector<Object> objectSet;
    private String name;
    private String description;
    
    public int size = 1;
    public String item;
    public boolean selected = false;
	
	public void removeElements(){
		getObjectSet().clear();
	}

	public Enumeration getObjects() {
		return getObjectSet().elements();
	}

	public Vector<Object> getObjectSet() {
		if(objectSet==null){
			objectSet = new Vector<Object>();
		}
		return objectSet;
	}

	/**
	 * Stores the caller's Vector itself, so later changes through either reference are shared.
	 * Null makes the next getObjectSet start an empty one.
	 */
	public void setObjects(Vector<Object> objectSet) {
		this.objectSet = objectSet;
	}

	/**
	 * Appends to the values already held rather than replacing them: {"a","b"} after {"c"} leaves
	 * c, a, b.
	 */
	public void setObjects(String[] objects) {
		objectSet = getObjectSet();
		for(int i=0; i<objects.length; i++){
			objectSet.addElement(objects[i]);
		}
	}
	public void setObjects(Hashtable<Object, Object> objectSet) { }

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescprition() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setValue(Object object, Object value) { }
	public Object getValue(Object object) { return null; }
	public Enumeration getTableObjects() { return null; }
	public int getTableSize() { return 0; }

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setSelectedItem(String item) {
		this.item = item;
		setSelectedItem(true);
	}
	public String getSelectedItem() {
		return item;
	}
	public boolean hasSelectedItem(){
		return selected;
	}
	public void setSelectedItem(boolean state){
		selected = state;
	}
	public Hashtable<Object, Object> getObjectTable() {  return null; }
}
