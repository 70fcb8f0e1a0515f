/*
 * Builds an HTML table string from a Vector of header names and a Vector of row Vectors. The two
 * ResultSet overloads read the column names and escaped cell values first, then hand off to the
 * Vector form. Each cell goes through prepHTML for an optional CSS span and then through
 * appendHTMLTag for its th or td. Columns named through addSumUpFields, which must be called
 * before prepareReport, get a sumField that totals them into a last row.
 */
package com.privorix.development.utilities.web;

import com.privorix.development.utilities.numeric.NumericUtility;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Arrays;
import java.util.Vector;

public class HTMLReport {
	
	public HTMLReport() {
		
	}
	
	public HTMLReport(boolean _usingStyleSheet) {
		usingStyleSheet = _usingStyleSheet;
	}
	
	public String report_title = "";

	private boolean usingStyleSheet = false;
	
	public void setTitle(String _title) {
		
		report_title = _title;
		
	}
	
	public String getTitle() {
		
		String titleS = "";
		
		// With a stylesheet the title is a span of class TITLE; otherwise "Sales" becomes
		// "<b>Sales </b>" plus a line separator.
		if(usingStyleSheet){
			
			titleS = prepHTML(report_title,"TITLE");
			
		} else {
			
			titleS = appendHTMLTag(report_title,"b");
			
		}
		
		return titleS;
		
	}
	
	/**
	 * The tag only serves as the span's class name; without a stylesheet it is ignored and the
	 * text is returned as is, with no separator added.
	 */
	public String prepHTML(String text, String tag) {
		
		if(usingStyleSheet){
			
			StringBuffer buffer = new StringBuffer();
			
			buffer.append("<span class=\"" + tag + "\">");
			buffer.append(text);
			buffer.append("</span>");
			
			return addLine(buffer.toString());
			
		} else {
			
			return text;
			
		}
		
	}
	
	public String appendHTMLTag(String text, String tag) {
		
		// A space comes before the closing tag, so "x" with tag "td" gives "<td>x </td>" and a
		// line separator.
		return addLine("<" + tag + ">"
				+ text
				+ " </" + tag +">");
		
	}
	
	/**
	 * Running total for one column; only strings that NumericUtility.isDecimalValid accepts are
	 * added, so "12.5", "abc" and "3" total 15.5.
	 */
	public class sumField {
		
		private double total_sum = 0.0;
		
		public void sumUp(String value) {
			
			if(NumericUtility.isDecimalValid(value)) {
			
				double dvalue = Double.parseDouble(value);
					
				sumUp(dvalue);
				
			}
			
		}
		
		public void sumUp(double a_value) {
			
			total_sum += a_value;
			
		}
		
		public double getTotal() {
			
			return total_sum;
			
		}
		
	}
	
	private String[] sumup_fields;
	
	public void addSumUpFields(String[] sumupfields) {
		
		sumup_fields = sumupfields;
		
	}
	
