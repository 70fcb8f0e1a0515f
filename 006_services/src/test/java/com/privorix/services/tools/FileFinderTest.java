/*
 * Checks that FileFinder searches a folder and its subfolders for files whose names contain the
 * bill number, and returns their full paths.
 */
package com.privorix.services.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileFinderTest {

	@Test
	void findsEveryLabelWhoseNameHoldsTheBill(@TempDir Path labels) throws Exception {
		for (String name : new String[] { "label_T77.pdf", "label_T77-2.zpl", "label_T78.pdf", "old/label_T77.pdf" }) {
			File f = labels.resolve(name).toFile();
			f.getParentFile().mkdirs();
			f.createNewFile();
		}
		List<String> found = new FileFinder().startSearch(labels.toString(), "T77");
		// Sorted so the asserts do not hang on search order; in sort order -2 comes before .pdf
		// because a hyphen precedes a dot, and the old subfolder comes last.
		Collections.sort(found);
		assertEquals(3, found.size(), found.toString());
		assertEquals(labels.resolve("label_T77-2.zpl").toString(), found.get(0));
		assertEquals(labels.resolve("label_T77.pdf").toString(), found.get(1));
		assertEquals(labels.resolve("old/label_T77.pdf").toString(), found.get(2));
	}
}
