/*
 * Keeps one owner's address book of shippers and consignees in the ADDRESS-BOOK database. Each
 * public database operation borrows a pooled connection, resolves the owner's ID through the inner
 * Owner class, runs its SQL on the address table and hands the connection back in a finally block.
 * Shipper rows carry type S, an account number and a default_shpr flag, where "0" marks the
 * default shipper and "1" a regular one; consignee rows carry type R. loadAddresses fills two
 * in-memory lists whose entries carry the entry_id that updateEntry and removeEntry take, and an
 * owner must be set before any database call or getOwner throws.
 */
package com.privorix.courier.addressBook;

import com.privorix.courier.Customer;
import com.privorix.courier.delivery.entity.IBCCustomer;
import com.privorix.database.DataStoreManager;
import com.privorix.development.utilities.lists.impl.IBCCustomerList;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.Vector;

public class AddressBook 
{

	private static final String ADDR_BOOK_DB = "ADDRESS-BOOK";
	private static final String ADDR_BOOK_TABLE = "address";
	/**
	 * Values stored in default_shpr: "0" marks the owner's default shipper and "1" every other
	 * shipper, so sorting on this column puts the default first.
	 */
	private static final String DEFAULT_SHIPPER_ID = "0";
	private static final String REGULAR_SHIPPER_ID = "1";
	/**
	 * Set by either setOwner overload; every database operation goes through it, so it must be set
	 * first.
	 */
	private Owner bookOwner;
	/**
	 * Filled only by loadAddresses: shipperList holds IBCCustomer entries and consigneeList holds
	 * plain Customer entries.
	 */
	private IBCCustomerList shipperList = new IBCCustomerList();
	private IBCCustomerList consigneeList = new IBCCustomerList();

	public AddressBook() 
	{

	}

	public AddressBook(String ownerName)
	{
		this();
		setOwner(ownerName);
	}

	/**
	 * Each call appends to both lists without clearing them, so a second call adds every row
	 * again.
	 */
	public void loadAddresses() throws Exception
	{
		Connection c = getDBConnection();
		try
		{
			Statement s = c.createStatement();
			Statement v = c.createStatement();
			String ownerID = getOwner().getId(s);
			// Ordering by default_shpr puts the "0" row first, so the default shipper becomes
			// element 0 of shipperList.
			ResultSet set = s.executeQuery("select * from address where owner_id=\""+ ownerID + "\" and type=\"S\" order by default_shpr");
			ResultSet set2 = v.executeQuery("select * from address where owner_id=\""+ ownerID + "\" and type=\"R\" order by entry_id");
			// load the shippers first
			while (set.next()) {
				IBCCustomer cust = new IBCCustomer();
				cust.setShipperAccountNumber(set.getString("account_no"));
				this.loadCustomer(cust, set);
				this.shipperList.getObjectSet().addElement (cust);
			}
			// and repeat for consignee
			while (set2.next()) {
				Customer custmr = new Customer();
				this.loadCustomer(custmr, set2);
				this.consigneeList.getObjectSet().addElement (custmr);
			}
			s.close();
			v.close();
		}catch (Exception e){
			// Any failure, including a null connection, is replaced by this message and the
			// original cause is dropped.
			throw new Exception("LOAD ADDRESS FAULT");
		}
		finally
		{
			returnConnection(c);
		}
	}

	/**
	 * Stores the customer as a consignee row (type R) with no account number and no default flag.
	 */
	public void addEntry(Customer customer) throws Exception
	{
		Connection c = getDBConnection();
		try
		{
			Statement s = c.createStatement();
			String ownerID;
			try
			{
				ownerID = getOwner().getId(s);
			}
			catch (Exception t)
			{
				throw new Exception("Owner: " + getOwner().getName() + " has no ID @ AddressBook.fillPreparedStatement."); 
			}
			// The same insert text serves both overloads; the fill method decides the row's type.
			PreparedStatement ps = c.prepareStatement(getPreparedStatement()); 
			fillPreparedStatement(ps, customer, ownerID);
			ps.executeUpdate();
			ps.close();
			s.close();
		} 
		catch (Exception v)
		{
			System.out.println("Entry Failure @ AddressBook.addEntry(Customer)");
			throw v;
		}
		finally
		{
			returnConnection(c);
		}
	}
	
