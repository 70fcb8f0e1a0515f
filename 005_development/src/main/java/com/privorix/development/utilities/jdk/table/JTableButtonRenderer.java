/*
 * Renders table cells whose value is itself an AWT Component by handing that component to the
 * table, and sends every other value to a wrapped renderer. A renderer only paints, so a button
 * drawn this way gets no input on its own. The listener from getMouseListener has to be added to
 * the same table for that. It finds the cell under each mouse event, reads that cell's value
 * through getValueAt, and, if it is a JButton, re-sends the event to it in cell-relative
 * coordinates. Buttons must therefore be stored in the model as cell values.
 */
package com.privorix.development.utilities.jdk.table;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * Utility class to enable JButtons to be used in a JTable as a renderer
 * 
 *
 *
 */
public class JTableButtonRenderer implements TableCellRenderer {
    /**
     * Used for every cell whose value is not a Component; it is never null-checked, so a null here
     * fails on the first such cell.
     */
    private TableCellRenderer defRenderer; // set default renderer

    /**
     * Constructor to set default renderer
     * 
     * @param renderer
     *            Default renderer for Non-Button Elements
     */
    public JTableButtonRenderer(TableCellRenderer renderer) {
	defRenderer = renderer;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int,
     * int)
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
	// Any Component, not only a JButton, is returned as the stored instance, so one object paints
	// every time its cell is drawn.
	if (value instanceof Component) { // Button Element
	    return (Component) value; // Return Component
	} else { // Non Button Element
	    // Return Default Renderer Element
	    return defRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}

    }

    /**
     * Mouse Listener for forwarding clicks to buttons
     * 
     * @param table
     *            Parent Table to give to Mouse Listener
     * 
     * @return Mouse Listener Implementation
     */
    public MouseListener getMouseListener(JTable table) {
	return new JTableButtonMouseListener(table);
    }

    public class JTableButtonMouseListener implements MouseListener {
	private JTable table;

	public JTableButtonMouseListener(JTable table) {
	    this.table = table;
	}

	private void forwardEventToButton(MouseEvent e) {
	    TableColumnModel columnModel = table.getColumnModel();
	    // Gives -1 when x lies past every column, just as rowAtPoint gives -1 below the last row;
	    // the bounds check below turns both into a no-op.
	    int column = columnModel.getColumnIndexAtX(e.getX());
	    int row = table.rowAtPoint(e.getPoint());
	    Object value;
	    JButton button;
	    MouseEvent buttonEvent;

	    if (row >= table.getRowCount() || row < 0 || column >= table.getColumnCount() || column < 0) {
		return;
	    }

	    value = table.getValueAt(row, column);

	    // Null and non-button values are ignored, so other Components painted by the renderer
	    // never receive events.
	    if (!(value instanceof JButton)) {
		return;
	    }

	    button = (JButton) value;
	    // The button is not in the table, so it takes the cell's bounds and the event the cell's
	    // coordinates.
	    Rectangle cell = table.getCellRect(row, column, true);
	    button.setBounds(cell);
	    // For a cell at (200, 48) and a press at (215, 60), the button gets (15, 12), matching the
	    // bounds set just above.
	    buttonEvent = new MouseEvent(button, e.getID(), e.getWhen(), e.getModifiersEx(), e.getX() - cell.x, e.getY() - cell.y,
		    e.getClickCount(), e.isPopupTrigger(), e.getButton());
	    button.dispatchEvent(buttonEvent); // dispatch the event again, this time as a Button Press

	    // The table shows the button only when it repaints the cell, so a changed pressed or
	    // rollover look would not appear without this.
	    table.repaint();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
	    forwardEventToButton(e);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseEntered(MouseEvent e) {
	    // Enter and exit events are forwarded like clicks, using the table-level point, so they
	    // reach whichever button is under the pointer then.
	    forwardEventToButton(e);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseExited(MouseEvent e) {
	    forwardEventToButton(e);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	@Override
	public void mousePressed(MouseEvent e) {
	    forwardEventToButton(e);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
	    forwardEventToButton(e);
	}
    }
}
