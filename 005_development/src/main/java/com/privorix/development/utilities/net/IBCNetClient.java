/*
 * Connects to a server over a TCP socket when constructed and exchanges text with it one line at a
 * time. The socket's input is wrapped in a line reader and its output in an auto-flushing
 * PrintWriter, so send delivers each message with a line terminator at once and receive blocks
 * until a full line arrives. Calls are meant to run in the order construct, then any mix of send
 * and receive, then finish.
 */
package com.privorix.development.utilities.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.net.UnknownHostException;

public class IBCNetClient {
	
	private Socket cSock = null;
	private PrintWriter writer = null;
	private BufferedReader reader = null;
	
	/**
	 * Leaves every field null, so outside code can only get a client through the server and port
	 * constructor.
	 */
	private IBCNetClient() {
		//This should not be called
		
	}
	
	
	public IBCNetClient(String server,int port) {
		initClient(server,port);
		
	}
	
	
	/**
	 * errorCode counts completed steps, so the last catch can tell which one failed: 0 socket, 1
	 * reader, 2 writer. UnknownHostException and IOException are caught first and thrown on as
	 * UncheckedIOException, so the switch runs only for other exceptions.
	 */
	private void initClient(String server,int port) {
		
		int errorCode =0;
		
  	  try
        {
            // The Socket constructor resolves the host and connects before returning, so an
            // unknown host or refused connection surfaces through the catches below.
            cSock = new Socket(server,port);
            errorCode++;	
            reader = new BufferedReader(new InputStreamReader(cSock.getInputStream()));
            errorCode++;
            // The true flag makes println flush after each line.
            writer = new PrintWriter(cSock.getOutputStream(), true);
        } 
        catch (UnknownHostException e)
        {
            System.err.println("Don't know about host: " + server);
            throw new UncheckedIOException(e);
        } catch (IOException e)
        {
            System.err.println("Couldn't get I/O for the connection to: " + server+":"+port);
            throw new UncheckedIOException(e);
        }
        catch(Exception e){
        	System.out.println("Could not create connection to "+server.toUpperCase() + " on " + port);
        	System.out.print("Error Code = " + errorCode+" ");
        	switch (errorCode) {
			case 0:
				System.out.println("Socket Could Not Be Creted @ IBCNetClient.initClient:22");
				break;
			case 1:
				System.out.println("Buffered Reader Could Not Be Creted @ IBCNetClient.initClient:24");
				break;
			case 2:
				System.out.println("PrintWriter Could Not Be Created @ IBCNetClient.initClient:26");
				break;
			default:
				System.out.println("IBC Net Client Did Not Initialize");
				break;
			}
        	
        	e.printStackTrace();
        }

	}
	
	public void send(String message){
		writer.println(message);
	}
	
	/**
	 * readLine returns null once the server closes its side of the connection.
	 */
	public String receive() throws Exception{
		return reader.readLine();
	}
	
	/**
	 * Closing a stream taken from a Socket also closes the socket, so after the writer is closed
	 * the later calls have little left to release.
	 */
	public void finish() throws Exception{
		writer.close();
		reader.close();
		cSock.close();
	}


}
