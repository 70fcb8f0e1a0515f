/*
 * Builds a shipment request for one parcel from a flat array of input fields plus the station's
 * shipper details, sends it to a remote shipping web service, and turns the reply into a printed
 * label. processSoapRequest chooses the transport from processing_mode: a SOAP call
 * (useSOAPRequest) or an HTTPS GET query (useGetRequest), both of which return a SOAPMessage. It
 * then checks the reply body for a fault element and a non-zero errorCode, and reads the
 * reservation, skybill and parcel numbers. The label is fetched by reservation number, saved as a
 * zpl file and sent to a printer. The method returns the skybill number, or a text starting with
 * "ERROR - ".
 */
package com.privorix.services.label;

import com.privorix.services.BillInterface;
import com.privorix.services.IBCBillInterface;
import com.privorix.services.WebServiceSupplier;

import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

import org.w3c.dom.Node;

/**
 * Used by client with web service to process input.
 */



public class CHRService extends WebServiceSupplier {

	/**
	 * The system property chr.service.url overrides the default. Service and label names are
	 * appended with no separator, so a value set through the property needs a trailing slash.
	 */
	private final String CHR_BASE_URL = System.getProperty("chr.service.url", "https://www.chronopost.fr/shipping-cxf/");
	private final String CHR_SERVICE_URL = CHR_BASE_URL + "ShippingServiceWS";
	/**
	 * Endpoint for GET mode only; useGetRequest appends the query string after a '?'. SOAP mode
	 * posts to CHR_SERVICE_URL instead.
	 */
	private final String SERVICE_URL = CHR_SERVICE_URL + "/shippingWithReservationAndESDWithRefClientPC";
	private final String accountNumber = "YOUR_ACCOUNT_NUMBER";
	private final String password = "YOUR_PASSWORD";
	/**
	 * Only equality with SOAP_MODE is tested, so any other value, not just GET_MODE, selects the
	 * GET request.
	 */
	private int processing_mode;
	public static int GET_MODE = 1;
	public static int SOAP_MODE = 0;
	/**
	 * Public and mutable, so a caller can change it before a request; it is sent as productCode in
	 * both modes.
	 */
	public String PRODUCT_CODE = "17";

    // Constructor
    public CHRService() {
    	
    	// Every instance starts in SOAP mode; setProcessingMode changes that.
    	super("Chronopost Label Service");
    	processing_mode = SOAP_MODE;  // Default
    }

    public CHRService(String[] input) {
    	// Runs the default constructor first so the mode is set before the input is stored through
    	// setInput.
    	this();
    	setInput(input);
    }
    
    public void setProcessingMode(int processing_mode) {
    	// No check is made on the value; it takes effect at the next processSoapRequest call.
    	this.processing_mode = processing_mode;
    }

