/*
 * Gets an authorization token from a SOAP login service. run() calls processSoapRequest, which
 * reads the delis id and password from the station settings, builds a getAuth message, posts it to
 * the service URL and pulls the token out of the reply. getAuthorization returns what run stored,
 * so it is null until run has finished. Any failure prints a stack trace and yields an empty token
 * instead of throwing.
 */
package com.privorix.services.auth;

import com.privorix.services.BillInterface;
import com.privorix.services.IBCBillInterface;
import com.privorix.services.WebServiceSupplier;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DPDLogonService extends WebServiceSupplier {

    /**
     * The property value is joined directly to the fixed path, so it needs its own trailing slash.
     */
    private final String DPD_SERVICE_URL = System.getProperty("dpd.service.url", "https://public-ws.dpd.com/services/") + "LoginService/V2_0/";
    private String authorization;

    public DPDLogonService() {
        super("DPD Logon Service");
    }

    public void run() {
        // The two-element input array is only used for the start message printed through the base
        // method.
        authorization = processSoapRequest("DPD Logon".split(" "));
    }

    public String getAuthorization() {
        return authorization;
    }

    public String processSoapRequest(String[] ibc_input) {

        // The base method only formats the input array into a line that ends in a newline, so
        // nothing is sent here.
        System.out.printf("Start %s%n", super.processSoapRequest(ibc_input));

        String auth_token = "";

        try {

            String DELID = IBCBillInterface.getStation().DPD.get("delisid");
            String PASSWORD = IBCBillInterface.getStation().DPD.get("pass");

            MessageFactory factory = MessageFactory.newInstance();
            SOAPMessage soapMsg = factory.createMessage();
            SOAPPart part = soapMsg.getSOAPPart();

            // SOAP Envelope
            SOAPEnvelope envelope = part.getEnvelope();

            // Body
            envelope.addNamespaceDeclaration("ns", "http://dpd.com/common/service/types/LoginService/2.0");
            envelope.getHeader();

            SOAPBody body = envelope.getBody();
            SOAPBodyElement getAuth = body.addBodyElement(envelope.createName("getAuth", "ns", ""));

            // Add Delis ID
            getAuth.addChildElement("delisId").addTextNode(DELID);

            // Add Password   
            getAuth.addChildElement("password").addTextNode(PASSWORD);        

            // Add Message Language
            getAuth.addChildElement("messageLanguage").addTextNode("en_EN");        

            if(getDebug())
                System.out.printf("Send Soap Message: %s%n", soapMsg.toString());

            // Dump Soap Message to file
            if(getDebugSaveFiles())
                writeDebugFile(soapMsg, BillInterface.profile_path + "/debug/dpdlogonrequest.xml");

            SOAPConnection soapConnection = getSoapConnection();

            SOAPMessage reply = soapConnection.call(soapMsg, DPD_SERVICE_URL);
            if(getDebug())
                System.out.printf("Received  Soap reply: %s%n", reply.toString());

            if(getDebugSaveFiles())
                writeDebugFile(reply, BillInterface.profile_path + "/debug/dpdlogonreply.xml");

            SOAPBody replyBody = reply.getSOAPBody();
            // This takes the first child node as is, so it assumes no whitespace text node comes
            // before the response element.
            Node answerNode = replyBody.getFirstChild();
            if(getDebug())
                System.out.printf("Answer Node: %s%n", answerNode.getNodeName());

            // Any other first element is treated as a fault, and the text of its first two
            // children becomes the message. The exception is caught below, so the caller gets an
            // empty string.
            if(! answerNode.getNodeName().endsWith("getAuthResponse")) {
                String s = String.format("%s : %s%n", 
                        answerNode.getChildNodes().item(0).getTextContent(),
                        answerNode.getChildNodes().item(1).getTextContent());
                throw new Exception(s);
            }

            // The first child of the response element is taken as the return element that holds
            // the result fields.
            Node returnNode = answerNode.getChildNodes().item(0);

            NodeList list = returnNode.getChildNodes();
            Node n;
            if(getDebug()) {        
                System.out.printf("Return Node: %s%n", returnNode.getNodeName());
                for(int i = 0; i < list.getLength(); i++) {
                    n = list.item(i);
                    System.out.printf("Node: %s : %s%n", n.getNodeName(), 
                            n.getChildNodes().item(0).getNodeValue());
                }
            }
            // The third child of the return node holds the auth token
            n = list.item(2);
            // The token is read from the first text node of the third field, which relies on the
            // reply keeping that field order with no whitespace nodes between fields.
            auth_token = n.getChildNodes().item(0).getNodeValue();

        } catch(Exception l) { 
            l.printStackTrace(System.err);
        } finally {
            // This reports only whether a token arrived and never prints the token itself.
            System.out.printf("%s%n", auth_token == null || auth_token.isEmpty() ? "No auth token received" : "Auth token received");
        }

        return auth_token;
    }

}
