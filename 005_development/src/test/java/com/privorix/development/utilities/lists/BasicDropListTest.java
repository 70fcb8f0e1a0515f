/*
 * Checks the exact select markup BasicDropList writes, including the name, the size attribute with
 * its space before the equals sign, and one option per string.
 */
package com.privorix.development.utilities.lists;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class BasicDropListTest {

	@Test
	void rendersSelectWithNameAndSize() {
		BasicDropList list = new BasicDropList(new String[] { "JFK", "LAX" });
		list.setName("hub");
		list.setSize(2);
		assertEquals("<select name=\"hub\" size =\"2\"><option>JFK</option><option>LAX</option></select>", list.toHTML());
	}
}
