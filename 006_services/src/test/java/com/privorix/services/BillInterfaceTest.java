/*
 * Checks that closing the main window writes the chosen printer into the profile's default.props.
 * The private closeActions method is called by reflection on the fixture's window after the static
 * OUT_PRINTER is set, and the fallback default makes a missing key show up as a failed match.
 */
package com.privorix.services;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.privorix.development.utilities.PropertiesManager;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BillInterfaceTest {

	@Test
	void chosenPrinterIsSavedOnExit(@TempDir Path profile) throws Exception {
		ShipmentFixture.start(profile.toFile());
		IBCBillInterface.OUT_PRINTER = "labels";
		Method close = BillInterface.class.getDeclaredMethod("closeActions");
		close.setAccessible(true);
		close.invoke(ShipmentFixture.frame);
		File props = profile.resolve("props/default.props").toFile();
		assertEquals("labels", PropertiesManager.getProperties(props).getProperty("PRINTER", "No Printer Selected"));
	}
}
