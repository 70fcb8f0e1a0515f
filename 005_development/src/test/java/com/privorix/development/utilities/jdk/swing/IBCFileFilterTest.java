/*
 * Checks that IBCFileFilter, given one extension, accepts a file ending in it and turns away a
 * name that has no extension at all.
 */
package com.privorix.development.utilities.jdk.swing;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

class IBCFileFilterTest {

	@Test
	void acceptsListedExtensionOnly() {
		IBCFileFilter filter = new IBCFileFilter();
		filter.addExtension("xml");
		assertTrue(filter.accept(new File("a.xml")));
		assertFalse(filter.accept(new File("README")));
	}
}
