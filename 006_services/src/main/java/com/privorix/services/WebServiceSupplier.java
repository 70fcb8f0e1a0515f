package com.privorix.services;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Arrays;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.PrinterName;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPMessage;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Extend the WebServiceSupplier implementing the processSoapRequest to service the consumer
 */
public class WebServiceSupplier extends Thread {

    private String[] ibc_input;
    private boolean debug_info = false;
    private boolean debugSaveFiles = false;
    private String vendorReferenceNumber = "";
    private ExportShipment shipment;

    /**
     * Creates a new thread
     * @param name Name given to the thread
     */
    public WebServiceSupplier(String name) {
        super(name);
    }

    /**
     * Creates a new thread with input
     * @param name Name given to the thread serving the current Ship consumer.
     * @param input String array for raw service input
     */
    public WebServiceSupplier(String name, String[] input) {
        this(name);
        this.ibc_input = input;
    }

    /**
     * Set the input for the service execution
     * @param _input the array of input to consume in the service
     */
    public void setInput(String[] _input) {
        ibc_input = _input;
    }

    /**
     * The input array
     * @return String array containing the input for the service
     */
    public String[] getInput() {
        return ibc_input;
    }

    /**
     * Set the assigned reference number for the current shipment we are working
     * @param referenceNumber The tracking number for the current shipment we are working
     */
    public void setVendorReferenceNumber(String referenceNumber) {
        this.vendorReferenceNumber = referenceNumber;
    }

    /**
     * Get the tracking number for the current shipment we are working
     * @return String containing the tracking number assigned by the vendor for the current shipment
     */
    public String getVendorReferenceNumber() {
        return vendorReferenceNumber;
    }

    /**
     * Sets the debug print
     * @param _debug When true, methods can implement some additional debug prints to provide step by step description of 
     *               what's happening under the hood.
     */
    public void setDebug(boolean _debug) {
        this.debug_info = _debug;
    }

    /**
     * Whether additional debug prints are enabled
     * @return boolean True if in debug mode
     */
    public boolean getDebug() {
        return debug_info;
    }

    public boolean getDebugSaveFiles() {
        return debugSaveFiles;
    }

    public void setDebugSaveFiles(boolean debugSaveFiles) {
        this.debugSaveFiles = debugSaveFiles;
    }

    public ExportShipment getShipment() {
        return shipment;
    }

    public void setShipment(ExportShipment shipment) {
        this.shipment = shipment;
    }

    /**
     * Base method to process a SOAP request. Subclasses override it with their
     * own processSoapRequest implementation; the default only describes the input.
     * @param ibc_input The input needed to implement a consumer
     * @return A formated/parsed response to the consumer of the service
     */
    public String processSoapRequest(String[] ibc_input) {
        return String.format("Process Soap Request for %s%n", Arrays.toString(ibc_input));
    }

    public String toString() {
        // The reference number starts as "" and is only set on a non-error answer, so an empty
        // value means the call failed.
        return String.format("Service reponded: %s ", vendorReferenceNumber.isEmpty() ? "with an error" : getVendorReferenceNumber());
    }

    /**
     * Simple method to retrieve a URL input into a String. 
     * It uses an in buffered reader to process the result inline.
     * @param location   The URL to read from
     * @return String with the requested API data
     * @throws Exception The IOException and other Exceptions can be thrown as needed.
     */
    public String getFromURL(String location) throws Exception {
        System.out.printf("Call: %s %n", location);
        URL xchangeURL = new URL(location);
        BufferedReader in = new BufferedReader(new InputStreamReader(xchangeURL.openStream()));
        StringBuilder inputFromURL = new StringBuilder();
        String inputLine;
        // readLine drops line terminators, so the lines are joined with no separator.
        while((inputLine = in.readLine()) != null)
            inputFromURL.append(inputLine);
        in.close();
        return inputFromURL.toString();
    }

    /**
     * Simple template method to get a SOAPConnection
     * @return A new instance of the connection 
     * @throws Exception Any Exception that might occur when setting the connection
     */
    public SOAPConnection getSoapConnection() throws Exception {
        return SOAPConnectionFactory.newInstance().createConnection();
    }

