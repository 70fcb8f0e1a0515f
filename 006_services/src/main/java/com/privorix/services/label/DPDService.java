/*
 * Sends a shipment order to DPD's storeOrders SOAP endpoint and prints the PDF label that comes
 * back. setToken must run before processSoapRequest. It gets an authentication token from static
 * memory, from a per-station properties file or from a fresh logon, and every instance shares the
 * result. processSoapRequest maps fixed positions of the input array into the sender, recipient,
 * parcel and customs elements, using toDPDGrams for the weight, then sends the message and reads
 * the reply. On success it decodes and saves the label PDF, prints it and returns the label
 * number; failures come back as a string starting with "ERROR - ".
 */
package com.privorix.services.label;

import com.privorix.development.utilities.PropertiesManager;
import com.privorix.services.BillInterface;
import com.privorix.services.IBCBillInterface;
import com.privorix.services.WebServiceSupplier;
import com.privorix.services.auth.DPDLogonService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPHeaderElement;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

import org.w3c.dom.Node;

public class DPDService extends WebServiceSupplier{
	
	//Static string for token string
	private static String token;
	/**
	 * Static like the token, so all instances in the JVM share one cached token and its age in
	 * epoch milliseconds; it stays null until setToken first reads the file or logs on.
	 */
	private static Long last_token_time; //Last time token was received

	/**
	 * The base comes from the dpd.service.url system property and the endpoint path is appended
	 * directly, so an overriding value must end with a slash.
	 */
	private final String DPD_SERVICE_URL = System.getProperty("dpd.service.url", "https://public-ws.dpd.com/services/") + "ShipmentService/V3_0/storeOrders";
	
	/**
	 * 6 h × 3600 s × 1000 ms = 21,600,000 ms; a token at least this old is treated as expired in
	 * both the memory and the file checks.
	 */
	private final long maxtime = 21600000L; //6 hours
	
	/**
	 * One token file per station, for example <profile_path>/props/<station code>-dpd-tkn.prop,
	 * holding the "last" time and the "token" entries written by setToken.
	 */
	private final File token_file = new File(String.format("%s/props/%s-dpd-tkn.prop", BillInterface.profile_path, IBCBillInterface.getStationCode()));
	
	private boolean returnShipment = false;
	
	public DPDService() { //Create DPD Service
		super("DPD Label Service");
	}
		
	/**
	 * Runs the default constructor first so the service name is set before the input is stored
	 * through the superclass's setInput.
	 */
	public DPDService(String[] input) {
		
		this();
		setInput(input);
	}
	
	public boolean isReturnShipment() {
		return returnShipment;
	}

	public void setReturnShipment(boolean rs) {
		returnShipment = rs;
	}
	
	/**
	 * Chooses the token source in order: the in-memory token if it is under maxtime old, otherwise
	 * the file if its "last" time is under maxtime and it holds a token, otherwise a new logon. It
	 * must run before processSoapRequest, which only reads the static field.
	 */
	public void setToken() throws Exception {
		boolean processLogon = true;
		if(null == token) {//Never been set or read
			if(token_file.exists()) {//Assume that the token is here
				Properties props = PropertiesManager.getProperties(token_file);
				// If the file lacks a "last" entry, Long.valueOf throws and the exception leaves
				// setToken; when the file time is stale this value is overwritten after the logon
				// below.
				last_token_time = Long.valueOf(props.getProperty("last"));
				if((System.currentTimeMillis() - last_token_time) < maxtime) { //token was set earlier
					token = props.getProperty("token");
					if(null != token) { //Found the token but have to check if current
						processLogon = false;
						if(getDebug())System.out.println("Retrieved token from file");
					}
				}
			}
		} else { //already held in memory
			if((System.currentTimeMillis() - last_token_time) < maxtime) { //Token hasn't expired. Go with this one
				processLogon = false;
				if(getDebug())System.out.println("Retrieved token from memory");
			}
		}
		// Still true when the file is missing, stale or has no token entry, or when the memory
		// token has aged past maxtime.
		if(processLogon) { //no token file, last_token time is 0 or stale
			DPDLogonService logontoken = new DPDLogonService();
			logontoken.setDebug(getDebug());
			logontoken.setDebugSaveFiles(getDebugSaveFiles());
			// The logon service gets the same debug flags as this service, and its returned string
			// becomes the shared token.
			token = logontoken.processSoapRequest("DPD Logon".split(" "));
			// The time is stamped after the logon returns, so the six-hour window counts from
			// receipt of the token.
			last_token_time = System.currentTimeMillis();
			// A failed file write is only printed: the token stays usable in memory for this JVM,
			// but a later process will have to log on again.
			try {
				Properties p = new Properties();
				p.setProperty("last", String.valueOf(last_token_time)); //Update time
				p.setProperty("token", token); //Update token
				FileOutputStream fos = new FileOutputStream(token_file);
				p.store(fos, "DPD Authorization");
			} catch(IOException l) {
				l.printStackTrace(System.err);
			}
		}
	}
	