	/**
	 * Stores the customer as a shipper row; the owner's first shipper becomes the default.
	 */
	public void addEntry(IBCCustomer customer) throws Exception
	{
		String defid = AddressBook.REGULAR_SHIPPER_ID;
		Connection c = getDBConnection();
		try
		{
			Statement s = c.createStatement();
			String ownerID;
			try
			{
				ownerID = getOwner().getId(s);
			}
			catch (Exception t)
			{
				throw new Exception("Owner: " + getOwner().getName() + " has no ID @ AddressBook.fillPreparedStatement."); 
			}
			// Counts this owner's shipper rows before the insert: with none yet, defid becomes
			// "0", so the new row is the default; with, say, 2 already, it stays "1".
			ResultSet result = s.executeQuery("select count(type) from address where type =\"S\" and owner_id=\""+ ownerID + "\"");
			if (result.next())
			{
				if (result.getInt(1) == 0) defid = AddressBook.DEFAULT_SHIPPER_ID;
			}
			PreparedStatement ps = c.prepareStatement(getPreparedStatement()); 
			fillShipperPreparedStatement(ps, customer, ownerID, defid);
			ps.executeUpdate();
			ps.close();
			s.close();
		} 
		catch (Exception v)
		{
			System.out.println("Entry Failure @ AddressBook.addEntry(IBCCustomer)");
			throw v;
		}
		finally
		{
			returnConnection(c);
		}
	}

	/**
	 * Thirteen placeholders in column order; the fill methods write by these positions, so any
	 * column change must be matched there.
	 */
	private String getPreparedStatement()
	{
		StringBuilder buff = new StringBuilder();
		buff.append("insert into ").append(AddressBook.ADDR_BOOK_TABLE);
		buff.append(" (owner_id, name, phone, ");
		buff.append("co_name, address, city, state, zip, country, ");
		buff.append("type, account_no, default_shpr, display_id) values (");
		buff.append("?,?,?,?,?,?,?,?,?,?,?,?,?);");
		return buff.toString();
	}
	
	/**
	 * Twelve placeholders: the fill methods set 1 to 10, and callers set entry_id at 11 and
	 * owner_id at 12. Type and default_shpr are not in the list, so an update keeps them.
	 */
	private String getUpdateStatementQuery()
	{
		StringBuilder buff = new StringBuilder();
		buff.append("update ").append(AddressBook.ADDR_BOOK_TABLE).append (" set ");
		buff.append("name=?, phone=?, ");
		buff.append("co_name=?, address=?, city=?, state=?, zip=?, country=?, ");
		buff.append("display_id=?, account_no=?");
		buff.append(" where entry_id=? and owner_id=?");
		return buff.toString(); //Owner id is filled after the entry id.
	}
	
	/**
	 * Fills all 13 insert parameters as a consignee: type "R" and null account_no and
	 * default_shpr.
	 */
	private void fillPreparedStatement(PreparedStatement statement, Customer customer, String ownerID) throws Exception
	{
		statement.setString(1, ownerID);
		statement.setString(2, customer.getName());
		statement.setString(3, customer.getPhone());
		statement.setString(4, customer.getCompanyName());
		statement.setString(5, customer.getAddress());
		statement.setString(6, customer.getCity());
		statement.setString(7, customer.getState());
		statement.setString(8, customer.getZip());
		statement.setString(9, customer.getCountry());
		statement.setString(10, "R");
		statement.setNull(11, Types.CHAR);
		statement.setNull(12, Types.CHAR);
		statement.setString(13, customer.getDisplayString());
	}
	
