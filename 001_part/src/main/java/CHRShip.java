/*
 * Builds a shipment-with-reservation request as a SOAP message from a positional String array,
 * sends it to the carrier's shipping endpoint, and returns the parcel number read from the reply.
 * process reads fixed indexes of data: the reference at 2, weight and unit at 12 and 13, object
 * type at 14, content at 17, customer fields 27 to 34 and recipient fields 35 to 43, so callers
 * must pass at least 44 entries. After a successful reply it fetches the ZPL label by reservation
 * number and saves it under the reference. toKgm converts the weight both for process and for
 * useGetRequest, which sends the same shipment as query parameters over an HTTPS GET to a second
 * endpoint.
 */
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
 * Overrides process from ShipmentService and calls getSoapConnection, printNode, getNodeByName,
 * print, getFromURL and saveToFile, which it inherits.
 */
public class CHRShip extends ShipmentService  {
	
	/**
	 * When true, process, useGetRequest and toKgm echo the input, the SOAP request and reply, the
	 * GET URL and each weight conversion to standard output.
	 */
	private boolean debug;
	private boolean print;
	
	/**
	 * Base endpoint for the SOAP call in process; useGetRequest uses SERVICE_URL instead, which
	 * names the operation in its path.
	 */
	private String CHR_SERVICE_URL = "https://www.chronopost.fr/shipping-cxf/ShippingServiceWS";
	private String SERVICE_URL = "https://www.chronopost.fr/shipping-cxf/ShippingServiceWS/shippingWithReservationAndESDWithRefClientPC";
		
	/**
	 * debug is fixed for the object's lifetime, while print starts off and can be changed later
	 * through setPrint.
	 */
	public CHRShip(boolean debug) {
		print = false;	
		this.debug = debug;
	}
	
	/**
	 * Shorthand for every parameter after the first: the value is URL-encoded and an ampersand is
	 * prepended.
	 */
	private String buildParameter(String pName, String pData) throws Exception {
		return buildParameter(pName, pData, true, true);
	}
	
	/**
	 * With encode true the value is form-encoded as UTF-8, so a space becomes + and & becomes %26,
	 * and a null pData throws from URLEncoder.encode; with encode false it is inserted as is. Only
	 * the first query parameter passes ampersand false, so the query does not begin with &.
	 */
	private String buildParameter(String pName, String pData, boolean encode, boolean ampersand) throws Exception {
		String data = String.format("%s=%s", pName, encode ? URLEncoder.encode(pData, "UTF-8") : pData);
		return ampersand ? "&" + data : data;
	}
	
	public void setPrint(boolean bool) {
		print = bool;
	}
	
	public boolean getPrint() {
		return print;
	}
	
	/* Concatenates the strings and cuts the result to the given length */
	private String max(int length, String... pString) {
		// The parts are joined with no separator and null parts append as "null". The result is
		// cut to length characters, and shorter input is returned unchanged.
		StringBuilder sb = new StringBuilder();
		for(String str : pString) {
			sb.append(str);
		}

		// Example: max(38, "12 Long Street", " Building B") joins to 26 characters and is returned
		// whole, while a 45-character join keeps only its first 38.
		return sb.toString().length() < length ? sb.toString() : sb.toString().substring(0, length);
	}

