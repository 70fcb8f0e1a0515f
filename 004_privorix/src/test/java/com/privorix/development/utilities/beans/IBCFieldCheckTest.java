package com.privorix.development.utilities.beans;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class IBCFieldCheckTest {

	@Test
	void stateFallsBackToListWithoutDatabase() {
		IBCFieldCheck check = new IBCFieldCheck();
		assertTrue(check.validateState("florida"));
		assertTrue(check.validateState("fl"));
		assertFalse(check.validateState("zz"));
	}
}