    /**
     * Both transports read input entries up to index 44. A shorter array throws
     * ArrayIndexOutOfBoundsException inside the try, which comes back as an ERROR answer rather
     * than escaping.
     */
    @Override
    public String processSoapRequest(String[] input) {

    	// Stays empty if the catch for a non-Exception Throwable is reached, so callers can get ""
    	// as well as a skybill number or ERROR text.
    	String answer = "";
        
        if (getDebug())
        	System.out.printf("Input: %s%nSize: %d%n", Arrays.toString(input), input.length);
        
        // Sending, parsing, label download, saving and printing all run inside this try, so any
        // Exception in them becomes the ERROR answer.
        try {
        
        	// Retrieve SOAP message depending on processing mode.
        	
        	SOAPMessage reply = processing_mode == SOAP_MODE ? useSOAPRequest(input) : useGetRequest(input);

        	// Output the response :
        	
        	if (getDebug()) {
        		System.out.println("Reply: " + reply);
        		reply.writeTo(System.out);
        		System.out.println();
        	}
        	
        	// If Saving debug files, write reply to debug location.
        	
        	if (getDebugSaveFiles()) {
        		
        		writeDebugFile(reply, BillInterface.profile_path + "/debug/chrreply.xml");
        	}
        	
        	// Process the body of the response.
        	
			SOAPBody replyBody = reply.getSOAPBody();
			// The children of this element are read by position, not by name, both on the fault
			// path and on the success path.
			Node answerNode = replyBody.getFirstChild();
			
			System.out.println();

			// A body whose first child name does not end in "Response" is treated as a SOAP fault.
			// The texts of its first two children become the exception text.
			if (!answerNode.getNodeName().endsWith("Response")) {
				
				if (getDebug())
					printNode(answerNode, answerNode.getNodeName().toUpperCase());
				// Because of the trailing %n, the answer becomes "ERROR - <first child text> :
				// <second child text>" followed by a line break.
				throw new Exception(String.format("%s : %s%n", answerNode.getChildNodes().item(0).getTextContent()  // fault string
						                                     , answerNode.getChildNodes().item(1).getTextContent())); // fault code					
			} 

			// Success! Process Response
			
			Node returnNode = answerNode.getChildNodes().item(0);
			// getNodeByName searches the return element for errorCode; the first child of the node
			// it finds holds the code text.
			Node error_code = getNodeByName(returnNode,"errorCode");
			
			// Check if there are any errorCode's.
			
			String val = error_code.getChildNodes().item(0).getNodeValue();
			// Only the exact text "0" counts as success; anything else prints the whole return
			// element and gives the answer "ERROR - Faults noticed.".
			if (!val.equals("0")) {

				printNode(returnNode, "These faults were reported:");
				throw new Exception("Faults noticed.");
			}

			// Nodes we are going to be interested in.
			
			printNode(returnNode,"Responses:");
			System.out.println();
			// The reservation number is used to fetch the label, the skybill number becomes the
			// answer, and the parcel number is only printed.
			Node rn = getNodeByName(returnNode,"reservationNumber");
			Node sn = getNodeByName(returnNode, "skybillNumber");
			Node nc = getNodeByName(returnNode, "geoPostNumeroColis");

			String resNum = rn.getChildNodes().item(0).getNodeValue();
			String skyNum = sn.getChildNodes().item(0).getNodeValue();
			String numColis = nc.getChildNodes().item(0).getNodeValue();
			System.out.printf("%s - %s - %s %n", resNum, skyNum, numColis);
			
			// The URL ends with the parameter name; the next line adds "=" and the raw number, so
			// a reservationNumber of ABC gives base + "getReservedSkybill?reservationNumber=ABC".
			String label_url = CHR_BASE_URL + "getReservedSkybill?reservationNumber";

			String zpl_data = getFromURL(String.format("%s=%s", label_url, resNum));
			// The label text is turned into bytes with the platform default charset. The reference
			// in input[2] and the extension zpl are passed to saveToFile, and the path it returns
			// is the one printed.
			String path = saveToFile(zpl_data.getBytes(), input[2], "zpl");
			// Set before the printer is chosen, so if no printer is configured the catch still
			// replaces it with an ERROR answer.
			answer = skyNum;
            // The label.print.service system property takes precedence. Only when it is absent is
            // IBCBillInterface.OUT_PRINTER used, and that fallback rejects the text "No Printer
            // Selected".
            String labelprinter = System.getProperty("label.print.service");
            if (labelprinter == null) {
                labelprinter = IBCBillInterface.OUT_PRINTER;
                if (labelprinter.equals("No Printer Selected"))
                    throw new Exception("Please select a printer - " + labelprinter);
            }
            print(labelprinter, path);
		 	
			 		 
		} catch (Exception exception) {

			exception.printStackTrace(System.err);
			// A null exception message yields "ERROR - null".
			answer = String.format("ERROR - %s", exception.getMessage());
			
		} catch (Throwable throwable) {
			
			// Any other failure leaves the answer as it stands.
		}
        
        return answer;
    }

    
    // Process Request using SOAP.
    
