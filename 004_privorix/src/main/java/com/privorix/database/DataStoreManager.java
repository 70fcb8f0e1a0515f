package com.privorix.database;

import com.privorix.development.utilities.applications.PasswordAuthenticator;
import com.privorix.development.utilities.pool.DataStore;
import com.privorix.development.utilities.pool.JDBCConnectionPool;
import com.privorix.development.utilities.xml.XMLDocument;

import java.io.File;
import java.sql.Connection;
import java.util.HashMap;

import org.w3c.dom.Node;

/**
 * Registry of named DataStore pools. All state is static, so every instance shares the pools, the
 * debug flag and the authenticator.
 */
public class DataStoreManager{
			 
			/**
			 * Maps a data source name to its DataStore. A name is added the first time a
			 * connection or pool is requested for it.
			 */
			static HashMap DBPool = new HashMap();
			static String propFileSysprop = "com.privorix.jdbc-xml-prop-file";
			static String propFile;
			static PasswordAuthenticator pass;
			public static boolean debug=true;
		//============================================================================
		// BEGIN CONNECTION POOL MAINTENANCE METHODS 
		//============================================================================
			
			/**	
			*
			*@return DataStore object registered under the given name, or null if none
			*/	
			
			private static DataStore getDataBase(String dataName){
			  return (DataStore)DBPool.get(dataName);
			} // ends getDataBase(TYPE) method
		
		 

			/**
			* An initialization with a custom type allowing for multiple instances
			* @see setUpNewDataSource
			*/
			public static synchronized Connection getDataBaseConnectionFor(String dataName, 
												 boolean usingPassword) 
											  	 throws Exception{
				
				// An unknown name is built from the XML properties file and registered, then
				// looked up again. Because these methods are synchronized, two threads cannot set
				// up the same name at once through them.
				if(DBPool.containsKey(dataName) && (!DBPool.isEmpty()) && DBPool !=null)
					return getDataBase(dataName).getConnection();
				// Setup failures are logged and swallowed. For a name without a usable entry, the
				// lookup below yields null and getConnection throws NullPointerException.
				setUpNewDataSource(dataName, usingPassword);	
				return (getDataBase(dataName).getConnection());
			}
			
			/**
			* An initialization with a custom type allowing for multiple instances
			* @see setUpNewDataSource
			*/
			public static synchronized JDBCConnectionPool getDBPoolFor(String dataName, 
												 boolean usingPassword) 
											  	 throws Exception{
				
				if(DBPool.containsKey(dataName) && (!DBPool.isEmpty()) && DBPool !=null)
					return getDataBase(dataName).getPool();
				setUpNewDataSource(dataName, usingPassword);	
				return (getDataBase(dataName).getPool());
			}
			
			/** * <b>returnDataBaseconnectionTo</b><br><br>
	        *
	        * Returns the database connection to the specified pool.
	        *
	        * @param con
	        * @param dataName
	        */
			public static synchronized void returnDataBaseConnectionTo(Connection con, String dataName)
															  throws Exception
			{
				// The name must already be registered. An unknown name yields null, and this call
				// throws NullPointerException.
				getDataBase(dataName).returnConnection(con);	
			} // end returnDataBaseConnection
	
			 /** * <b>setUpNewDataSource</b><br><br>
	        *
	        * Searches for and retrieves data from prop file to setup url and driver.
	        * If a password is used, username and password are taken from the PasswordAuthenticator.
	        */
			private static void setUpNewDataSource(String dataName, boolean usingPassword){
				try{
					if(debug) System.out.print("\nSETUP DATABASE :"+dataName+": ..");
					XMLDocument xml = new XMLDocument();
					xml.setDocument(getPropFile());
					Node node = xml.getTagByNameAttribute(dataName);
					DataStore store = new DataStore();
					store.setName(dataName);
					store.setUrl(xml.getTagValueFrom(node,"url"));
					store.setDriver(xml.getTagValueFrom(node,"driver"));
					if(debug) System.out.print(store.getUrl()+" : "+store.getDriver() );
					if(debug) System.out.print("..");
					store.setUsingPassword(usingPassword);
					if(usingPassword) {
					   // Uses the authenticator given to setPasswordAuthenticator, or a newly
					   // created default one if none was set.
					   pass = getPasswordAuthenticator();
					   store.setUserName(pass.getUserName());
						 store.setPassword(pass.getPassword());					   
					}
					store.init();
					// The store is registered only after init succeeds. A failing init leaves no
					// entry, so the next request retries setup.
					DBPool.put(dataName, store);
					if(debug) System.out.println("...DONE.");
				}catch(Exception e){
					System.err.println("DATABASE Setup Error");
					e.printStackTrace(System.err);
				}// ends catch

			} // end method.
			
			/** * <b>removeDataBase</b><br><br>
	        *
	        * Removes an existing Database object. Connection must have been returned properly.
	        *
	        * @param dataName
	        */
			public static void removeDataBase(String dataName) throws Exception  {
				// Only the registry entry is dropped. Connections already handed out are
				// untouched, and the next request for the name rebuilds the pool from the
				// properties file.
				if (DBPool.containsKey(dataName)){
						DBPool.remove(dataName);
						return ;
				}
				//if we reach this point, it means that the dataName doesn't exist
				throw new Exception("DATABASE "+dataName+" Not Found.");
			}  // ends remove DataBase method
			
			
			private static File getPropFile()    throws Exception{
				// A path from setPropFilePath wins over the system property. The file is resolved
				// on every setup, so a later change applies to sources set up afterwards.
				return new File(propFile!= null?propFile:System.getProperty(propFileSysprop));
			}
			
			public static void setPropFilePath(String path){
				propFile = path;
			}
			
			public static void setDebug(boolean debugging){
				debug = debugging;
			}
			
			public static PasswordAuthenticator getPasswordAuthenticator(){
		  	if(pass == null) pass = new PasswordAuthenticator(true);
		  	return pass;
		  }
		  
		  public static void setPasswordAuthenticator(PasswordAuthenticator pass_again){
		  	pass = pass_again;
		  }
		  
}
