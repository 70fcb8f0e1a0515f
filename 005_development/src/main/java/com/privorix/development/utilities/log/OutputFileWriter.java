/*
 * Copies everything written to System.out and System.err into one file while still printing it to
 * the console. start saves the current streams, opens the file and installs two tee streams that
 * wrap the old ones; stop puts the saved streams back and closes the file.
 */
package com.privorix.development.utilities.log;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

public class OutputFileWriter extends PrintStream{


	public static OutputStream outputfile;
	public static PrintStream oldStdOut;
	public static PrintStream oldStdErr;
	 
	
	public OutputFileWriter(PrintStream ps){
		super(ps);
	}

	public static void start(String filePath) throws Exception{
		oldStdOut = System.out;
		oldStdErr = System.err;

        // Both tee streams share this one file stream; FileOutputStream without an append flag
        // truncates an existing file.
        outputfile = new PrintStream(new BufferedOutputStream(new FileOutputStream(filePath)));
        System.setOut(new OutputFileWriter( System.out ));
        System.setErr(new OutputFileWriter( System.err ));
	}

	public static void stop(){
		// The saved streams are restored before the file is closed, so the failure message below
		// reaches the console.
		System.setOut(oldStdOut);
		System.setErr(oldStdErr);
		try {
			outputfile.close();
		} catch (Exception e) {
			System.out.println("Could Not close OutputFileWriter @ OutputFileWriter.stop()");
			e.printStackTrace();
		}
	}

    /**
     * The byte goes to the file and is flushed before being passed to the wrapped console stream.
     * A file failure sets this stream's error flag, but the console still gets the byte.
     */
    public void write(int b) {
    	 try {
             outputfile.write(b);
             outputfile.flush();
         } catch (Exception e) {
         	System.out.println("Could Not write to outputfile @ OutputFileWriter.write()");
         	e.printStackTrace();
             setError();
         }
         super.write(b);
    }

    public void write(byte[] buf, int off, int len) {
        try {
            outputfile.write(buf, off, len);
            outputfile.flush();
        } catch (Exception e) {
        	System.out.println("Could Not write to outputfile @ OutputFileWriter.write()");
        	e.printStackTrace();
            setError();
        }
        super.write(buf, off, len);
    }
}
