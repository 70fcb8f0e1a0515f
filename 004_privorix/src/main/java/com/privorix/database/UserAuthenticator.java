package com.privorix.database;

import com.privorix.development.utilities.applications.PasswordAuthenticator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Looks a user up in a configurable table and compares the stored clearance with the required
 * level.
 */
public class UserAuthenticator{
	 private String dbNAME = "USERSDB", userTable="users";   
	 private boolean hasClearanceLevel = false;
	 private int desired_clearance_level;
	 /**
	  * USER_CLEAR is also the required level when setClearanceLevel was never called.
	  */
	 public static final int USER_CLEAR = 3,
	 												 USER_NOT_CLEAR = 0,
	 												 USER_NOT_EXISTS = -1; 
	 													 																	 												 
	 public DataStoreManager dmanager;
	 
	 public  DataStoreManager getDataStoreManager(){
  	if(dmanager == null) dmanager = new DataStoreManager();
  	return dmanager;
  }
  	
  
		/** * <b>authenticateUser</b><br><br>
        *
        * Tries to authenticate the User given the username and password fields
        * of the PasswordAuthenticator, using the DataStoreManager.
        * 
        * If the username doesn't exist return value is less than 0 @see The three $FINAL STATICS up top
        *
        * @param pass
        * @return the clearance level if the user is cleared, USER_NOT_CLEAR if not cleared, not allowed
        *				 or on a database error, USER_NOT_EXISTS if the user doesn't exist
        */
  public int authenticateUser(PasswordAuthenticator pass){
  	int allowed = USER_NOT_CLEAR;
  	// When an allowed list exists, users outside it are refused before any database access.
  	if(pass.hasAllowedUserList() && !pass.isUserAllowed()) return allowed;
	  	Connection con = null;	
    	// The shared static authenticator is replaced and a pool already registered is dropped, so
    	// dbNAME is set up again with this user's credentials and the database checks the password.
    	getDataStoreManager().setPasswordAuthenticator(pass);  
	  	try{   		
	  		DataStoreManager.removeDataBase(dbNAME);
	  	}catch(Exception e){ /* not set up yet */ }
	  	try{   		
	  		con=getDataStoreManager().getDataBaseConnectionFor(dbNAME,true);
				PreparedStatement stmt=con.prepareStatement(userQuery());
				stmt.setString(1, pass.getUserName());
				ResultSet rs=stmt.executeQuery();
				if(rs.next()){ //record exists in database
					// Returns the required level, not the stored one. Stored 5 with required 3
					// gives 3, and stored 2 gives USER_NOT_CLEAR. A non-numeric clearance throws
					// and leaves USER_NOT_CLEAR.
					allowed =  Integer.parseInt(rs.getString("clearance")) >= getClearanceLevel() ? getClearanceLevel(): USER_NOT_CLEAR;
				}else{ //record does not exist in database
						allowed= USER_NOT_EXISTS;
				}
			} catch(Exception e){			
				// Any failure ends here, so the caller gets USER_NOT_CLEAR rather than an
				// exception.
				System.out.println("Problem with Database connection.\n"+e.toString());
			} finally { // ends trying to retrieve record from database
				try{
					// If no connection was obtained, con is null. The resulting exception is
					// caught and only printed.
					con.close();
				}catch(Exception e) {System.out.println("Could Not CLOSE/RETURN "+dbNAME+": connection");}
			} // ends finally
  	return allowed;
  } // ends authenticateUser

	/** * <b>userQuery</b><br><br>
	      *
	      * Builds a query for looking up a user by username. The username is bound as parameter 1.
	    *
	    * @return query, select on the user table by username
	    */
	  private String userQuery(){
	  	return "select * from "+userTable+" where username= ? ";
	  }
	  
  
	  /** * <b>setUserTableName</b><br><br>
	    *
	    * use to specify the Name of the name of the table in the database that 
	    * can be queries into for passwords
	    *
	    * @param userTable
	    */
	  public void setUserTableName(String userTable){
	  	this.userTable = userTable;
	  } // end setUserTable method
	  
	  	  /** * <b>setDatabaseName</b><br><br>
	    *
	    * use to specify the Name of the database that can be queries into for passwords.
	    *
	    * @param dbNAME
	    */
	  public void setDatabaseName(String dbNAME){
	  	this.dbNAME = dbNAME;
	  }

	  /** * <b>reset</b><br><br>
	    *
	    * Provides a means to reset and create a new datasource for the USersDB ( Reinitializes) 
	    * Could be used if setup information for the users DB has changed
	    *
	    */
	   public void reset() throws Exception{
	   	getDataStoreManager();
	   	// Throws if dbNAME was never registered. Otherwise the next authenticateUser rebuilds the
	   	// pool with the current authenticator's credentials.
	   	DataStoreManager.removeDataBase(dbNAME);
	   }
  	  
  	public int getClearanceLevel(){
  		return hasDesiredClearanceLevel()?desired_clearance_level:USER_CLEAR;
  	}
  	
  	public boolean hasDesiredClearanceLevel(){
  		return hasClearanceLevel;
  	}
  	
  	public void setClearanceLevel(int level){
  		// Once set, the flag is never cleared, so the USER_CLEAR default cannot come back.
  		hasClearanceLevel = true;
  		desired_clearance_level = level;
  	}
  	
	  	  	  
 } // end class
