/*
 * Makes an editable combo box that completes typed text against its own items. Every constructor
 * and setModel call init, which turns editing on and installs a new SearchEditor built from the
 * model as it is at that moment. The editor copies each item into a TernarySearchTree keyed by its
 * toString text. After each letter, digit or space keystroke it completes the typed prefix from
 * that tree, selects the completed tail and selects the matching item. A listener on the box
 * writes the selected item's text back into the editor. Items added to the model later are not
 * searched until setModel is called again.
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

/**
 * This class implements the behavior of a combo box and adds the ability to search the data dynamically
 * when the user begins typing a string.  Note that this class works much like the JComboBox by including
 * itself as part of the object structure.
 * <br><br>
 * Further note that the initial data must exist in the object prepared.  The search is dynamically
 * updated with each keystroke.
 *
 */
public class JSearchableComboBox extends JComboBox
	{

  /**
   * Default constructor.  Takes no arguments.
   */
  public JSearchableComboBox()
	  {
		// With no items the search tree starts empty, so nothing completes until a model with
		// items is set.
		init();
	  }

  /**
   * Initial constructor.  Constructs the data by initializing the elements provided.
   * 
   * @param elements Object[] These are the elements that make up the combo box and data for searching.
   */
  public JSearchableComboBox(Object[] elements)
	  {
		super(elements);
		init();
	  }

  /**
   * Sets the model for the combo box and initializes the editor and searchable data.
   * 
   * @param model ComboBoxModel The model to set the combo box.
   */
  public void setModel(ComboBoxModel model)
	  {
		// Replacing the model must rebuild the editor, or the search tree would still hold the old
		// model's items.
		super.setModel(model);
		init();
	  }

  /**
   * This is a special version of a search editor set to change behavior of editing in a combo box.
   */
  private static class SearchEditor extends BasicComboBoxEditor
  {
	  /**
	   * Maps each item's toString text to the item itself, so items with equal text share one key.
	   */
	  private TernarySearchTree _data = new TernarySearchTree();

	  public Object getItem()
	  {
		  // The combo box reads the edited value through this, so it gets the model object stored
		  // under the typed text rather than the raw string.
		  return (_data.get(super.getItem().toString()));
	  }


	  public SearchEditor(final JSearchableComboBox cb)
	  {
		  // ------------------------------------------------------------------
		  ComboBoxModel model = cb.getModel();

		  // The tree is filled once, here, from the items present when the editor is built.
		  for (int i = 0; i < model.getSize(); i++)
		  {
			  Object data = model.getElementAt(i);
			  // A null element in the model would throw here, because its text is taken with
			  // toString.
			  _data.put(data.toString(), data);
		  }

		  // ------------------------------------------------------------------
		  KeyAdapter listener = new KeyAdapter()
		  {
			  public void keyReleased(KeyEvent ev)
			  {
				  // Only ASCII letters, digits and space trigger completion, so backspace, arrows
				  // and other keys leave the text as typed and deleting never re-completes.
				  if (     (ev.getKeyChar() >= 'a' && ev.getKeyChar() <= 'z') ||
						  (ev.getKeyChar() >= '0' && ev.getKeyChar() <= '9') ||
						  (ev.getKeyChar() >= 'A' && ev.getKeyChar() <= 'Z') ||
						   ev.getKeyChar() == ' ')
				  {
					  String startText = editor.getText();
					  cb.showPopup();
					  // An empty result is treated as no match, and the typed text is then kept
					  // unchanged.
					  String finalText = _data.matchPrefixString(startText, 1);
					  if (finalText.equals(""))
					  {
						  finalText = startText;
					  }

					  // Example: typing "Mia" with an item "Miami, FL" sets the text to "Miami,
					  // FL" and selects characters 3 to 9, so the next keystroke replaces the
					  // suggested tail.
					  if (!finalText.equals(startText))
					  {
						  editor.setText(finalText);
						  editor.setSelectionStart(startText.length());
						  editor.setSelectionEnd(finalText.length());
					  }

					  // An item is selected only when the final text is exactly a key in the tree.
					  if (_data.get(finalText) != null)
						  cb.setSelectedItem(_data.get(finalText));
				  }
			  }
		  };
		  editor.addKeyListener(listener);

		  // -----------------------------------------------------------------
		  ActionListener actionListener = new ActionListener()
		  {
			  public void actionPerformed(ActionEvent e)
			  {
				  // The text is rewritten only when it differs from the selected item's text, so
				  // the caret and selection survive when they already match.
				  if (     (cb.getSelectedItem() != null) &&
						  (!editor.getText().equals(cb.getSelectedItem().toString())) )
				  {
					  editor.setText(cb.getSelectedItem().toString());
				  }
			  }
		  };
		  cb.addActionListener(actionListener);

	  }

  }

  /**
   * Initialize the combo box and editor functions.  Includes setting up the Search Tree.
   */
  private void init()
  {
	  // Editing must be on, or the combo box never shows the search editor.
	  setEditable(true);
	  // A new editor on each call keeps the tree in step with the current model.
	  setEditor(new SearchEditor(this));
  }

  /**
   * All constructors are included to allow for full control of the object prepared.
   * 
   * @param elements Vector Contains the elements that make of the combo box.
   */
  public JSearchableComboBox(Vector elements)
  {
	  super(elements);
	  // Builds the default model from the vector first, so init can copy its items into the tree.
	  init();
  }

}
