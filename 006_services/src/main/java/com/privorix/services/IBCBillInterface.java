package com.privorix.services;

import com.esotericsoftware.yamlbeans.YamlReader;
import com.privorix.development.utilities.PropertiesManager;

import java.io.File;
import java.io.FileReader;
import java.util.Properties;

import javax.swing.SwingUtilities;

/**
 * Needs three arguments: the profile directory, the station code and the LPT port.
 */
public class IBCBillInterface {
	public static String OUT_PRINTER;
	public static String WIN_LPT_PORT;
	private static Station station;
	private static String station_code;

	public static void main(String[] args) {

		try {
			
			if ( args.length != 3 )
				throw new Exception( "Usage: java -jar IBCBillInterface.jar Path_to_main_directory STATION LPT_PORT" );
		
			// Argument is the custom profile directory.	
			// The default behavior is mkdir will create directory if does not exist.
			if ( ( new File(args[0]) ).mkdir() )
				System.out.printf( "profile directory created @ %s%n", args[0]);
			
			final String profile_path = args[0];	
			
			// capture station code
			station_code = args[1].toUpperCase();
			WIN_LPT_PORT = args[2];
		
			// Make required directories if they do not exist
			if ( ( new File(profile_path + "/debug" )).mkdir() )
				System.out.printf( "/debug directory created @ %s%n", profile_path);
		
			if ( ( new File(profile_path + "/logs" )).mkdir() )
				System.out.printf( "/logs directory created @ %s%n", profile_path);
			
			if ( ( new File(profile_path + "/props" )).mkdir() )
				System.out.printf( "/props directory created @ %s%n", profile_path);
		
			final File p_file = new File(profile_path + "/props/default.props");
			// createNewFile never overwrites, so existing properties are kept.
			if ( p_file.createNewFile() )
				System.out.printf( "default property file created: %s%n", "/props/default.props");
			
			// This is the call to get properties.
			final Properties props = PropertiesManager.getProperties( p_file );
			
			// Printer name for this session.
			OUT_PRINTER = props.getProperty("PRINTER", "No Printer Selected");
			
			// Schedule the GUI to run on the event thread.
			SwingUtilities.invokeLater( new Runnable() {
				
				public final void run() {
					try {		
						// Load the station definition.
						setStation( station_code );
						
						// Runs on the event thread after setStation. If the station file is
						// missing, the application exits here.
						final BillInterface billInterface = new BillInterface( profile_path, station_code );
						billInterface.showFrame(); 
		
					} catch ( Exception o  ) {
						o.printStackTrace( System.err );
						System.exit( 1 );	
						
					} finally {
						System.out.printf("Application started for station %s%n", station.name );
					}
		
				}								
			});
			
			
		} catch( Exception t ) {
			t.printStackTrace( System.err );
			System.exit( 1 );
		}

	}
	
	public static Station getStation() throws Exception {
		if ( null == station ) 
			throw new Exception( "Station is not set.");
		
		return station;
	}
	
	// Station needs to be defined
	public static void setStation( String station_code ) throws Exception {

		// The path is relative to the working directory, not the profile path. station_code is
		// upper-cased, so the file name must be upper-case.
		final YamlReader reader 
		= new YamlReader( 
				new FileReader( 
						    "stations/" + station_code
						) 
				);	
		
		station = reader.read( Station.class );
	
	}
	
	public static String getStationCode() {
		return station_code;
	}
	
}