    private SOAPMessage useSOAPRequest(String[] input) throws Exception {
    	
        // Create the message with the request information
          
        MessageFactory factory = MessageFactory.newInstance();
                  
            // Create a message from the message factory.
            SOAPMessage soapMsg = factory.createMessage();
            // Get SOAP part
            SOAPPart part = soapMsg.getSOAPPart();
                                      
            // Get the envelope
              SOAPEnvelope envelope = part.getEnvelope();

            //Add a namespace to the envelope
              envelope.addNamespaceDeclaration("cxf", "http://cxf.shipping.soap.chronopost.fr/");

            // Get the body
              SOAPBody body = envelope.getBody();
              
              // Create the shippingWithReservationAndESDWithRefClient element
              SOAPBodyElement shipping= body.addBodyElement(envelope.createName("shippingWithReservationAndESDWithRefClient","cxf", ""));
          
              // headerValue
              
              SOAPElement headerValue = shipping.addChildElement("headerValue");
              // The account number goes into headerValue, and an empty subAccount element is still
              // sent.
              headerValue.addChildElement("accountNumber").addTextNode(accountNumber);
              headerValue.addChildElement("subAccount");
              
              // shipperValue
              
              SOAPElement shipper = shipping.addChildElement("shipperValue");
              // Shipper fields come from the station that getStation returns, read once per field.
              shipper.addChildElement("shipperName").addTextNode(IBCBillInterface.getStation().name);
              shipper.addChildElement("shipperAdress1").addTextNode(IBCBillInterface.getStation().address);
              shipper.addChildElement("shipperCity").addTextNode(IBCBillInterface.getStation().city);
              shipper.addChildElement("shipperZipCode").addTextNode(IBCBillInterface.getStation().zip);
              shipper.addChildElement("shipperCountry").addTextNode(IBCBillInterface.getStation().country_c);
              shipper.addChildElement("shipperPhone").addTextNode(IBCBillInterface.getStation().phone);
              shipper.addChildElement("shipperContactName").addTextNode(IBCBillInterface.getStation().contact);
              // Shipper and customer civility are both fixed to "M".
              shipper.addChildElement("shipperCivility").addTextNode("M");
              shipper.addChildElement("shipperPreAlert");

              // customerValue
              
              SOAPElement cust = shipping.addChildElement("customerValue");
              cust.addChildElement("customerCivility").addTextNode("M");
              // The customer block uses input[27] through input[35]. The address line is the value
              // max returns with limit 38 for input[29] and input[30].
              cust.addChildElement("customerName").addTextNode(input[27]);
              cust.addChildElement("customerAdress1").addTextNode(max(38, input[29], input[30]));
              
              // Combine city and state in a single line.
              
              String city = input[31].trim();
              String state = input[32].trim();
              // Both parts are trimmed and joined with one space, so " Paris " and "IDF" give
              // "Paris IDF", while an empty state leaves a trailing space, as in "Paris ".
              city = String.format("%s %s",city,state);
              
              cust.addChildElement("customerCity").addTextNode(city);  
              cust.addChildElement("customerZipCode").addTextNode(input[33]);
              cust.addChildElement("customerCountry").addTextNode(input[34]);
              cust.addChildElement("customerPhone").addTextNode(input[35]);
              cust.addChildElement("customerPreAlert");

              SOAPElement recipient = shipping.addChildElement("recipientValue");
              
              // The recipient block uses input[36] through input[44]; input[36] fills both the
              // contact name and the name.
              recipient.addChildElement("recipientContactName").addTextNode(input[36]);
              recipient.addChildElement("recipientName").addTextNode(input[36]);
              recipient.addChildElement("recipientName2").addTextNode(input[37]);
              recipient.addChildElement("recipientAdress1").addTextNode(max(38, input[38], input[39]));
             
              // Combine city and state in a single line.
              
              String ccity = input[40].trim();
              String cstate = input[41].trim();
              ccity = String.format("%s %s",ccity,cstate);
                            
              recipient.addChildElement("recipientCity").addTextNode(ccity);
              recipient.addChildElement("recipientZipCode").addTextNode(input[42]);
              recipient.addChildElement("recipientCountry").addTextNode(input[43]);
              recipient.addChildElement("recipientPhone").addTextNode(input[44]);
              recipient.addChildElement("recipientPreAlert");
            
              SOAPElement refValue = shipping.addChildElement("refValue");
              // The same reference input[2] fills both refs and also names the saved label file.
              refValue.addChildElement("shipperRef").addTextNode(input[2]);
              refValue.addChildElement("recipientRef").addTextNode(input[2]);

              SOAPElement skValue = shipping.addChildElement("skybillValue");
              skValue.addChildElement("productCode").addTextNode(PRODUCT_CODE);
              skValue.addChildElement("service").addTextNode("0");
              skValue.addChildElement("evtCode").addTextNode("DC");
              // True only for exactly "DOC", case-sensitive; in that case content1 is "Documents",
              // otherwise it is the text in input[17].
              Boolean type = "DOC".equals(input[14]);  // For Document type ...
              skValue.addChildElement("objectType").addTextNode(type ? "DOC" : "MAR");
              skValue.addChildElement("content1").addTextNode(type ? "Documents" : input[17]);
              Date process_date_time = new Date();  // DateTime of processing.
              // The pattern joins date and time with a colon and ends with milliseconds and a
              // numeric zone offset such as +0100.
              SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss.SSSZ");
              skValue.addChildElement("shipDate").addTextNode(df.format(process_date_time));
              // The same Date is reused so shipHour agrees with shipDate. Pattern H gives 0 to 23
              // without a leading zero, for example 9.
              df.applyPattern("H");  // 24-hour format
              skValue.addChildElement("shipHour").addTextNode(df.format(process_date_time));                          
              // The weight in input[12], with the unit code in input[13], is always converted to
              // kilograms, which is why weightUnit is fixed.
              skValue.addChildElement("weight").addTextNode(toKgm(input[12],input[13])); // LB or KG or g
              skValue.addChildElement("weightUnit").addTextNode("KGM"); // override to KG always.

              SOAPElement skParams = shipping.addChildElement("skybillParamsValue");
              // ZPL output matches the zpl extension used when the fetched label is saved.
              skParams.addChildElement("mode").addTextNode("ZPL");
              shipping.addChildElement("password").addTextNode(password);
              shipping.addChildElement("modeRetour").addTextNode("2");


              // Print the request message, just for debugging purposes
              
              if (getDebug()) {

            	  	System.out.println("SOAP MESSSAGE:");
            	  	soapMsg.writeTo(System.out);
            	  	System.out.println();
              }
              
              // If saving debug file, write to debug
              
              if (getDebugSaveFiles())
            	  writeDebugFile(soapMsg ,BillInterface.profile_path+"/debug/chrrequest.xml");

              // Send the message and get a reply.
              
              SOAPConnection soapConnection = getSoapConnection();
              
              // Blocks until the reply arrives. The connection comes from getSoapConnection, and
              // the target is CHR_SERVICE_URL, not SERVICE_URL.
              return soapConnection.call(soapMsg, CHR_SERVICE_URL);        	
    }
    
