package com.privorix.services.tools;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class FileFinder {

	private String searchPattern = ".*%s.*";

	public void setSearchPattern(String searchPattern) {
		this.searchPattern = searchPattern;
	}

	public List<String> startSearch(String path, final String searchword) {
		List<String> list = new ArrayList<String>();
		File[] files = find(path, searchword);
		// listFiles yields null when the path is not a readable directory
		if (files == null) {
			return list;
		}
		for (File f : files) {
			// Every subfolder reaches here, whatever its name, and is searched in turn.
			if (f.isDirectory()) {
				list.addAll(startSearch(f.getAbsolutePath(), searchword));
			} else {
				list.add(f.getAbsolutePath());
			}
		}
		return list;
	}

	private File[] find(String path, final String searchword) {
		System.out.printf("Search %s for %s, using pattern '%s' %n", path,
				searchword, searchPattern);
		File directory = new File(path);
		return directory.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String filename) {
				// The word is inserted as regex: "log" with the default gives ".*log.*", which
				// must match the whole name. Subfolders always pass.
				return new File(dir, filename).isDirectory()
						|| filename.matches(String.format(searchPattern, searchword));
			}
		});
	}
}
