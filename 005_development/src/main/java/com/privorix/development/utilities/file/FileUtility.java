/*
 * Reads a file's lines into a Vector and returns a file name's extension. Read errors are printed
 * to standard error, not thrown, so a missing file gives an empty Vector.
 */
package com.privorix.development.utilities.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Vector;

public class FileUtility {

	private File file;

	public FileUtility(File file) {
		this.file = file;
	}

	/**
	 * Returns the lines of the file, without line endings; an unreadable file stops the reading and
	 * leaves the lines read so far.
	 */
	public Vector getFileData() {
		Vector<String> lines = new Vector<String>();
		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
			try {
				String line = null;
				while ((line = br.readLine()) != null) {
					lines.addElement(line);
				}
			} finally {
				// Closed in finally, so the reader is released even when readLine fails partway.
				br.close();
			}
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
		return lines;
	}

	/**
	 * Returns the text after the last dot of the file name, or null when there is none.
	 */
	public static String getExtension(File f) {
		String name = f.getName();
		// The last dot is used, so "a.tar.gz" gives "gz", ".profile" gives "profile" and "name."
		// gives an empty string.
		int i = name.lastIndexOf('.');
		if (i >= 0) {
			return name.substring(i + 1);
		}
		return null;
	}
}
