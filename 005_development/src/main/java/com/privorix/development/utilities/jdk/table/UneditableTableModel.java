/*
 * A DefaultTableModel that refuses every cell edit and reports each column's class from the value
 * in its first row. JTable can then choose renderers by the actual value type rather than Object.
 * Every constructor just passes its arguments to the matching DefaultTableModel constructor.
 */
package com.privorix.development.utilities.jdk.table;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/*
 * Improves DefaultTableModel to use the Class of their values when assigning the column class
 */
public class UneditableTableModel extends DefaultTableModel {

    /**
     * Constructs a default UneditableTableModel
     */
    public UneditableTableModel() {
	super();
    }

    /**
     * Constructs a UneditableTableModel with numRows and numColumns of empty cells
     * 
     * @param numRows
     *            Number of Rows to use in Table
     * @param numColumns
     *            Number of Columns to use in Table
     */
    public UneditableTableModel(int numRows, int numColumns) {
	// Cells start as null here, so getColumnClass returns the default class until row 0 is filled.
	super(numRows, numColumns);
    }

    /**
     * Constructs a UneditableTableModel with existing data and Column Names
     * 
     * @param data
     *            [][] Object Array of Table Data
     * @param columns
     *            [] Objects Array of Column Names
     */
    public UneditableTableModel(Object[][] data, Object[] columns) {
	super(data, columns);
    }

    /**
     * Constructs a UneditableTableModel with Column Names and No Data
     * 
     * @param columns
     *            [] Object Array of Column Names
     * @param numRows
     *            Number of Rows to preload
     */
    public UneditableTableModel(Object[] columns, int numRows) {
	super(columns, numRows);
    }

    /**
     * Constructs a UneditableTableModel with Column Names included in a Vector and No Data
     * 
     * @param columns
     *            Vector of Column Names
     * @param numRows
     *            Number of Rows to preload
     */
    public UneditableTableModel(Vector columns, int numRows) {
	super(columns, numRows);
    }

    /**
     * Constructs a UneditableTableModel with Data and Column Names included in Vectors
     * 
     * @param data
     *            Vector of Data
     * @param columns
     *            Vector of Column Names
     */
    public UneditableTableModel(Vector data, Vector columns) {
	super(data, columns);
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.DefaultTableModel#isCellEditable(int, int)
     */
    @Override
    public boolean isCellEditable(int row, int column) {
	// Holds for every cell, so JTable never starts an editor; setValueAt still changes data from
	// code.
	return false; // Not Editable
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.DefaultTableModel#getColumnClass(int)
     */
    @Override
    public Class getColumnClass(int column) {
	// Fall back to the default column class when there is no first-row value to inspect
	if (getRowCount() == 0 || getValueAt(0, column) == null) {
	    return super.getColumnClass(column);
	}
	// Only row 0 is read. An Integer in row 0 and a String in row 1 make the column report
	// Integer.class, and the answer changes if row 0 is replaced or removed.
	return getValueAt(0, column).getClass();
    }

}