    /**
     * Main injected logic needs to call processSoapRequest
     */
    public void run() {
        // An answer starting with "ERROR" is only logged. Any other answer is taken as the vendor
        // reference number and written back to the shipment.
        String ans = processSoapRequest(getInput());
        if(ans.startsWith("ERROR")) 
            System.out.printf("Error Detected - %s%n", ans);
        else {
            try {
                // The reference is set before store(), so toString still shows it even when saving
                // the shipment fails.
                setVendorReferenceNumber(ans);
                store();
            } catch(Exception l) {
                BillInterface.addToTextArea("There was an error writing back the Vendor Reference #\nPLEASE UPDATE Manually");
                l.printStackTrace(System.err);
            }
        }
        BillInterface.addToTextArea(this.toString());
        BillInterface.addToTextArea("=====================================");
    }

    /**
     * Concatenates the input and limits it to a max number of characters
     * @param max Max number of characters allowed
     * @param input Input String to edit
     * @return The String with a max length
     */
    public String max(int max, String... input) {
        StringBuilder b = new StringBuilder();
        for(String s : input)
            b.append(s);
        // Returns at most max characters, e.g. max(5, "ab", "cdef") gives "abcde". max must not be
        // negative.
        return b.toString().length() < max ? b.toString() : b.toString().substring(0, max);
    }

    /**
     * Saves a label file to the label location
     * @param label Content of the file
     * @param trackingNumber Tracking Number to be used for file naming
     * @param extension Extension of the file
     * @return The absolute path of the saved file
     * @throws Exception
     */
    public String saveToFile(byte[] label, String trackingNumber, String extension) throws Exception {

        // The file.label.location system property overrides the profile's labels folder.
        String labelLocation = System.getProperty("file.label.location");

        if(labelLocation == null) labelLocation = BillInterface.profile_path + "/labels/";

        // Auto generate directory if missing
        if((new File(labelLocation)).mkdir()) System.out.println("Label Output Directory: " + labelLocation);

        // The name is built as directory, "label_", tracking number and extension, e.g. tracking
        // number "123" and extension "pdf" give label_123.pdf. The directory value is used as a
        // plain prefix, so it must end with a path separator.
        String labelFileName = String.format("%s%s_%s.%s", labelLocation, "label", trackingNumber, extension);
        File labelFile = new File(labelFileName);
        // Append a counter until the file name is free
        int t = 1;
        // The counter starts at 2 because t is pre-incremented from 1, so the names tried are
        // label_123.pdf, then label_123-2.pdf, label_123-3.pdf and so on. An existing label is
        // never overwritten.
        while(labelFile.exists())
            labelFile = new File(String.format("%s%s_%s-%d.%s", labelLocation, "label", trackingNumber, ++t, extension));

        FileOutputStream fos = new FileOutputStream(labelFile);
        fos.write(label);
        fos.close();

        if(getDebug()) System.out.printf("%nLabel file: %s%n", labelFile.getAbsolutePath());

        return labelFile.getAbsolutePath();
    }

