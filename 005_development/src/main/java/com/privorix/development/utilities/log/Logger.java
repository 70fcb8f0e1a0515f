/*
 * Appends timestamped lines to one file through static fields, so every Logger instance and the
 * static log method share one path, one message prefix and one open writer. getLogger creates the
 * shared instance on its first call only; later calls return it and ignore their arguments.
 */
package com.privorix.development.utilities.log;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Calendar;

public final class Logger{
	
	public static Logger bf;
	public static BufferedWriter buff;

    public static  PrintWriter out;

	public static String path;
	
	public static String message;
	
	//Needed to write the date and time to a log file entry
	public static Calendar calendar; 

	/**
	 * Each constructor reopens the shared writer on the current static path.
	 */
	public Logger(){
		prepareWriter();
	}

	public Logger(String path){
		this.setPath(path);
		prepareWriter();
	}

	public Logger(String path,String message){
		this(path);
		setMessage(message);
	}

	/**
	 * Each entry is the prefix, the current time, a comma and the data, e.g. "IBC Log:" + time +
	 * ",ok". newLine goes to the BufferedWriter under out, and flush then pushes the whole entry
	 * to the file. Any failure becomes a new Exception that does not carry the cause.
	 */
	public static void log(String data) throws Exception{
		 calendar = Calendar.getInstance();
		try {
			out.write(Logger.getMessage() + calendar.getTime().toString() + "," +  data);
			buff.newLine();
			out.flush();
		} catch (Exception e) {
			throw new Exception("Error Writing to File\n");
		}
	}

	public static Logger getLogger(){
    	if(bf == null)
    		bf = new Logger();
		return bf;
	}

	public static Logger getLogger(String path){
    	if( bf == null)
    		bf = new Logger(path);
		return bf;
	}

	public static Logger getLogger(String path, String message){
    	if( bf == null)
    		bf = new Logger(path,message);
		return bf;
	}
	
	private void prepareWriter(){
		try{
            // The writer of an earlier Logger is closed before it is replaced.
            if(out != null) out.close();
            // The true flag appends to an existing file instead of truncating it.
            buff = new BufferedWriter(new FileWriter(getPath(), true));
            out =  new PrintWriter(buff);
		}catch(Exception e){
			e.printStackTrace(System.out);	
		}
	}

	public static String getPath() {
		return path;
	}

	public static String getMessage(){
		// A null message falls back to "IBC Log:" on first read.
		if(Logger.message == null)
			Logger.message = "IBC Log:";	
		return Logger.message;
	}

	public void setMessage(String _message){
		Logger.message = _message;
	}

	public void setPath(String _path) {
		Logger.path = _path;
	}
}