	/**
	 * Returns whatever setToken left in the static field, or null if setToken was never called.
	 */
	private String getToken() {
		return token;
	}
	
	/**
	 * Builds and sends one order, reading the input array by position: 2 airway bill, 12/13 weight
	 * and unit, 14 type, 15 customs value, 17 content, 34 origin, 36 recipient name, 37 company,
	 * 38–39 street, 40 city, 41 state, 42 zip, 43 country, 44 phone. A shorter array throws inside
	 * the try, and the result is "ERROR - " plus the message.
	 */
	@Override
	public String processSoapRequest(String[] input) {
		if(getDebug())System.out.printf("Input: %s%nSize: %d%n", Arrays.toString(input), input.length);
		String answer = "";
		//Now the work
		try {
			try {
				//Get DELIS ID
				String DELID = IBCBillInterface.getStation().DPD.get("delisid");
				//Create header
				MessageFactory factory = MessageFactory.newInstance();
				SOAPMessage soapMsg = factory.createMessage();
				SOAPPart part = soapMsg.getSOAPPart();
				// SOAP Envelope
				SOAPEnvelope envelope = part.getEnvelope();
				// The ns prefix is used for the authentication header and ns1 for the storeOrders
				// body element.
				envelope.addNamespaceDeclaration("ns","http://dpd.com/common/service/types/Authentication/2.0");
				envelope.addNamespaceDeclaration("ns1","http://dpd.com/common/service/types/ShipmentService/3.0");
				// SOAP Header
				SOAPHeader header = envelope.getHeader();
				// SOAP Body
				SOAPBody body = envelope.getBody();
				// The header carries the station's delisId and the token from setToken; both are
				// read on every call.
				SOAPHeaderElement authentication = header.addHeaderElement(envelope.createName("authentication",  "ns", "http://dpd.com/common/service/types/Authentication/2.0"));
				SOAPElement delis_id = authentication.addChildElement("delisId");
				delis_id.addTextNode(DELID);
				authentication.addChildElement("authToken").addTextNode(getToken());
				authentication.addChildElement("messageLanguage").addTextNode("en_EN");
				// SOAP Body Element
				SOAPBodyElement storeOrders = body.addBodyElement(envelope.createName("storeOrders", "ns1", ""));
				SOAPElement print_o = storeOrders.addChildElement("printOptions");

				// PDF output is requested here, which is why the reply's label data is
				// Base64-decoded and saved with a .pdf extension.
				print_o.addChildElement("printerLanguage").addTextNode("PDF");
				print_o.addChildElement("paperFormat").addTextNode("A4");
				SOAPElement printer = print_o.addChildElement("printer");
				printer.addChildElement("manufacturer").addTextNode("Zebra");
				printer.addChildElement("model").addTextNode("Gx420d");
				printer.addChildElement("offsetX").addTextNode("0");
				printer.addChildElement("offsetY").addTextNode("0");
				printer.addChildElement("connectionType").addTextNode("PARALLEL");
				printer.addChildElement("barcodeCapable2D").addTextNode("false");
				
				// Computed once and used for both mpsWeight and the parcel weight; for example
				// 1234 with unit "G" becomes "130".
				String c_weight = toDPDGrams(input[12],input[13]); //Create grams
				//Date values
				SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
				// Both formats are applied to the same tran_date, so the sending date, sending
				// time and invoice date all describe one moment.
				SimpleDateFormat tf = new SimpleDateFormat("HHmmss");
				Date tran_date = new Date();
					
				SOAPElement order_e = storeOrders.addChildElement("order");
				SOAPElement s_data = order_e.addChildElement("generalShipmentData");
				s_data.addChildElement("mpsCustomerReferenceNumber1").addTextNode(input[2]); //Airway Bill
				s_data.addChildElement("identificationNumber").addTextNode(input[2]); //Airway Bill
				s_data.addChildElement("sendingDepot").addTextNode(IBCBillInterface.getStation().DPD.get("depot"));
				s_data.addChildElement("product").addTextNode("CL"); //defined value
				s_data.addChildElement("mpsCompleteDelivery").addTextNode("0");//defined value
				s_data.addChildElement("mpsCompleteDeliveryLabel").addTextNode("0");//defined value
				s_data.addChildElement("mpsVolume").addTextNode("0");
				s_data.addChildElement("mpsWeight").addTextNode(c_weight);
				s_data.addChildElement("mpsExpectedSendingDate").addTextNode(df.format(tran_date));
				s_data.addChildElement("mpsExpectedSendingTime").addTextNode(tf.format(tran_date));
					
				SOAPElement sender = s_data.addChildElement("sender");
				sender.addChildElement("name1").addTextNode(IBCBillInterface.getStation().name);
				sender.addChildElement("street").addTextNode(IBCBillInterface.getStation().address);
				sender.addChildElement("country").addTextNode(IBCBillInterface.getStation().country_c);
				sender.addChildElement("zipCode").addTextNode(IBCBillInterface.getStation().zip);
				sender.addChildElement("city").addTextNode(IBCBillInterface.getStation().city);
				sender.addChildElement("customerNumber").addTextNode(IBCBillInterface.getStation().DPD.get("cnumber"));
				//Recipient information
				SOAPElement recipient = s_data.addChildElement("recipient");
				String co_name = input[37];
				String rec_name = input[36];
				// An all-blank company name is replaced by the recipient name, so name1 always has
				// text, while contact always gets the recipient name.
				if(co_name.trim().length() < 1)co_name = rec_name; //Force consignee name
				recipient.addChildElement("name1").addTextNode(co_name);
				recipient.addChildElement("street").addTextNode(max(35, input[38], input[39]));
				String city = input[40].trim(); //Remove white space
				String state = input[41].trim(); //1 step in removing white space
				// Only a trimmed two-character state gets its own element; any other value is
				// appended to the city: city "Lyon" with state "Rhone" gives "Lyon Rhone", and an
				// empty state gives "Lyon " with a trailing space.
				if(state.length() == 2) {//Good length for a state
					recipient.addChildElement("state").addTextNode(state);
				} else {
					city = String.format("%s %s", city, state); //add state to the city name
				}
				recipient.addChildElement("country").addTextNode(input[43]);
				recipient.addChildElement("zipCode").addTextNode(input[42]);
				recipient.addChildElement("city").addTextNode(city);
				recipient.addChildElement("contact").addTextNode(rec_name);
				recipient.addChildElement("phone").addTextNode(input[44]);
				recipient.addChildElement("fax");
				recipient.addChildElement("email");
				recipient.addChildElement("comment");
				recipient.addChildElement("iaccount");
				//parcel
				SOAPElement parcels = order_e.addChildElement("parcels");
				parcels.addChildElement("customerReferenceNumber1").addTextNode(input[2]);
				parcels.addChildElement("weight").addTextNode(c_weight);
				// For "DOC" shipments the customs value becomes "0" and the content "Documents";
				// any other type uses input[15] and input[17], and parcelType receives the text
				// "true" or "false".
				Boolean doc_type = "DOC".equals(input[14]);
				SOAPElement inter_e = parcels.addChildElement("international");
				inter_e.addChildElement("parcelType").addTextNode(doc_type.toString());
				inter_e.addChildElement("customsAmount").addTextNode(doc_type ? "0" : input[15]);
				inter_e.addChildElement("customsCurrency").addTextNode("USD"); //Dollars
				inter_e.addChildElement("customsTerms").addTextNode("01");
				inter_e.addChildElement("customsContent").addTextNode(doc_type ? "Documents" : input[17]);
				inter_e.addChildElement("customsInvoice"); //No invoice number needed
				inter_e.addChildElement("customsInvoiceDate").addTextNode(df.format(tran_date));
				inter_e.addChildElement("customsAmountParcel").addTextNode(doc_type ? "0" : input[15]);
				inter_e.addChildElement("customsOrigin").addTextNode(input[34]);
				inter_e.addChildElement("linehaul").addTextNode("AI");
				inter_e.addChildElement("shipMrn");
				inter_e.addChildElement("collectiveCustomsClearance").addTextNode("false");
				inter_e.addChildElement("comment1");
				inter_e.addChildElement("comment2");
				inter_e.addChildElement("commercialInvoiceConsigneeVatNumber"); //Recipient VAT number. Unknown
				// Repeats the recipient address with the same city and state handling, but name1
				// takes the person's name rather than the company.
				SOAPElement cic = inter_e.addChildElement("commercialInvoiceConsignee"); //Bring in recipient again
				cic.addChildElement("name1").addTextNode(rec_name);
				cic.addChildElement("street").addTextNode(max(35, input[38], input[39]));
				if(state.length() == 2)cic.addChildElement("state").addTextNode(state);
				cic.addChildElement("country").addTextNode(input[43]);
				cic.addChildElement("zipCode").addTextNode(input[42]);
				cic.addChildElement("city").addTextNode(city);
				cic.addChildElement("contact").addTextNode(rec_name);
				cic.addChildElement("phone").addTextNode(input[44]);
				//product and services data
				SOAPElement parcels_as = order_e.addChildElement("productAndServiceData");
				parcels_as.addChildElement("orderType").addTextNode("consignment"); //Constant
				
				if(getDebug())System.out.printf("Send Soap Message: %s%n", soapMsg.toString());
				if(getDebugSaveFiles()) writeDebugFile(soapMsg, BillInterface.profile_path+"/debug/dpdrequest.xml");

				// Send SOAP Message to SOAP Server
				SOAPConnection soapConnection = getSoapConnection();
				// Any transport or SOAP error thrown here is caught below and turned into an ERROR
				// answer.
				SOAPMessage reply = soapConnection.call(soapMsg, DPD_SERVICE_URL);
				if(getDebug())System.out.printf("Received  Soap reply: %s%n", reply.toString());
				if(getDebugSaveFiles()) writeDebugFile(reply, BillInterface.profile_path+"/debug/dpdreply.xml");
				//Now pick up the reply
				SOAPBody replyBody = reply.getSOAPBody();
				Node answerNode = replyBody.getFirstChild();
				System.out.println();
				// Only a first body child whose name ends in storeOrdersResponse is read as a
				// success; any other node, such as a fault, goes to the else branch.
				if(answerNode.getNodeName().endsWith("storeOrdersResponse")) {
					//Unpack the answer
					Node o_rnode = answerNode.getChildNodes().item(0);
					// Faults under shipmentResponses are checked before anything is extracted, and
					// they become the "ERROR - Faults reported" answer.
					Node responses = getNodeByName(o_rnode, "shipmentResponses");
					Node faults = getNodeByName(responses, "faults");
					if(null != faults && faults.hasChildNodes()) {
						printNode(faults, "These faults were reported:");
						sleep(1500);
						throw new Exception("Faults reported"); //Send back to soap as error
					}
					Node p_info = getNodeByName(responses, "parcelInformation");
					if(getDebug())printNode(p_info, p_info.getNodeName().toUpperCase());
					// The label PDF is the text of the first grandchild of the response's first
					// child, and the label number is the first grandchild of parcelInformation;
					// both depend on the element order of the reply.
					String pdf_data = o_rnode.getChildNodes().item(0).getChildNodes().item(0).getNodeValue();
					//Label number is here
					answer = p_info.getChildNodes().item(0).getChildNodes().item(0).getNodeValue();
					//Assume that the pdf exists
					String path = saveToFile(java.util.Base64.getMimeDecoder().decode(pdf_data), input[2], "pdf");
					// The label.print.service system property overrides the station's selected
					// printer; without it, the placeholder "No Printer Selected" ends the call
					// with an error after the PDF has already been saved.
					String labelprinter = System.getProperty("label.print.service");
					if(labelprinter == null) {
						labelprinter = IBCBillInterface.OUT_PRINTER;
						if (labelprinter.equals("No Printer Selected")) throw new Exception("Please select a printer - " + labelprinter);
					}
					print(labelprinter, path);
				} else { //Fault message likely
					printNode(answerNode, answerNode.getNodeName().toUpperCase());
					sleep(1500);
					String errmsg = "Server faults reported";
					// When the fault's first child has text, the message joins the first and
					// second children's text, which in a standard SOAP fault are the code and the
					// reason string.
					if(null != answerNode.getChildNodes().item(0).getTextContent()) {
						errmsg = String.format("%s : %s%n", answerNode.getChildNodes().item(0).getTextContent(),
								answerNode.getChildNodes().item(1).getTextContent());
					}
					throw new Exception(errmsg); //Send back to soap as error
				}
			} catch(Exception  l) {
				// Every Exception, including the faults thrown above, ends here, and the caller
				// gets "ERROR - " followed by the message instead of an exception.
				l.printStackTrace(System.err);

				sleep(2500);
				answer = String.format("ERROR - %s", l.getMessage()); 
			}
		} catch(Throwable e) {
			//Any other failure returns the answer gathered so far
		}
		// Empty only if a non-Exception Throwable escaped before the label number was read; after
		// that point such a throwable still returns the label number.
		return answer;
	}
	/**
	 * Returns a rounded-up weight string in decagrams. "G" input is grams, "K" is kilograms and any
	 * other code is pounds. Each is brought to decagrams and rounded up to the next 10: 1234 G
	 * gives 130, 2.5 K gives 250, and 1 lb gives 45.36, rounded up to 50.
	 */
	public String toDPDGrams(String input, String code) {
		String ans = "";
		// Grams per pound is 1/0.0022046 ≈ 453.6, so dividing pounds by this factor gives grams.
		Double divisor = .0022046; //baseline divide for lb to g
		BigDecimal ten = new BigDecimal(10);
		if(code.equals("G")) {
			ans = String.valueOf(Double.valueOf(input)/ten.intValue());
		} else {
			// Dividing kilograms by 0.001 multiplies them by 1000 to give grams; only the exact
			// codes "G" and "K" are special, and any other code, lower case included, is read as
			// pounds.
			if(code.equals("K")) divisor = .001d; //Special value for kg to g
			ans = String.valueOf(Double.valueOf(input)/divisor/ten.intValue());
		}
		// BigDecimal is built from the double's string form, which it parses even in exponent
		// notation.
		BigDecimal value = new BigDecimal(ans);
		// Dividing by ten at scale 0 with UP, then multiplying by ten, rounds the decagram value
		// up to the next multiple of ten: 123.4 gives 13, then 130; an exact 250 stays 250.
		value = value.divide(ten, 0, RoundingMode.UP);
		value = value.multiply(ten);
		ans = value.toPlainString();
		if(getDebug())System.out.println(String.format("DPD Grams convert: %s %s = %s", input, code, ans));
		return ans;
	}
}
