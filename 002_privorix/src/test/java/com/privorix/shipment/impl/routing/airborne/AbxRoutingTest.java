package com.privorix.shipment.impl.routing.airborne;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AbxRoutingTest {

	@Test
	void routingCodeFromFixedWidthFile(@TempDir Path dir) throws Exception {
		File table = dir.resolve("routing.txt").toFile();
		Files.write(table.toPath(), "CA9000096199LAX001\nNY1000014999JFK003\n".getBytes());
		AbxRouting routing = new AbxRouting(table);
		assertEquals("JFK003", routing.getRoutingCodeFor("NY", "10001-1234"));
		assertEquals("NF", routing.getRoutingCodeFor("NY", "15000"));
	}
}