	public String prepareReport(Vector headers, Vector data, String notes) {
		
		StringBuffer buffer = new StringBuffer();
		buffer.append(addLine(getTitle()));
		buffer.append(addLine("<table width=\"710\" border=\"1\" cellspacing=\"0\" cellpadding=\"0\">"));
		
		buffer.append(addLine("<tr>"));
		
		sumField[] sums = new sumField[headers.size()];
		
		for(int h=0; h<headers.size(); h++) {
			
			buffer.append(addLine(appendHTMLTag(prepHTML((String)headers.get(h),"HDR"),"th")));
			
			// The match is on the exact header string; sums[h] stays null for columns that are not
			// summed.
			if(sumup_fields != null && Arrays.asList(sumup_fields).contains(headers.get(h))) {
				
				sums[h] = new sumField();
				
			}
			
		}
		
		buffer.append(addLine("</tr>"));
		
		for(int r=0; r<data.size(); r++) {
			
			// Cells are read by header position, so each row needs at least as many entries as
			// there are headers, and any extra entries are not shown.
			Vector data_line = (Vector)data.get(r);
			
			buffer.append(addLine("<tr>"));
			
			for(int l=0; l<headers.size(); l++) {
				
				buffer.append(addLine(appendHTMLTag(prepHTML((String)data_line.get(l),"DATA"),"td")));
				
				if(sums[l] != null) {
					
					sums[l].sumUp((String)data_line.get(l));
					
				}
				
			}
			
			buffer.append(addLine("</tr>"));
			
		}
		
		// Totals of the sum-up columns, in a last row under their columns
		if(sumup_fields != null) {
			
			buffer.append(addLine("<tr>"));
			
			for(int l=0; l<headers.size(); l++) {
				
				// Columns that are not summed get an empty cell. With headers Name and Amount,
				// Amount summed, and rows "2" and "3.5", the row reads "" and "5.5".
				String total = (sums[l] == null) ? "" : String.valueOf(sums[l].getTotal());
				
				buffer.append(addLine(appendHTMLTag(prepHTML(total,"DATA"),"td")));
				
			}
			
			buffer.append(addLine("</tr>"));
			
		}
		
		buffer.append(addLine("</table>"));
		
		buffer.append("<div align=\"left\">");
		buffer.append(data.size() + " item(s) displayed.<br />");
		
		buffer.append(addLine(notes + "</div>"));
		
		return buffer.toString();
		
	}
	
	/**
	 * If reading the result set fails, the rows read so far are still rendered, and the notes say
	 * that the report could not be loaded.
	 */
	public String prepareReport(Vector headers, ResultSet dbResultSet, String notes) {
		
		Vector data = new Vector();
		
		try {
			
			// Start loading records
			ResultSetMetaData tableMetaData = dbResultSet.getMetaData();
			
			int columnCount = tableMetaData.getColumnCount();
			
			while(dbResultSet.next()) {
				
				Vector<String> row = new Vector();
				
				// A SQL NULL stays null after escaping and ends up in the cell as the text "null"
				// through string concatenation.
				for (int r=0; r<columnCount; r++){
					
					// The index starts at 1
					row.addElement(escapeHTML(dbResultSet.getString(r+1)));
					
				}
				
				data.add(row);
				
			}
			
		} catch (Exception t) {
			
			System.out.println("Report could not be loaded");
			t.printStackTrace();
			// The notes passed in are replaced, not extended, and the exception message is escaped
			// first.
			notes = "Report could not be loaded: " + escapeHTML(t.getMessage());
			
		}
		
		return prepareReport(headers,data,notes);
		
	}
	
	/**
	 * The result set is read forward once, so it must still be positioned before its first row.
	 * The table is sized by the headers, so if no column names could be read, rows render with no
	 * cells.
	 */
	public String prepareReport(ResultSet dbResultSet) {
		
		Vector headers = new Vector();
		
		try {
			
			// Start loading the column names
			ResultSetMetaData tableMetaData = dbResultSet.getMetaData();
			
			int columnCount = tableMetaData.getColumnCount();
			
			for(int i=0; i<columnCount; i++){
				
				String column_name = tableMetaData.getColumnName(i+1);
				
				headers.add(escapeHTML(column_name));
				
			}
			
		} catch (Exception t) {
			
			System.out.println("Report could not be loaded");
			t.printStackTrace();
			
		}
		
		return prepareReport(headers,dbResultSet,"");
		
	}
	
	private String addLine(String line) {
		
		return line + System.getProperty("line.separator");
		
	}
	
	// Encodes plain text so it is shown as text inside the HTML report
	private static String escapeHTML(String text) {
		
		// Null passes straight through; otherwise a<b gives a&lt;b, and the same is done for &, >,
		// " and '.
		if(text == null) {
			return null;
		}
		
		StringBuilder escaped = new StringBuilder();
		
		for(char c: text.toCharArray()) {
			
			switch(c) {
				case '&': escaped.append("&amp;"); break;
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				case '"': escaped.append("&quot;"); break;
				case '\'': escaped.append("&#39;"); break;
				default: escaped.append(c);
			}
			
		}
		
		return escaped.toString();
		
	}

}