	/**
	 * Returns the parcel number from the reply, or "ERROR - " plus the exception message when any
	 * step throws; because the return sits in finally, no exception leaves this method.
	 */
	@Override
	public String process(String[] data) {
		String parcelNumber = new String();
		
		if (debug) System.out.printf("Input: %s%nSize: %d%n", Arrays.toString(data), data.length);
		
		try {
			
	        // A new factory and message are built on every call, so nothing is shared between
	        // calls.
	        MessageFactory messageFactory = MessageFactory.newInstance();
	        SOAPMessage soapMessage = messageFactory.createMessage();
	        SOAPPart soapPart = soapMessage.getSOAPPart();

	        String serverURI = "http://cxf.shipping.soap.chronopost.fr/";

	        // SOAP Envelope
	        SOAPEnvelope envelope = soapPart.getEnvelope();
	        envelope.addNamespaceDeclaration("cxf", serverURI);

	        SOAPBody soapBody = envelope.getBody();
	        // Every section below is added as a child of this operation element, in the order
	        // written.
	        SOAPElement shipping = soapBody.addBodyElement(envelope.createName("shippingWithReservationAndESDWithRefClient", "cxf", ""));

	        // Shipping
	        
	        SOAPElement header = shipping.addChildElement("headerValue");
	        // Account and shipper values are fixed text; only the customer, recipient, reference,
	        // object type, content and weight come from data.
	        header.addChildElement("accountNumber").addTextNode("ACCOUNT_NUMBER");
	        header.addChildElement("subAccount");
	        
	        SOAPElement shipper = shipping.addChildElement("shipperValue");
	        shipper.addChildElement("shipperName").addTextNode("Example Shipper");
	        shipper.addChildElement("shipperAdress1").addTextNode("100 Example St");
	        shipper.addChildElement("shipperCity").addTextNode("Example City");
	        shipper.addChildElement("shipperZipCode").addTextNode("00000");
	        shipper.addChildElement("shipperCountry").addTextNode("US");
	        shipper.addChildElement("shipperPhone").addTextNode("555 010 0100");
	        shipper.addChildElement("shipperContactName").addTextNode("Jane Roe");
	        shipper.addChildElement("shipperCivility").addTextNode("L");
	        shipper.addChildElement("shipperPreAlert");
	        
	        SOAPElement customer = shipping.addChildElement("customerValue");
	        customer.addChildElement("customerCivility").addTextNode("M");
	        customer.addChildElement("customerName").addTextNode(data[27]);
	        // The street lines data[28] and data[29] are joined with no space between them and
	        // then cut to 38 characters.
	        String sAddress1 = max(38, data[28], data[29]);
	        customer.addChildElement("customerAdress1").addTextNode(sAddress1);
	        String sCity1 = data[30].trim();
	        String sCity2 = data[31].trim();
	        // Both parts are trimmed and joined with one space, so an empty second part leaves a
	        // trailing space, e.g. "Springfield" and "" give "Springfield ". A null part throws at
	        // trim.
	        String sCity = String.format("%s %s", sCity1, sCity2);
	        customer.addChildElement("customerCity").addTextNode(sCity);
	        customer.addChildElement("customerZipCode").addTextNode(data[32]);
	        customer.addChildElement("customerCountry").addTextNode(data[33]);
	        customer.addChildElement("customerPhone").addTextNode(data[34]);
	        customer.addChildElement("customerPreAlert");
	        
	        SOAPElement recipient = shipping.addChildElement("recipientValue");
	        recipient.addChildElement("recipientContactName").addTextNode(data[35]);
	        recipient.addChildElement("recipientName").addTextNode(data[36]);
	        String rAddress1 = max(38, data[37], data[38]);
	        recipient.addChildElement("recipientAdress1").addTextNode(rAddress1);
	        String rCity1 = data[39].trim();
	        String rCity2 = data[40].trim();
	        String rCity = String.format("%s %s", rCity1, rCity2);
	        recipient.addChildElement("recipientCity").addTextNode(rCity);
	        recipient.addChildElement("recipientZipCode").addTextNode(data[41]);
	        recipient.addChildElement("recipientCountry").addTextNode(data[42]);
	        recipient.addChildElement("recipientPhone").addTextNode(data[43]);
	        recipient.addChildElement("recipientPreAlert");
	        
	        SOAPElement reference = shipping.addChildElement("refValue");
	        // data[2] is both the shipper and the recipient reference, and it is also passed to
	        // saveToFile for the label.
	        reference.addChildElement("shipperRef").addTextNode(data[2]);
	        reference.addChildElement("recipientRef").addTextNode(data[2]);
	        
	        SOAPElement skybill = shipping.addChildElement("skybillValue");
	        skybill.addChildElement("productCode").addTextNode("44");
	        skybill.addChildElement("service").addTextNode("0");
	        skybill.addChildElement("evtCode").addTextNode("DC");
	        
	        // Only the exact value "DOC" marks documents, with the fixed content text; any other
	        // value, null included, gives MAR with data[17] as the content.
	        Boolean isDoc = "DOC".equals(data[14]);
	        skybill.addChildElement("objectType").addTextNode(isDoc ? "DOC" : "MAR"); 
	        skybill.addChildElement("content1").addTextNode(isDoc ? "Documents" : data[17]);

	        Date today = new Date();
	        // Date, a colon, then the time with milliseconds and a numeric zone offset, all in the
	        // JVM's default time zone.
	        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss.SSSZ");
	        String ts = s.format(today);
	        skybill.addChildElement("shipDate").addTextNode(ts);

	        // Reusing the formatter on the same instant keeps shipHour consistent with shipDate:
	        // an hour from 0 to 23 with no leading zero.
	        s.applyPattern("H");
	        ts = s.format(today);
	        skybill.addChildElement("shipHour").addTextNode(ts);

	        // toKgm returns the weight in kilograms as text, which matches the fixed KGM unit
	        // below.
	        skybill.addChildElement("weight").addTextNode(toKgm(data[12], data[13]));
	        
	        skybill.addChildElement("weightUnit").addTextNode("KGM");
	        
	        SOAPElement params = shipping.addChildElement("skybillParamsValue");
	        params.addChildElement("mode").addTextNode("ZPL");    
	        
	        shipping.addChildElement("password").addTextNode("PASSWORD");
	        shipping.addChildElement("modeRetour").addTextNode("2");

	        if (debug) {
		        System.out.println("SOAP MESSSAGE:");
		        soapMessage.writeTo(System.out);
		        System.out.println();
	        }
	         
	        SOAPConnection soapConnection = getSoapConnection();
	        // The call is synchronous and blocks until the reply has been received and parsed.
	        SOAPMessage soapResponse = soapConnection.call(soapMessage, CHR_SERVICE_URL);    
	        
	        if (debug) {
		        System.out.println("Reply: " + soapResponse);
		        soapResponse.writeTo(System.out);
		        System.out.println();
	        }
	        
	        Node node = soapResponse.getSOAPBody().getFirstChild();
	        
	        System.out.println();
	        	
			// A first child whose name does not end in Response is treated as a fault, and the
			// text of its first two child nodes forms the message as "code : text".
			if (node.getNodeName().endsWith("Response") == false) {
				
				if (debug) printNode(node, node.getNodeName().toUpperCase());
				
                String error = String.format("%s : %s%n", 
                							 node.getChildNodes().item(0).getTextContent(), 
                							 node.getChildNodes().item(1).getTextContent());
                
                throw new Exception(error);
            }

			// Steps into the first child of the response element, which holds errorCode and the
			// result fields read below.
			node = node.getChildNodes().item(0);
			
			String errorCode = getNodeByName(node, "errorCode").getChildNodes().item(0).getNodeValue();
			// errorCode "0" means success; any other value prints the returned fields and reaches
			// the catch below through the thrown exception.
			if (errorCode.equals("0") == false) {
				printNode(node, "These faults were reported:");	
				throw new Exception("Faults noticed.");		
			}
			
			printNode(node, "Responses:");
			System.out.println();

			// Each of the three results is read as the value of its element's first child node.
			Node resNum = getNodeByName(node, "reservationNumber"); 
			Node sbyNum = getNodeByName(node, "skybillNumber");
			Node sbyZpl = getNodeByName(node, "geoPostNumeroColis");
	        
	        print(resNum);  // Reservation Number
	        print(sbyNum);  // Skybill Number
	        print(sbyZpl);  // Parcel Number

	        String reservationNumber = resNum.getChildNodes().item(0).getNodeValue();
			String skybillNumber = sbyNum.getChildNodes().item(0).getNodeValue();
			String geoPostNumber = sbyZpl.getChildNodes().item(0).getNodeValue();
			
			System.out.printf("%s - %s - %s %n", reservationNumber, skybillNumber, geoPostNumber);
			
			// The ZPL label is fetched by its reservation number
			String labelUrl = String.format("%s=%s", "https://www.chronopost.fr/shipping-cxf/getReservedSkybill?reservationNumber", reservationNumber);
			// The label text is converted to bytes in the platform default charset and passed to
			// saveToFile with data[2] and the .zpl extension.
			String label = getFromURL(labelUrl);
			saveToFile(label.getBytes(), data[2], ".zpl");
	        
	        // Set only after the label is saved, so a failure while fetching or saving the label
	        // returns the ERROR string instead.
	        parcelNumber = geoPostNumber;
			
		} catch (Exception e) {
			e.printStackTrace(System.err);
			// When the exception has no message this gives "ERROR - null".
			parcelNumber = String.format("ERROR - %s", e.getMessage());
		} finally {
			return parcelNumber;
		}
			
	}
	
