/*
 * An editable combo box that keeps a parallel list of string IDs, one per item at the same index.
 * The add, insert and remove overrides change the model and the ID list together so the indexes
 * stay aligned. Its editor holds a ternary search tree keyed by each item's toString. On typed
 * keys, the editor asks the tree to complete the text, selects the completed tail and selects any
 * item whose text matches exactly.
 */
package com.privorix.development.utilities.jdk.swing;

import com.privorix.development.utilities.search.TernarySearchTree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.plaf.basic.BasicComboBoxEditor;

public class IDJComboBox extends JComboBox {

	/**
	 * Entry i is the ID of model item i; getItemID throws for an index outside the list.
	 */
	private Vector<String> itemIDs;

	public IDJComboBox() {
		super();
		itemIDs = new Vector<String>();
		init();
	}

	public IDJComboBox(Vector<String> items,Vector<String> ids) throws Exception {
		super(items);
		init();
		// The check runs after super and init have already loaded the items into the model and the
		// editor's tree. On a mismatch the exception leaves the caller without the new box.
		if(items.size()==ids.size()){
			itemIDs = ids;
		}else{
			throw new Exception("Warning: Items and IDs do not match @ IDJComboBox(items,ids)");
		}
	}

	public String getItemID(int i){
		return itemIDs.elementAt(i);
	}

	public String getSelectedIndexID(){
		// A sentinel string, not null, is returned when nothing is selected.
		if(getSelectedIndex()==-1){
			return "NO ITEM SELECTED";
		}
		return getItemID(getSelectedIndex());
	}

	public void addItem(Object obj,String s){
		super.addItem(obj);
		itemIDs.addElement(s);
		((SearchEditor)getEditor())._data.put(obj.toString(), obj);
	}

	public void insertItemAt(Object obj,int i,String s){
		super.insertItemAt(obj,i);
		itemIDs.insertElementAt(s,i);
		((SearchEditor)getEditor())._data.put(obj.toString(), obj);
	}

	public void removeItemAt(int i){
		super.removeItemAt(i);
		itemIDs.removeElementAt(i);
	}

	public void removeAllItems(){
		super.removeAllItems();
		itemIDs.removeAllElements();
	}

	private void init(){
		setEditable(true);
		// The SearchEditor constructor reads the current model, so items passed to the superclass
		// constructor are indexed here.
		setEditor(new SearchEditor(this));
	}

	// inner classes
	private static class SearchEditor extends BasicComboBoxEditor {

		private TernarySearchTree _data = new TernarySearchTree();

		public Object getItem() {
			return _data.get(super.getItem().toString());
		}

		/**
		 * The search tree is filled here from the model; addItem and insertItemAt add later items.
		 */
		public SearchEditor(final IDJComboBox cb) {
			ComboBoxModel model = cb.getModel();
			for(int i = 0; i < model.getSize(); ++i) {
				Object data = model.getElementAt(i);
				_data.put(data.toString(), data);
			}
			KeyAdapter listener = new KeyAdapter() {
				public void keyReleased(KeyEvent ev) {
					// Only letters, digits and space start a completion; backspace, arrows and
					// other keys leave the text as typed.
					if ((ev.getKeyChar() >= 'a' && ev.getKeyChar() <= 'z') || 
							(ev.getKeyChar() >= '0' && ev.getKeyChar() <= '9') || 
							(ev.getKeyChar() >= 'A' && ev.getKeyChar() <= 'Z') || 
							(ev.getKeyChar() == ' ')) {
						String startText = editor.getText();
						cb.showPopup();
						// An empty result means no completion, and the typed text is kept
						// unchanged.
						String finalText = _data.matchPrefixString(startText, 1);
						// the search tree may return an empty string;
						// use the startText in this case.
						if (finalText.equals("")) {
							finalText = startText;
						}
						if (!finalText.equals(startText)) {
							editor.setText(finalText);
							// select the text after the prefix's length
							editor.setSelectionStart(startText.length());
							editor.setSelectionEnd(finalText.length());
						}
						// The model selection changes only when the finished text is an exact key
						// in the tree.
						if (_data.get(finalText) != null)
							cb.setSelectedItem(_data.get(finalText));
					}
				}
			};
			editor.addKeyListener(listener);
			ActionListener actionListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Keeps the editor text in step with a selection made another way, such as a
					// popup click, but skips setText when the two already agree.
					if (cb.getSelectedItem() != null && !editor.getText().equals(cb.getSelectedItem().toString())) {
						editor.setText(cb.getSelectedItem().toString());
					}
				}
			};
			cb.addActionListener(actionListener);
		}
	}
}