    /**
     * This method prints the received file to the assigned printer
     * @param printer Name of printer/Ticket
     * @param file File absolute path
     */
    public void print(String printer, String file) throws Exception {

        // The check is case-sensitive and does not look for a dot, so "file.PDF" is not treated as
        // a PDF.
        boolean pdf_type = file.endsWith("pdf");
        boolean win_kind = System.getProperty("os.name").toLowerCase().indexOf("win") >= 0;

        String[] cmds = new String[3];
        boolean use_command = false;

        // On Windows both PDF and other files go through a shell command. Elsewhere only non-PDF
        // files are piped raw to lpr, and PDF files take the javax.print branch below.
        if(win_kind) {
            cmds[0] = "cmd.exe";
            cmds[1] = "/c";
            cmds[2] = pdf_type ? String.format("FoxitReader.exe /t \"%s\" \"%s\"", file, printer) : 
                String.format("copy \"%s\" %s", file, IBCBillInterface.WIN_LPT_PORT);
            use_command = true;
        } else {
            cmds[0] = "/bin/sh";
            cmds[1] = "-c";
            // Each value is quoted separately, so spaces or shell metacharacters in the path or
            // printer name stay inside one argument.
            cmds[2] = String.format("cat %s | lpr -P %s -o raw", shellQuote(file), shellQuote(printer));
            use_command = !pdf_type;
        }

        if(use_command) {
            Runtime r = Runtime.getRuntime();
            Process p = r.exec(cmds);
            // waitFor blocks this thread until the shell command exits, and the exit code is
            // printed.
            System.out.printf("Print command result: {%d} %n", p.waitFor());
        } else {
            // The file is sent with the PDF flavor to the first service whose name matches the
            // printer. If no service matches, nothing is printed and no error is raised.
            DocFlavor flavor = DocFlavor.INPUT_STREAM.PDF;    
            PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
            PrintServiceAttributeSet printServiceAttributeSet = new HashPrintServiceAttributeSet();
            printServiceAttributeSet.add(new PrinterName(printer, null));    
            PrintService[] pservices = PrintServiceLookup.lookupPrintServices(null, printServiceAttributeSet);    
            if (pservices.length > 0) {
                if(getDebug()) System.out.printf("Print To: %s%n", pservices[0].getName());
                DocPrintJob pj = pservices[0].createPrintJob();        
                FileInputStream fis = new FileInputStream(file);    
                Doc doc = new SimpleDoc(fis, flavor, null);      
                pj.print(doc, aset);    
            }           
        }
    }

    /**
     * Wraps a value in single quotes for use as one argument of a POSIX shell command
     * @param s Value to quote
     * @return The quoted value
     */
    private static String shellQuote(String s) {
        // Each embedded single quote closes the quoting, adds an escaped quote and reopens it,
        // e.g. it's becomes 'it'\''s'.
        return "'" + s.replace("'", "'\\''") + "'";
    }

    /**
     * Method to write a xml content document message as a file on disk
     * @param msg SOAPMessage to save to an xml file
     * @param file_path The path and file name to which to dump the content
     */
    public void writeDebugFile(SOAPMessage msg, String file_path) {
        try {
            File xml_file = new File(file_path);
            // An existing file is truncated by the stream below either way. Errors are printed,
            // never thrown to the caller.
            if(xml_file.createNewFile())
                System.out.printf("Debug File created @ %s%n", xml_file.getPath());
            FileOutputStream fos = new FileOutputStream(xml_file);
            msg.writeTo(fos);
            fos.close();
        } catch(Exception l) {
            l.printStackTrace(System.err);
        }
    }

    /**
     * Returns the node with the specified name from a parent node
     * @param parent Node we are starting from
     * @param name Name of the node we are looking for
     * @return Node or null if not found
     */
    public Node getNodeByName(Node parent, String name) {
        // Only direct children are searched and the first match wins. getNodeName includes any
        // prefix, so "ns:x" does not match "x".
        NodeList l = parent.getChildNodes();
        for(int i = 0; i < l.getLength(); i++) {
            Node n = l.item(i);
            if(name.equals(n.getNodeName()))
                return n;
        }
        return null;
    }

    public void printNode(Node n) {
        printNode(n, ""); 
    }

    public void printNode(Node n, String msg) {
        if(msg.trim().length() > 0) System.out.println(msg); 
        NodeList l = n.getChildNodes();
        for(int i = 0; i < l.getLength(); i++) {
            Node node = l.item(i);
            if(simpleNode(node))
                print(node);
            else {
                // %S prints the node name in upper case.
                System.out.printf(" %S%n", node.getNodeName());
                printNode(node);
            }
        }
    }

    public void print(Node node) {
        // This assumes a first child exists, which simpleNode guarantees when called from
        // printNode.
        System.out.printf("    %s=%s%n", node.getNodeName(), node.getChildNodes().item(0).getNodeValue());
    }

    public boolean simpleNode(Node node) {
        // True for an element holding exactly one child with a value, such as a single text node.
        return node.getChildNodes().getLength() == 1 && null != node.getChildNodes().item(0).getNodeValue();
    }

    /**
     * Stores the vendor reference number on the shipment and saves it
     */
    public void store() throws Exception {
            // A shipment must be set before this call.
            getShipment().setVendorRef(getVendorReferenceNumber());
            getShipment().saveData();
    }
}
