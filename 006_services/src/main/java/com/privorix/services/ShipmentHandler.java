package com.privorix.services;

import com.privorix.services.label.CHRService;
import com.privorix.services.label.DPDService;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class ShipmentHandler {
	/**
	 * These are static, so every handler and shipment shares the last value given to debugModes.
	 */
	public static boolean debug;
	public static boolean save_files;
	
	public void debugModes(boolean debug, boolean save_files) {
		ShipmentHandler.debug = debug;
		ShipmentHandler.save_files = save_files;		
	}

	public void processShipment( JFrame parent, String billNum ) throws Exception {
		
		// Create ExpShipment
		final ExportShipment shipment = new ExportShipment( billNum , debug );
	
		// Find all key data but only access the keys.
		final HashMap<Integer, String> map = shipment.findKeyData();
		// A single key skips the dialog. More than one key means the user picks one.
		if (map.size() == 1 ) 
			shipment.setKey( map.keySet().iterator().next() );
		else 
			shipment.setKey( showKeySelectionDialog( map, parent ) );
	
		// Load the information from the database.
		shipment.loadData();
		
		// execute the Logic for this shipment. Each shipment has its data, and is to be processed.
		ServiceCaller.getHandler( shipment.getShipmentService() ).execute( shipment );
	
	}

	private int showKeySelectionDialog(HashMap<Integer, String> data, JFrame parent) throws Exception {
		final ArrayList<String> list = new ArrayList<String>();
        
		for( int key : data.keySet() ) {
			list.add( String.format( "%d - %s" , key, data.get(key) ));
		}
		
		final Object[] options = list.toArray();

		final String selection = (String) JOptionPane.showInputDialog( parent,
		        "Select the shipment to process?",
		        "Key Selection Dialog",
		        JOptionPane.QUESTION_MESSAGE,
		        null,
		        options,
		        options[0]);

		if ( null == selection ) {
			BillInterface.addToTextArea( "Process canceled." );
			throw new Exception("No Key Selected");
		}
		
		// This relies on the key coming before the first "-" in "key - summary". Text after the
		// key may contain more dashes.
		return Integer.valueOf( selection.split( "-" )[0].trim() );
	}
	
	/**
	 *	A service caller expects an ExportShipment to handle.
	 *	Each service is responsible for the handling of data within that shipment.
	 *	Each Service can manage differently based on several factors unique to it.
	 *	It can also have entirely different code depending on several factors. 
	 */
	public enum ServiceCaller {
		/**
		 * getIndex uses the ordinal, so execute's case 0 means DPD and case 1 means CHR.
		 * Reordering the constants changes which service runs.
		 */
		DPD ( "DPD International Web Service" , "DPD" ),
		CHR ( "Chronopost", "CHR" ),
		;
	
		private String name;
		private String sname;
		/**
		 * Enum constants are single instances, so this keeps the reference from the most recent
		 * shipment of that service.
		 */
		private String returndata;
		
		private ServiceCaller(final String _name , final String short_name ) {
			this.name = _name;
			this.sname = short_name;
		}
		  
		public void execute( ExportShipment shipment ) throws Exception {
			System.out.printf("New Shipment handled by %s....%s %n", this.getShortName(), shipment.getBillNumber() );
		
			// Split on commas that are not inside double quotes.
			final String[] input_data = shipment.toString().split(",(?=([^\"]*\"[^\"]*\")*[^\"]*$)" );
		
			switch ( this.getIndex() ) {
		
			case 0:
			
				// Create DPD Instance
				final DPDService dpd_service = new DPDService( input_data );
				dpd_service.setShipment( shipment );
				dpd_service.setDebug( debug );
				dpd_service.setDebugSaveFiles( save_files );
				// Get authentication token.
				dpd_service.setToken();
			
				// start the service	
				dpd_service.start();
				setReturnData( dpd_service.getVendorReferenceNumber() );
				break;
			case 1:
				// Create Chronopost instance.
				final CHRService chr_service = new CHRService( input_data );
				chr_service.setShipment( shipment );
				chr_service.setDebug( debug );
				chr_service.setDebugSaveFiles( save_files );
				
				// start the service
				chr_service.start();
				setReturnData( chr_service.getVendorReferenceNumber() );
				break;
				
			}
			System.out.printf( "%s%n", toString() );
		}

		public String getName() { return name; }	
		public String getShortName() { return sname; }
		
		public int getIndex() {
			return this.ordinal();
		}
		
		private void setReturnData( String data ) { returndata = data; }
		public String getReturnData() { return returndata; }
		
		/**
		 * Matching ignores case. The default "NS" matches no constant and ends in an exception.
		 */
		public static ServiceCaller getHandler(String serviceName) throws Exception {
		
			for ( ServiceCaller c : values() ) {
				if ( serviceName.equalsIgnoreCase( c.getShortName() ) )
					return c;
			}
			
			throw new Exception( String.format("No service available: %s", serviceName ) );
		}
		
		public String toString() { 
			return String.format( "Service Caller for %s completed.", this.getName() );
		}		
	}


}
