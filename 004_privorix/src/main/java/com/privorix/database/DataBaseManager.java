package com.privorix.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

/**
 * Instance front for the static pool registry in DataStoreManager. Every connection taken here is
 * handed back under the same name in a finally block.
 */
public class DataBaseManager
{	  
	
  private DataStoreManager storeManager;	
	    
  public DataBaseManager() { }


  /**
   * The debug flag is static in DataStoreManager, so setting it here changes it for every
   * instance.
   */
  public DataBaseManager(boolean debug) {
  	storeManager = new DataStoreManager();
  	storeManager.setDebug(debug);
  }
	    
  /**
   * Created lazily so the no-arg constructor also works. The static debug flag keeps whatever
   * value it already has.
   */
  private DataStoreManager getManager(){
  	if (storeManager == null) storeManager = new DataStoreManager();
  	return storeManager;
  }
  
	 /** * <b>getDBConnection</b><br><br>
    * 
    * 
    * Retrieves a DataBaseConnection from the DatabaseManager. Must return to manager.
    *
    * @param dataName (String, database connection setup tag NAME) 
    *
    * @return java.sql.Connection
    */
		public Connection getDBConnection(String dataName)  throws Exception{
			return getManager().getDataBaseConnectionFor (dataName, false);
		} 
    
    public void returnConnection(String dataName,Connection con) throws Exception{
    	getManager();
			// The pool is looked up statically by dataName, so the connection must go back under
			// the name it was taken from.
			DataStoreManager.returnDataBaseConnectionTo(con, dataName);
		}  
    
    public Connection getTransactionConnection(String dataName)  throws Exception{   	
  		Connection con = getDBConnection(dataName);
  		// The caller must commit or roll back before handing the connection back.
  		con.setAutoCommit(false);
  		return con;
  	}
  	
  	 public void returnTransactionConnection(String dataName, Connection con) throws Exception{
    	// Autocommit is restored before the return so the next borrower of this pooled connection
    	// is not left in manual transaction mode.
    	con.setAutoCommit(true);
    	returnConnection(dataName, con);
		} 	
  	
    /**
    	* Submit SQL query to db. Uses DataStore Pool
			* @param String query
			* @return ResultSet See JRE API for usage
			*/
    	public ResultSet submitQuery(String dataName, String query) throws Exception {
      	ResultSet rs = null;
      	Connection con=getDBConnection(dataName);
      	try{      	
      		Statement stmt=con.createStatement();
      		rs=stmt.executeQuery(query);
      		return detach(stmt, rs);
			}catch(Exception e){
			  System.out.println("Exception Caught @ submitQuery returning ResultSet");
	      throw e;
	    }finally{
	    	returnConnection(dataName, con);
	    }     	 	
  	} // ends query method
  	
  	/**
    	* Submit SQL query to db. Uses DataStore Pool
			* @param String query
			* @param int type 0 to execute the statement and read its update count, any other value to run it as an update
			* @return int primitive. Number of rows affected (update count)
			*/
    	public int submitQuery(String dataName, String query, int type) throws Exception {
      	int success=0;
      	Connection con=getDBConnection(dataName);
      	try{
      		Statement stmt=con.createStatement();
      		// With type 0, execute is used and the update count is read, which is -1 if the
      		// statement produced a result set. Any other type goes through executeUpdate.
      		if(type ==0){
      			stmt.execute(query);
      			success=stmt.getUpdateCount();
      		}else{
      			success=stmt.executeUpdate(query);
      		}
      		stmt.close();
      		return success;
			}catch(Exception e){
	      System.out.println("Exception Caught @ submitQuery: "+query);
		  throw e;
		}finally{
			returnConnection(dataName, con);
		}        
  	} // ends query method
  	
  	
  	
  	 /**
    	* PreparedStatement Wildcard method. Users must follow guidelines for using setObject method
    	*	of java.sql.PreparedStatement. 
    	* @param DataSourceName Name of the Datasource to use (declared in the XML properties file)
			* @param Query Query with wildcard maps. Params filled in sql which Objects as
			* @param Objects Objects of sql data types
			* @return ResultSet See JRE API for usage
			*/
	public ResultSet preparedStatementQuery(String DataSourceName, String Query, Object
					...Objects) throws Exception {
					
      	ResultSet rs = null;
      	int i=0;
      	Connection con=getDBConnection(DataSourceName);
      	try{      	
      		PreparedStatement stmt = con.prepareStatement(Query);
      		for(Object obj: Objects){
      			// setObject positions are 1-based, so the pre-increment binds the first object to
      			// position 1.
      			stmt.setObject(++i, obj);
      		}
      		rs=stmt.executeQuery();
      		return detach(stmt, rs);
			} // ends trying
			catch(Exception e){
	      e.printStackTrace(System.err);
	      throw e;
	   	} // end catching
	   	finally{
	   		returnConnection(DataSourceName, con);
	   	}
	} // end method
	
	/**
	 * Copies the rows into a disconnected result set and closes the statement, so the rows can be
	 * read after the connection is back in the pool.
	 */
	private ResultSet detach(Statement stmt, ResultSet rs) throws Exception {
		CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
		rows.populate(rs);
		stmt.close();
		return rows;
	}
	 
	
}
