/*
 * Logs in to a SOAP login service from its constructor. It builds a getAuth request with fixed
 * credentials and an English message language, posts it to a staging endpoint, and prints the
 * token read from the reply. The token is held only in a local variable, so its only trace is
 * standard output. Any failure prints a stack trace and then an empty line in place of the token.
 * getSoapConnection creates a new connection for each call.
 */
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DPDLogon {
			
	/**
	 * Staging endpoint, posted to once for each constructed object.
	 */
	private String DPD_SERVICE_URL =  "https://public-ws-stage.dpd.com/services/LoginService/V2_0/"; // DPD Login service
	private boolean debug;
		
	public DPDLogon() {
		this(false);
	}
	
	public DPDLogon(boolean pDebug) {
		
		String loginId = "DELIS_ID";
		String loginPass = "PASSWORD";
		
		debug = pDebug;
		
		String authToken ="";
		
		try {
			
			SOAPMessage soapMessage = MessageFactory.newInstance().createMessage();
	        SOAPPart soapPart = soapMessage.getSOAPPart();

	        String serverURI = "http://dpd.com/common/service/types/LoginService/2.0";
	   
	        //SOAP Envelope
	        SOAPEnvelope envelope = soapPart.getEnvelope();	
	        envelope.addNamespaceDeclaration("ns", serverURI);
	        
	        // getHeader only fetches the header; nothing is added to it.
	        envelope.getHeader();
	        
	        //SOAP Body
	        SOAPBody body = envelope.getBody();
	        SOAPBodyElement getAuth = body.addBodyElement(envelope.createName("getAuth", "ns", ""));
	        getAuth.addChildElement("delisId").addTextNode(loginId);
	        getAuth.addChildElement("password").addTextNode(loginPass);
	        getAuth.addChildElement("messageLanguage").addTextNode("en_EN");
	        	
	        if (debug) {
		        System.out.println("SOAP MESSSAGE:");
		        soapMessage.writeTo(System.out);
		        System.out.println();
	        }
	         
	        SOAPConnection soapConnection = getSoapConnection();
	        SOAPMessage soapResponse = soapConnection.call(soapMessage, DPD_SERVICE_URL);    
	        // Closed straight after the call; the returned message is still read afterwards.
	        soapConnection.close();
	       	        
	        if (debug) {
		        System.out.println("Reply: " + soapResponse);
		        soapResponse.writeTo(System.out);
		        System.out.println();
	        }
	        
	        Node node = soapResponse.getSOAPBody().getFirstChild();
	        
	        if (debug) System.out.printf("Answer Node: %s%n", node.getNodeName());
			
			// Any first body child whose name does not end in getAuthResponse is taken as a fault,
			// and the text of its first two children becomes the exception message.
			if (node.getNodeName().endsWith("getAuthResponse") == false) {
                String error = String.format("%s : %s%n", 
                							 node.getChildNodes().item(0).getTextContent(), 
                							 node.getChildNodes().item(1).getTextContent());
                
                throw new Exception(error);
            }

			node = node.getChildNodes().item(0);
			
			NodeList nodes = node.getChildNodes();
			
			if (debug) {
				System.out.printf("Return Node: %s%n", node.getNodeName());	
				for(int i=0; i<nodes.getLength(); i++) {
					Node n = nodes.item(i);
					System.out.printf("Node: %s : %s%n", n.getNodeName(), n.getChildNodes().item(0).getNodeValue());
				}
			}
			
			// The token is read by position, as the first child of the third child of the return
			// element, not by name, so a change in the reply's child order changes what is read.
			authToken = nodes.item(2).getChildNodes().item(0).getNodeValue();
		
		} catch (Exception e) {
			e.printStackTrace(System.err);
		} finally {
			// Runs on success and on failure alike, printing either the token or the empty string.
			System.out.printf("%s%n", authToken);
		}	
	}
	
	/**
	 * Each call creates a new connection, which the caller must close, as the constructor does.
	 */
	public SOAPConnection getSoapConnection() throws Exception {
		return SOAPConnectionFactory.newInstance().createConnection();
	}	
	
}