	/* Builds the shipment as a GET request */
	private SOAPMessage useGetRequest(String[] data) throws Exception {
		
		// Sends the shipment as query parameters instead of a SOAP body and parses the HTTPS reply
		// stream as a SOAP message.
		StringBuilder sbGet = new StringBuilder();
					
		// The first parameter is neither encoded nor prefixed, so the query begins directly with
		// name=value.
		sbGet.append(buildParameter("accountNumber", "ACCOUNT_NUMBER", false, false));
		sbGet.append(buildParameter("password", "PASSWORD"));
		
		sbGet.append(buildParameter("shipperCivility", "E"));
		sbGet.append(buildParameter("shipperName", "Jane"));
		sbGet.append(buildParameter("shipperName2", "Roe"));
		sbGet.append(buildParameter("shipperAdress1", "100 Example St"));
		sbGet.append(buildParameter("shipperZipCode", "00000"));
		
		sbGet.append(buildParameter("shipperCity", "Example City"));
		sbGet.append(buildParameter("shipperCountry", "US"));
		sbGet.append(buildParameter("shipperContactName", "Jane Roe"));
		sbGet.append(buildParameter("shipperPhone", "555-010-0100"));
		
		// sCity is built from the recipient city fields data[39] and data[40], the same way rCity
		// is in process.
		String sCity1 = data[39].trim();
		String sCity2 = data[40].trim();
		String sCity = String.format("%s %s", sCity1, sCity2);
		
		sbGet.append(buildParameter("recipientName", data[35]));
		String rAddress1 = max(38, data[37], data[38]);
		sbGet.append(buildParameter("recipientAdress1", rAddress1));
		sbGet.append(buildParameter("recipientCity", sCity));
		sbGet.append(buildParameter("recipientZipCode", data[41]));
		sbGet.append(buildParameter("recipientCountry", data[42]));
		sbGet.append(buildParameter("recipientPhone", data[43]));						
		sbGet.append(buildParameter("recipientPreAlert", "0"));
		
		sbGet.append(buildParameter("shipperRef", data[2]));
		sbGet.append(buildParameter("recipientRef", data[2]));
		
		sbGet.append(buildParameter("productCode", "44"));
		
		Date today = new Date();
		// This format differs from the SOAP one: month/day/year, a literal +, then the hour from 1
		// to 24 and unpadded minutes and seconds. It is appended unencoded, so a form decoder on
		// the server reads the + as a space.
		SimpleDateFormat s = new SimpleDateFormat("MM/dd/yyyy+k:m:s");
		String ts = s.format(today);

		sbGet.append(buildParameter("shipDate", ts, false, true));
		
		s.applyPattern("H");
		ts = s.format(today);
		sbGet.append(buildParameter("shipHour", ts));
		
		sbGet.append(buildParameter("weight", toKgm(data[12], data[13])));
		sbGet.append(buildParameter("service", "0"));
		
		Boolean isDoc = "DOC".equals(data[14]);
		sbGet.append(buildParameter("objectType", isDoc ? "DOC" : "MAR"));
		
		sbGet.append(buildParameter("mode", "ZPL"));
		
		// The query is appended to the operation-specific SERVICE_URL.
		URL url = new URL(String.format("%s?%s", SERVICE_URL, sbGet.toString()));	
		if (debug) System.out.println(String.format("URL=%s", url.toString()));
		
		HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
		con.setRequestMethod("GET");
		con.setRequestProperty("User-Agent", "Mozilla/5.0");
		
		// getResponseCode sends the request; the code is only printed, and getInputStream below
		// throws an IOException for error statuses.
		int response = con.getResponseCode();
		if (debug) System.out.printf("Response code: %d%n", response);
		
		return MessageFactory.newInstance().createMessage(null, con.getInputStream());
	}
	
	/* Weight is calculated based on the shipment: P-pounds, K-Kilograms, G-grams */
	public String toKgm(String pWeight, String pUnit) {
		
		// Any unit other than K or G, including P, is treated as pounds, and a null unit throws at
		// equals. Example: "10" with P gives 10 × 0.453592 = 4.53592, formatted as "4.54"; "500"
		// with G gives "0.50"; "2.5" with K is returned untouched, so kilogram weights keep the
		// caller's format.
		String sWeight = "";
		Double kgm = 0.453592;	// std pound conversion constant
		
		if (pUnit.equals("K")) {		// Kilograms
			sWeight = pWeight;
		} else {
			if (pUnit.equals("G"))
				kgm = 0.001;	// grams constant
			// A non-numeric weight throws NumberFormatException. %.2f always writes a decimal point.
			sWeight = String.format(Locale.US, "%.2f", Double.valueOf(pWeight) * kgm);
		}
		
		if (debug) System.out.println(String.format("Weight convert: %s %s = %s", pWeight, pUnit, sWeight));
		
		return sWeight;
	}
}