    // Process Request using a GET query string.
    
    private SOAPMessage useGetRequest(String[] input) throws Exception {
    	
    	// Get request parameters.
    	
    	StringBuilder params = new StringBuilder();
        // Only this first parameter omits the leading '&' and skips encoding, so it must stay
        // first. The query then starts "accountNumber=...&password=...".
        params.append(buildParameter("accountNumber", accountNumber, false, false));
        params.append(buildParameter("password", password));
        params.append(buildParameter("shipperCivility","M"));
        params.append(buildParameter("shipperName",IBCBillInterface.getStation().name));
        params.append(buildParameter("shipperAdress1",IBCBillInterface.getStation().address));
        params.append(buildParameter("shipperZipCode",IBCBillInterface.getStation().zip));
        params.append(buildParameter("shipperCity",IBCBillInterface.getStation().city));
        params.append(buildParameter("shipperCountry",IBCBillInterface.getStation().country_c));
        params.append(buildParameter("shipperContactName",IBCBillInterface.getStation().contact));
        params.append(buildParameter("shipperPhone",IBCBillInterface.getStation().phone));
        
        // Standardize city state- in a single line.
        
        String city = input[40].trim();
        String state = input[41].trim();
        city = String.format("%s %s",city,state);

        // Add recipient info.
        
        params.append(buildParameter("recipientName",input[36]));
        params.append(buildParameter("recipientAdress1",max(38,input[38],input[39])));
        params.append(buildParameter("recipientCity",city));
        params.append(buildParameter("recipientZipCode",input[42]));
        params.append(buildParameter("recipientCountry",input[43]));
        params.append(buildParameter("recipientPhone",input[44]));
        params.append(buildParameter("recipientPreAlert", "0"));  // No prealert.
        
        // Add reference information.
        
        params.append(buildParameter("shipperRef",input[2]));
        params.append(buildParameter("recipientRef",input[2]));
        
        // Product code. Standard
        
        params.append(buildParameter("productCode",PRODUCT_CODE));

        Date process_date_time = new Date();  // DateTime of processing.
        // k gives hours 1 to 24, and minutes and seconds have no padding. The literal '+' stays
        // unencoded, and form-style query decoding reads it as a space.
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy+k:m:s");
        // It is prefixed with '&' but not encoded, so the slashes, colons and '+' reach the server
        // as written.
        params.append(buildParameter("shipDate", df.format(process_date_time),false, true));  // No Encoding.
        df.applyPattern("H");  // 24-hour format
        params.append(buildParameter("shipHour", df.format(process_date_time)));                          
        params.append(buildParameter("weight", toKgm(input[12],input[13]))); // KG
        params.append(buildParameter("service", "0"));  // Standard
        Boolean type = "DOC".equals(input[14]);
        params.append(buildParameter("objectType", type ? "DOC" : "MAR"));
        params.append(buildParameter("mode", "ZPL"));  // ZPL label.
        
        // Build URL and try and open a connection.
        
        URL xchangeURL = new URL( String.format("%s?%s", SERVICE_URL, params.toString()));
        
        // The password is masked in the debug output.
        if (getDebug())
        	System.out.println(String.format("URL=%s", xchangeURL.toString().replace(buildParameter("password", password), buildParameter("password", "****"))));

		// The cast needs an https URL; a plain http base URL from the property throws
		// ClassCastException, which the caller reports as an ERROR answer.
		HttpsURLConnection con = (HttpsURLConnection) xchangeURL.openConnection();
		con.setRequestMethod("GET");
		con.setRequestProperty("User-Agent", "Mozilla/5.0");

		// Process response and send it to the caller.
		
        int responseCode = con.getResponseCode();
        if (getDebug())
        	System.out.printf("Response code: %d%n", responseCode);
        
		MessageFactory factory = MessageFactory.newInstance();
		
                
        // With null MIME headers, the response body is parsed directly as a SOAP envelope, so
        // processSoapRequest handles both modes the same way.
        return factory.createMessage(null, con.getInputStream()); // Returns SOAPMessage                
    }
    
