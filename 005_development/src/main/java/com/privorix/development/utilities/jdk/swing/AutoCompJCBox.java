/*
 * An editable combo box that completes typed text against its items. Each non-empty insert into
 * the editor's document fires an action event while the popup is closed. The action listener then
 * writes in the first item that starts with the typed text, ignoring case, and selects the added
 * tail. The box is also its own key selection manager: keys typed within a second of each other
 * build a search prefix, held in searchFor and timed by lap.
 */
package com.privorix.development.utilities.jdk.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Date;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class AutoCompJCBox extends JComboBox implements JComboBox.KeySelectionManager{
	/**
	 * The prefix used for key selection. It is null until the first key and restarts from a single
	 * character after a pause of more than a second.
	 */
	private String searchFor;
	private long lap;
	private int lengthLimit = 100;
	private boolean hasLimit = false;
	private PlainDocument document;
	private boolean hasDocument = false;

	public AutoCompJCBox(Object[] items) {
		this(items,0);
	}

	public AutoCompJCBox(Object[] items,int limit) {
		//When passed items.
		super(items);
		// A limit of 0 or 1 leaves input unbounded, which is what the one-argument constructor
		// gets by passing 0.
		if(limit > 1)
			limitInput(limit);
		setEditable(true);
		lap = (new Date()).getTime();
		setKeySelectionManager(this);
		if(null != this.getEditor()){
			JTextField tf = (JTextField)this.getEditor().getEditorComponent();
			if(null != tf) {
				if(hasDocument){
					tf.setDocument(document);
				}else if(hasLimit){
					tf.setDocument(new simpleLimitDocument(lengthLimit));
				}else{
					tf.setDocument(new simpleBoxDocument());
				}
				// Finds the first item whose text starts with the field text, ignoring case,
				// writes the whole item and selects the part it added, so the next keystroke
				// replaces it. For example, typing "ap" with an item "Apple" gives "Apple" with
				// characters 2 to 5 selected.
				addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent evt) {
						JTextField tf = (JTextField)AutoCompJCBox.this.getEditor().getEditorComponent();
						String text = tf.getText();
						ComboBoxModel aModel = AutoCompJCBox.this.getModel();
						String current;
						for(int i = 0; i < aModel.getSize(); i++) {
							current = aModel.getElementAt(i).toString();
							if(current.toLowerCase().startsWith(text.toLowerCase())) {
								tf.setText(current);
								tf.setSelectionStart(text.length());
								tf.setSelectionEnd(current.length());
								break;
							}
						}
					}
				}
				);
			}
		}
		// Selected once the editor has its document, so the field shows the item. With an empty
		// items array this call throws, since index 0 is out of range.
		setSelectedIndex(0);
	}

	public void setDocument(PlainDocument doc){
		hasDocument = true;
		document = doc;
		// The constructor has already run, so the editor takes the document here.
		((JTextField)getEditor().getEditorComponent()).setDocument(doc);
	}

	private void limitInput(int maxLength){
		hasLimit = true;
		lengthLimit = maxLength;
	}

	//Implement KeySelectionManager
	public int selectionForKey(char aKey,ComboBoxModel aModel) {
		long now = (new Date()).getTime();
		// Backspace trims the prefix instead of being appended. Typing "b" then "r" within a
		// second gives "br", and the index of the first item starting with "br", ignoring case, is
		// returned. If no item matches, -1 is returned.
		if(null != searchFor && aKey == KeyEvent.VK_BACK_SPACE && searchFor.length() > 0) {
			searchFor = searchFor.substring(0,searchFor.length() - 1);
		}else{
			if(lap + 1000 < now || null == searchFor) {
				searchFor = "" + aKey;
			}else{
				searchFor = searchFor + aKey;
			}
		}
		lap = now;
		String current;
		for(int i = 0; i < aModel.getSize(); i++) {
			current = aModel.getElementAt(i).toString().toLowerCase();
			if(current.startsWith(searchFor.toLowerCase()))
				return i;
		}
		return -1;
	}

	public void fireActionEvent(){
		super.fireActionEvent();
	}

	//inner classes
	public class simpleBoxDocument extends PlainDocument {
		public simpleBoxDocument(){
			super();
		}
		public void insertString(int offset, String text, AttributeSet attr) throws BadLocationException {
			if(null == text )
				return;
			else
				super.insertString(offset, text, attr);
			if(!isPopupVisible() && (text.length() != 0)) {
				fireActionEvent();
			}
		}
	}

	public class simpleLimitDocument extends PlainDocument {
		public int limit;

		public simpleLimitDocument(int maxLength) {
			super();
			limit = maxLength;
		}

		public void insertString(int offset, String text, AttributeSet attr) throws BadLocationException {
			if(null == text )
				return;
			// An insert that would pass the limit is dropped whole, not cut: with a limit of 5 and
			// 4 characters present, inserting "ab" adds nothing.
			if ((getLength() + text.length()) <= limit) {
				super.insertString(offset, text, attr);
				if(!isPopupVisible() && (text.length() != 0)) {
					fireActionEvent();
				}
			}				
		}
	}

}//end AutoCompJCBox