	/**
	 * Must run the base fill first, because it writes positions 10 to 12 that the next three calls
	 * overwrite with the shipper type, account and default flag.
	 */
	private void fillShipperPreparedStatement(PreparedStatement statement,
			IBCCustomer cust, String ownerID, String defaultID) throws Exception{
		this.fillPreparedStatement(statement, cust, ownerID);
		statement.setString(10, "S");
		statement.setString(11, cust.getShipperAccountNumber());
		statement.setString(12, defaultID);
	}

	/**
	 * Account number is set to null here; the shipper variant overwrites position 10 afterwards.
	 */
	private void fillUpdateCustomerEntry(PreparedStatement statement, Customer customer)throws Exception {
		statement.setString(1, customer.getName());
		statement.setString(2, customer.getPhone());
		statement.setString(3, customer.getCompanyName());
		statement.setString(4, customer.getAddress());
		statement.setString(5, customer.getCity());
		statement.setString(6, customer.getState());
		statement.setString(7, customer.getZip());
		statement.setString(8, customer.getCountry());
		statement.setString(9, customer.getDisplayString());
		statement.setNull(10, Types.CHAR);
	}

	private void fillUpdateShipperEntry(PreparedStatement statement,IBCCustomer customer) throws Exception {
		this.fillUpdateCustomerEntry(statement, customer);
		statement.setString(10, customer.getShipperAccountNumber());
	}

	/**
	 * Demotes the owner's current default to "1" before promoting entryID to "0"; in the other
	 * order the new default would be demoted too. If entryID matches no row of this owner, no
	 * shipper is left as default.
	 */
	public void setDefaultShipper (String entryID) throws Exception
	{
		Connection c = getDBConnection();
		try
		{
			Statement s = c.createStatement();
			String ownerID = getOwner().getId(s);
			// clear the current default
			s.executeUpdate("update address set default_shpr = \"1\" where default_shpr=\"0\" and owner_id=\""+ ownerID + "\"");
			// set new default
			PreparedStatement ps = c.prepareStatement("update address set default_shpr = \"0\" where entry_id = ? and owner_id=?");
			ps.setString(1, entryID);
			ps.setString(2, ownerID);
			ps.executeUpdate();
			ps.close();
			s.close();
		} 
		catch (Exception e)
		{
			System.out.println("Default Shipper set Fault @ AddressBook.setDeafaultShipper()");
			throw e; 
		}
		finally
		{
			returnConnection(c);
		}
	}
	
	public void removeEntry (String entryID, boolean isShipper) throws Exception
	{
		// the entryID here, here represents one of these two meaningful 
		// things: first, the entry ID record in the DB.
		// Second: The index arguments of the IBCCustomer or Customer 
		// instances in the the shipperList or consigneeList. 
		Connection c = getDBConnection();
		try
		{
			Statement s = c.createStatement();
			String ownerID = getOwner().getId(s);
			PreparedStatement del = c.prepareStatement("delete from address where entry_id=? and owner_id=?");
			del.setString(1, entryID);
			del.setString(2, ownerID);
			del.executeUpdate();
			del.close();
			// After a shipper delete, if exactly one shipper remains it becomes the default; for
			// example deleting the default of two leaves one row, which is set to "0". With two or
			// more left, the flags are left as they are.
			if (isShipper)
			{
				ResultSet result = s.executeQuery("select count(type) from address where type =\"S\" and owner_id=\""+ ownerID + "\"");
				if (result.next())
				{
					if (result.getInt(1) == 1)
					{
						s.executeUpdate("update address set default_shpr = \"0\" where type =\"S\" and owner_id=\""+ ownerID + "\"");
					}
				}
			}
			s.close();
		}
		catch (Exception e)
		{
			System.out.println("Entry "+ entryID +" NOT Deleted @ AddressBook.removeEntry()");
			throw e; 
		}
		finally
		{
			returnConnection(c);
		}
	} 
	
