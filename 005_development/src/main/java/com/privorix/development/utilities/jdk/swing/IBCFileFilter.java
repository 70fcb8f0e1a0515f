package com.privorix.development.utilities.jdk.swing;

import com.privorix.development.utilities.file.FileUtility;

import java.io.File;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that accepts files whose extension is in the list.
 */
public class IBCFileFilter extends FileFilter {

	// valid extensions
	private Vector<String> extensions;
	private boolean acceptDirectories = true;

	private String description = "IBC Files";

	public IBCFileFilter() {
		extensions = new Vector<String>();
	}

	// FileFilter methods
	public boolean accept(File f) {
		if (f.isDirectory()) {
			return getAcceptDirectories();
		}

		// Matching is exact and case-sensitive against the extensions that were added.
		String ext = FileUtility.getExtension(f);
		if (ext != null) {
			return extensions.contains(ext);
		}

		// Files with no extension are always rejected.
		return false;
	}

	/*
	 * Set whether or not the accept method returns directories as accepted
	 * files. If true the filter accepts directories as valid files. If false,
	 * the filter does not accept them and they show up being greyed out.
	 */
	public void setAcceptDirectories(boolean acceptDirectories) {
		this.acceptDirectories = acceptDirectories;
	}

	public boolean getAcceptDirectories() {
		return acceptDirectories;
	}

	// description methods
	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	// Extension methods
	public void addExtension(String extension) {
		extensions.addElement(extension);
	}
}
