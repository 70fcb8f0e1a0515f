/*
 * Abstract base for saving a Vector of objects one index at a time. DBWriter calls init, then
 * saveItem for each index from 0 up to its task length, then end. The connection and statement
 * fields are left for subclasses to fill.
 */
package com.privorix.development.utilities.applications.db.informix;

import com.privorix.development.utilities.applications.PasswordAuthenticator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Vector;

public abstract class ObjectManager {

	protected Vector objects;
	protected PasswordAuthenticator pa;
	protected Connection conn;
	protected PreparedStatement ps;
	protected Statement s;


	/**
	 * Being private, this constructor cannot be called by subclasses, so each one must pass a
	 * Vector through a public constructor.
	 */
	@SuppressWarnings("unused")
	private ObjectManager() {
		
	}

	public ObjectManager(Vector objects) {
		this.objects = objects;
	}

	public ObjectManager(Vector objects, PasswordAuthenticator pa) {
		this.objects = objects;
		this.pa = pa;
	}

	public abstract void init() throws Exception;

	/**
	 * An exception thrown here makes DBWriter record a message, mark the run done and skip the
	 * remaining items.
	 */
	public abstract void saveItem(int i) throws Exception;

	public abstract void end() throws Exception;
}
