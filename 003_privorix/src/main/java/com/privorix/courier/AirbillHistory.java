/*
 * Reads and writes per-owner airbill records in the awb_hist table of the ADDRESS-BOOK database.
 * The owner id and bill number are set through the setters first. getHistory then lists every bill
 * for that owner, and storeHistory inserts one row for that owner and bill. Both borrow a
 * connection from a lazily created DataBaseManager and hand it back through closeAndReturn in a
 * finally block.
 */
package com.privorix.courier;

import com.privorix.database.DataBaseManager;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AirbillHistory implements Serializable {

	private String db_owner;
	private String billNum;
	private List<String[]> history;
	private DataBaseManager dbManager;
	
	private final String HIST_TABLE = "awb_hist";
	private final String ADDR_BOOK_DB = "ADDRESS-BOOK";
	
	public void setDb_owner(String db_owner) {
		this.db_owner = db_owner;
	}
	public String getDb_owner() {
		return db_owner;
	}
	public void setBillNum(String billNum) {
		this.billNum = billNum;
	}
	public String getBillNum() {
		return billNum;
	}

	/**
	 * Created on first use and then reused, so both methods share one manager per instance.
	 */
	private DataBaseManager getDbManager() {
		if( null == dbManager ) {
			dbManager = new DataBaseManager(true);
		}
		return dbManager;
	}

	public List<String[]> getHistory() throws Exception {
		Connection c = null;
		PreparedStatement s = null;
		try {
			String qry = "select bill_num, create_date from "+HIST_TABLE + " where owner_id = ?";
			// A new list is built on each call, so an earlier result is replaced, not appended to;
			// each entry is {bill number, create date as text}.
			history = Collections.synchronizedList(new LinkedList<String[]>());
			c = getDbManager().getDBConnection(ADDR_BOOK_DB);
			s = c.prepareStatement(qry);
			// db_owner must hold an integer string, or parseInt throws before the query runs;
			// finally still returns the connection.
			s.setInt(1, Integer.parseInt(getDb_owner()));
			ResultSet set = s.executeQuery();
			while( set.next() ){
				String[] arr = new String[2];
				arr[0] = set.getString("bill_num");
				arr[1] = String.valueOf(set.getDate("create_date"));
				history.add(arr);
			}
			// close the resultset
			set.close();
		} catch( Exception l ) {
			throw l;
		} finally {
			// the statement is closed and the connection returned on every path
			closeAndReturn(s, c);
		}
		return history;
	}
	
	public void storeHistory() throws Exception {
		Connection c = null;
		PreparedStatement s = null;
		try {
			c = getDbManager().getDBConnection(ADDR_BOOK_DB);
			s = c.prepareStatement("insert into " + HIST_TABLE + " values (?, ?, current)");
			s.setInt(1, Integer.parseInt(getDb_owner()));
			s.setString(2, getBillNum());
			s.execute();
			return;
		} catch( Exception t ) {
			throw t;
		} finally {
			closeAndReturn(s, c);
		}
	}
	
	private void closeAndReturn(PreparedStatement s, Connection c) throws Exception {
		if( null != s ) s.close();
		if( null != c ) getDbManager().returnConnection(ADDR_BOOK_DB, c);
	}
}
