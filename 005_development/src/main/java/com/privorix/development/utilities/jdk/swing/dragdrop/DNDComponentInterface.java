/*
 * Contract for a drag-and-drop component: addElement takes one element, removeElement takes none.
 */
package com.privorix.development.utilities.jdk.swing.dragdrop;

public interface DNDComponentInterface {
	
	public void addElement(Object element);
	public void removeElement();

}