	/**
	 * Both entry_id and owner_id must match, so a row of another owner is never changed; a missing
	 * row updates nothing and raises no error.
	 */
	public void updateEntry(String entryID, Customer customer) throws Exception
	{
		// the entryID, here represents the entryID key in the DB as well 
		// index argument in the IBCCustomer or Customer instances in shipperList or consigneeList. 
		Connection c = getDBConnection();
		try
		{
			Statement s = c.createStatement();
			String ownerID = getOwner().getId(s);
			PreparedStatement ps = c.prepareStatement(getUpdateStatementQuery()); 
			fillUpdateCustomerEntry(ps, customer);
			ps.setString(11, entryID);
			ps.setString(12, ownerID);
			ps.executeUpdate();
			ps.close();
			s.close();
		} 
		catch (Exception v)
		{
			System.out.println("Entry Failure @ AddressBook.updateEntry(Customer)");
			throw v;
		}
		finally
		{
			returnConnection(c);
		}
	}
	
	/**
	 * Same as the consignee update but also writes the shipper's account number into account_no.
	 */
	public void updateEntry(String entryID, IBCCustomer customer) throws Exception
	{
		Connection c = getDBConnection();
		try
		{
			Statement s = c.createStatement();
			String ownerID = getOwner().getId(s);
			PreparedStatement ps = c.prepareStatement(getUpdateStatementQuery()); 
			fillUpdateShipperEntry(ps, customer);
			ps.setString(11, entryID);
			ps.setString(12, ownerID);
			ps.executeUpdate();
			ps.close();
			s.close();
		} 
		catch (Exception v)
		{
			System.out.println("Entry Failure @ AddressBook.updateEntry(IBCCustomer)");
			throw v;
		}
		finally
		{
			returnConnection(c);
		}
	}
	
	/**
	 * Returns null when the data store manager throws; the caller's first call on it then fails
	 * inside its try block.
	 */
	private Connection getDBConnection()
	{
		Connection c = null;
		try {
			c = DataStoreManager.getDataBaseConnectionFor(AddressBook.ADDR_BOOK_DB ,false);
		} catch (Exception e) {
			System.out.println("CONNECTION TO "+ AddressBook.ADDR_BOOK_DB + " NOT AVAILABLE.");
		}
		return c;
	}
	
	/**
	 * Failures are only printed, so calling this from a finally block does not replace the
	 * caller's exception.
	 */
	private void returnConnection(Connection conn) throws Exception
	{
		try {
			DataStoreManager.returnDataBaseConnectionTo(conn, AddressBook.ADDR_BOOK_DB);
		} catch (Exception e) {
			System.out.println("CONNECTION NOT Returned TO "+ AddressBook.ADDR_BOOK_DB);
		}
	}
	
	/**
	 * Replaces the owner object, so any ID cached by the previous one is dropped and looked up
	 * again on next use.
	 */
	public void setOwner(String ownerName)
	{
		bookOwner = new Owner(ownerName);
	}

	/**
	 * When newOwner is true, the owner row is inserted. Any failure, such as a duplicate name or
	 * no connection, is only printed; the connection goes back to the pool either way.
	 */
	public void setOwner(String ownerName, boolean newOwner)
	{
		this.setOwner(ownerName);
		if (newOwner)
		{//this is the signal to add tis ownerName to OWNER_TABLE in DB
			try {
				Connection conn = getDBConnection();
				try {
					Statement st = conn.createStatement();
					try {
						bookOwner.add(st);
					} finally {
						st.close();
					}
				} finally {
					this.returnConnection(conn);
				}
			} catch (Exception e) {
				System.out.println("OWNER " + ownerName+ " NOT ADDED");
			}

		}
	}
	
	/**
	 * Throws until one of the setOwner overloads has run.
	 */
	public Owner getOwner() throws Exception
	{
		if (bookOwner == null) throw new Exception("< OWNER Not Specified >");
		return bookOwner;
	}
	