    // Build parameters for URL Query String.
    
    private String buildParameter(String name, String value) throws Exception {
    	
    	// Default form: URL-encoded in UTF-8 and prefixed with '&'.
    	return buildParameter(name, value, true, true);
    }
    
    private String buildParameter(String name, String value, boolean encode, boolean append) throws Exception {
    	
    	// For example, "shipperCity" with "Saint Denis" gives "&shipperCity=Saint+Denis". A null
    	// value throws NullPointerException when encoding, and gives "name=null" when encoding is
    	// off.
    	String s = String.format("%s=%s", name, (encode ? URLEncoder.encode(value, "UTF-8") : value));
    	return (append ? "&" + s : s);
    }
    
    /**
     * Convert to kilogram.  g,kg,lb -> kg
     * @param input File values.
     * @return Value in Kg.
     */
    
    public String toKgm(String input, String code) {
    
    	String ans = "";
    	// The pound factor is the default, so any code other than "K" or "G", not just a pound
    	// code, is treated as pounds: "10" with "L" gives "4.54".
    	Double multiplier = 0.453592;

    	// Kilograms are returned exactly as given, with no rounding, so "3.456" stays "3.456". A
    	// null code throws NullPointerException.
    	if (code.equals("K")) 
    		ans = input;
    	else {
    		if (code.equals("G")) 
    			multiplier = 0.001d;
    		// Always written with a decimal point, whatever the default locale. A non-numeric
    		// weight throws NumberFormatException, which the caller turns into an ERROR answer.
    		ans = String.format(Locale.US, "%.2f", (Double.valueOf(input) * multiplier));
    	}
    	
    	if  (getDebug())
    		System.out.println(String.format("Weight convert: %s %s = %s", input, code, ans));
    	
    	// The result is always text, ready to be placed directly in the SOAP weight element or the
    	// GET weight parameter.
    	return ans;
    }

}
