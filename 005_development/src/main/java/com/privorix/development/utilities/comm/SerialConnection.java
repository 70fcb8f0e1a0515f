/*
 * Opens one named serial port through the gnu.io serial library and turns its incoming bytes into
 * text readings. The constructor finds the port among the system's port identifiers and calls init
 * only when it exists. init opens the port, sets its line parameters, registers this object for
 * data-available events and then obtains the output stream. serialEvent replaces the stored
 * reading on each data event. getData returns that reading and resetData clears it, while send
 * writes to the port and closePort releases it.
 */
package com.privorix.development.utilities.comm;

import com.privorix.development.utilities.text.TextUtilities;

import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.TooManyListenersException;

public class SerialConnection implements SerialPortEventListener {
 public final static String WIN_SERIAL_PORT1   = "COM1";
 public final static String WIN_SERIAL_PORT2   = "COM2";
 public final static String UX_SERIAL_PORT1    = "/dev/ttyS0";
 public final static String UX_SERIAL_PORT2    = "/dev/ttyS1";
 
 public static char STX  = (char)0x02;
 public static char CR   = (char)0x0D;
 public static char PIPE_CHAR = (char)0x7C;

 public SerialPort serialPort;
 private Thread readThread;
 private OutputStream outputStream;
 private InputStream inputStream;
 /**
  * "-" marks that no reading has arrived since construction or the last resetData; each data event
  * replaces the value rather than appending to it.
  */
 private String databuffer = "-";
 private CommPortIdentifier portId;
 private CommPortIdentifier saveportId;
 private Enumeration portList;

 public SerialConnection(String portName) {
   // Defaults are 9600 baud, 8 data bits and 1 stop bit, with no parity and no flow control.
   this(portName, 9600, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE, SerialPort.FLOWCONTROL_NONE);
 }

public SerialConnection(String portName, int baudRate,int dataBits, int  stopBits, int parity, int flowControlMode) {
 boolean portFound = false;
 portList = CommPortIdentifier.getPortIdentifiers();
 // parse through available ports
 while (portList.hasMoreElements()) {
   // portId keeps the last identifier examined, so it names the requested port only when the loop
   // ends through the break.
   portId = (CommPortIdentifier) portList.nextElement();
   if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
     if (portId.getName().equals(portName)) {
       portFound = true;
       break;
     }
   }
 }
 // If the port is not found, serialPort and outputStream stay null.
 if (portFound)
   init(portName, baudRate, dataBits, stopBits, parity , flowControlMode);
 else
   System.out.println("PORT " + portName + " NOT FOUND.");
}


 public void init(String portName, int baudRate,int dataBits, int  stopBits, int parity, int flowControlMode) {

     try
     {
          // The owner name is recorded with the port, and the call waits up to 2000 ms for a busy
          // port before throwing PortInUseException.
          serialPort = (SerialPort) portId.open("SerialConnection",2000);
     }

     catch (PortInUseException e)
     {
        System.out.println("SerialConnection Exception " + portName + " is in use.");
        e.printStackTrace();
        // As with a port that is not found, serialPort stays null.
        return;
     }

     try
     {
         inputStream = serialPort.getInputStream();
     }

     catch (IOException e)
     {
        // Failures from here on are only printed, and init carries on with the remaining steps.
        System.out.println("SerialConnection Exception " +portName + " inputstream could not be opened.");e.printStackTrace();
     }

     try
     {
         serialPort.addEventListener(this);
     }

     catch (TooManyListenersException e)
     {
        System.out.println("SerialConnection Exception " + portName + " has too many listeners.");e.printStackTrace();
     }

     // Without this flag the listener receives no DATA_AVAILABLE events, so no reading would ever
     // be stored.
     serialPort.notifyOnDataAvailable(true);

     try
     {
         serialPort.setSerialPortParams(baudRate,dataBits,stopBits,parity);
         serialPort.setFlowControlMode(flowControlMode);
     }
     catch (UnsupportedCommOperationException e)
     {
       System.out.println("SerialConnection Exception " + portName + " unsupported com port operation request");e.printStackTrace();
     }

     // The output stream is set up last, so send works only after init has run to this point.
     initwritetoport();

}


public void initwritetoport()
{
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//              WRITE MODE
/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
 try
 {
   outputStream = serialPort.getOutputStream();
 }
 catch(IOException e){ System.out.println("SerialConnection Exception: outputstream could not initialize");e.printStackTrace();}

 /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
 try
 {
  serialPort.notifyOnOutputEmpty(true);      // WRITE mode
 }catch (Exception e) { System.out.println("SerialConnection Exception: notifyOnOutputEmpty"); System.out.println(e.toString());}

}

 public SerialPort getPort() {
     return serialPort;
 }

 public String getData() { return databuffer;}
 public void resetData() { databuffer = "-";  }


 public void send(String message){
    // getBytes encodes with the platform default charset.
    try {outputStream.write(message.getBytes());} catch (IOException e){System.out.println("SerialConnection Exception: String message could not be sent.");}
 }


 public void send(char byteChar){
     // OutputStream.write(int) sends only the low eight bits, so STX goes out as the single byte
     // 0x02 and characters above 0xFF are cut down.
     try {outputStream.write(byteChar);} catch (IOException e){System.out.println("SerialConnection Exception: Char message could not be sent.");}
 }

 public void closePort() {
    serialPort.close();
 }

 public void serialEvent(SerialPortEvent event) {

  // Only DATA_AVAILABLE is handled; other event types, such as the output-empty events enabled in
  // initwritetoport, fall through and are ignored.
  switch(event.getEventType()) {
   case SerialPortEvent.DATA_AVAILABLE:
   byte[] readBuffer = new byte[20];

   try {

     int numBytes = 0;
     // Each read refills the 20-byte buffer from the start; its bytes are added to the reading.
     String readBufferStr = "";
     // The loop takes only what available() reports while it runs. For example, 45 waiting bytes
     // can arrive as reads of 20, 20 and 5 bytes. Bytes that come later start another event, which
     // replaces this reading.
     while (inputStream.available() > 0) {
         numBytes = inputStream.read(readBuffer);
         readBufferStr += new String(readBuffer, 0, numBytes);
     }

     // The text is cleaned, given a trailing newline, and then stored in place of the previous
     // reading.
     databuffer = TextUtilities.removeAllControlChars(readBufferStr) + "\n";
   } catch (IOException e) {
        System.out.println("SerialConnection Exception: Read Attempt not completed");
        e.printStackTrace();
   }
   break;
  }
 }
}