	/**
	 * Holds the owner's name and looks up or inserts its row in the owner table; the ID is read
	 * from the database, never set directly.
	 */
	public class Owner
	{
		private static final String OWNER_TABLE = "owner";
		private String ownerName;
		private String ownerID;
		public static final String phrase = "Sedit Qui timuit ne non Succederet";
		private String email;
		private String pass ;
		
		public Owner()
		{
			super();
		}
		
		public Owner(String ownerName)
		{
			this.setName (ownerName);
		}
		
		public void setName(String ownerName)
		{
			// Stores the name trimmed, so the lookups in getId and add use the trimmed value; a
			// null name throws at trim.
			this.ownerName = ownerName.trim();
		}
		
		public String getName() throws Exception
		{
			// Only reachable through the no-argument constructor, which leaves the name unset.
			if (ownerName == null) throw new Exception("Owner Name not Initialized @ Owner.getName()");
			return ownerName;
		}
		
		public void setEmail (String _email)
		{
			this.email = _email;
		}

		public String getEmail ()
		{
			return this.email;
		}

		public void setPassword(String encrypted_pass)
		{
			this.pass = encrypted_pass;
		}
		
		public String getPassword ()
		{
			return this.pass;
		}

		/**
		 * The statement serves only to reach its connection. The first successful lookup caches
		 * owner_id, so later calls return it without a query; a name with no row throws and leaves
		 * the cache empty.
		 */
		public String getId(Statement s) throws Exception //query the table in the DB
		{
			if (ownerID == null)
			{
				PreparedStatement ps = s.getConnection().prepareStatement("select owner_id from "+ OWNER_TABLE + " where owner_name=?");
				try
				{
					ps.setString(1, getName());
					ResultSet idSet = ps.executeQuery();
					if (idSet.next())
					{
						ownerID = idSet.getString("owner_id");
					}
					else throw new Exception("USER non_exists "+ getName() + " @ Owner.getID()");
				}
				finally
				{
					ps.close();
				}
			}	
			return ownerID;
		}
		
		/**
		 * Inserts only the name; the owner_id is assigned by the database and read later by getId.
		 */
		public void add (Statement s) throws Exception //query the table in the DB
		{
			PreparedStatement ps = s.getConnection().prepareStatement("insert into " + OWNER_TABLE + " (owner_name) values (?)");
			try {
				ps.setString(1, this.getName());
				ps.executeUpdate();
			} finally {
				ps.close();
			}
		}
		
		public void delete (Statement s)
		{
			// not implemented
		}
	}//end class Owner
	
	/**
	 * Reads the address whole, as it was written, and fills the index from entry_id. That index is
	 * the entryID passed to updateEntry and removeEntry.
	 */
	private void loadCustomer (Customer cust, ResultSet set) throws Exception
	{
			cust.setName(set.getString("name"));
			cust.setPhone(set.getString("phone"));
			cust.setCompanyName(set.getString("co_name"));
			cust.setAddress(set.getString("address"));
			cust.setCity(set.getString("city"));
			cust.setState(set.getString("state"));
			cust.setZip(set.getString("zip"));
			cust.setCountry (set.getString("country"));
			cust.setIndex (set.getString("entry_id"));
	}
	
	/**
	 * Elements are IBCCustomer objects added by loadAddresses, default shipper first.
	 */
	public Vector getShipperEntries ()
	{
		return shipperList.getObjectSet();
	}
	
	/**
	 * Elements are Customer objects in entry_id order, as loaded by loadAddresses.
	 */
	public Vector getRecipientEntries ()
	{
		return consigneeList.getObjectSet();
	}
	
	public IBCCustomerList getShipperList()
	{
		return this.shipperList;
	}
	
	public IBCCustomerList getConsigneeList()
	{
		return this.consigneeList;
	}

}
