/*
 * Checks the HTML written by four drop-down list types: a plain list of strings, a list mapping
 * labels to values, a sorted list with an event attribute, and a destination list filled from
 * IBCConstants. Each expected string is exact, so spacing, quote style and newlines are part of
 * what is tested.
 */
package com.privorix.development.utilities.lists.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DropDownListsTest {

	@Test
	void listsRenderTheirOptionsAndSelection() {
		DropDownList plain = new DropDownList();
		plain.setName("city");
		plain.setObjects(new String[] { "Lima", "Quito" });
		plain.setSelectedItem("Quito");
		assertEquals("\n<select size ='1' name='city'>\n<option>Lima</option>\n<option selected>Quito</option>\n</select>\n", plain.toHTML());

		objectDropDownList objects = new objectDropDownList();
		assertEquals(0, objects.getTableSize());
		// An empty list has size zero, answers null for an unknown label and tolerates
		// removeElements.
		assertNull(objects.getValue("Miami"));
		objects.removeElements();
		assertFalse(new DropDownList().getObjects().hasMoreElements());
		objects.setName("hub");
		objects.setValue("Miami", "MIA");
		// Selection is by the value MIA while the option shows the label Miami; disabled adds its
		// attribute after two spaces.
		objects.setSelectedItem("MIA");
		objects.setDisabled(true);
		assertEquals("\n<select size ='1' name='hub'  disabled>\n<option value='MIA' selected>Miami</option>\n</select>\n", objects.toHTML());

		IBCDropDownList sorted = new IBCDropDownList();
		sorted.setName("svc");
		sorted.setValue("B", "Bravo");
		sorted.setValue("A", "Alpha");
		sorted.setActionCommand("onchange", "go()");
		// Options come out ordered by key, A before B, although B was added first.
		assertEquals("\n<select size=\"1\" name=\"svc\" onchange=\"go()\">\n<option value=\"A\">Alpha</option>\n<option value=\"B\">Bravo</option>\n</select>\n",
				sorted.toHTML());

		IBCDestinationList destinations = new IBCDestinationList();
		String html = destinations.toHTML();
		// Only the first entry of the parallel cityCode and cityName arrays is checked.
		assertTrue(html.contains("<option value=\"" + IBCConstants.cityCode[0] + "\">" + IBCConstants.cityName[0] + "</option>"), html);
	}
}
