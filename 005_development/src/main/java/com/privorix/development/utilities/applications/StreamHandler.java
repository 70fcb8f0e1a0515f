/*
 * Copies a text stream line by line on its own thread. Each line goes to standard output and also
 * to the given output stream, if any. The loop ends at end of input, and an error is printed to
 * standard error and ends the thread.
 */
package com.privorix.development.utilities.applications;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;

public class StreamHandler extends Thread {

	private InputStream is;
	private OutputStream os;

	public StreamHandler(InputStream _is) {
		this(_is, null);
	}

	public StreamHandler(InputStream _is, OutputStream _os) {
		this.is = _is;
		this.os = _os;
	}

	public void run() {
		try {
			PrintWriter w = null;
			if(null != this.os) {
				// Auto-flush makes each println reach the output stream at once.
				w = new PrintWriter(this.os, true);
			}
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			String line = null;
			while ( (line = br.readLine()) != null) {
				if(null != w) {
					w.println(line);
				}
				System.out.println(line);
			}
			if(null != w) {
				w.flush();
			}
		} catch (Exception t) {
			t.printStackTrace(System.err);
		}
	}
	/**
	 * Joins the arguments with single spaces and trims the result: {"ls","-l"} gives "ls -l" and
	 * an empty array gives "".
	 */
	public static String singleString(String[] args){
		StringBuilder sb = new StringBuilder();
		for(String in : args) {
			sb.append(in);
			sb.append(" ");
		}
		return sb.toString().trim();
	}
}
