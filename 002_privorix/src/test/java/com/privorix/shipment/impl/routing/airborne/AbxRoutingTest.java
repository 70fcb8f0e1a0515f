/*
 * Tests AbxRouting both from a fixed-width routing file and from the abx_route_fmt2g and abx_hub
 * tables. A lookup that finds nothing returns "NF".
 */
package com.privorix.shipment.impl.routing.airborne;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import com.privorix.shipment.Bills;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AbxRoutingTest {

	@Test
	void routingCodeFromFixedWidthFile(@TempDir Path dir) throws Exception {
		File table = dir.resolve("routing.txt").toFile();
		// Each line holds a state, a low and a high five-digit zip, and a six-character code. Zip
		// 10001 lies in 10000–14999, so it gives JFK003, while 15000 is just past that range.
		Files.write(table.toPath(), "CA9000096199LAX001\nNY1000014999JFK003\n".getBytes());
		AbxRouting routing = new AbxRouting(table);
		assertEquals("JFK003", routing.getRoutingCodeFor("NY", "10001-1234"));
		assertEquals("NF", routing.getRoutingCodeFor("NY", "15000"));
	}

	@Test
	void routingFromTheRoutingTables() throws Exception {
		// Rows hold zip, state, station, hub and a last column that the regional hub code works
		// from.
		Bills.update("insert into abx_route_fmt2g values (33101, \"FL\", \"MIA\", \"H01\", \"AB\"), (10001, \"NY\", \"JFK\", \"H02\", \"XB\"), (90001, \"CA\", \"LAX\", \"H03\", \"\")");
		Bills.update("insert into abx_hub values (\"B\", \"CVG\")");
		AbxRouting routing = new AbxRouting();
		routing.setDatabaseName(Bills.DB);
		// Only the first five digits of the zip are used, and station plus hub gives "MIAH01".
		assertEquals("MIAH01", routing.getRoutingInfoFor("33101-1234"));
		assertEquals("JFKH02", routing.getRoutingInfoFor("10001", "NY"));
		// The state is checked against the row, so NJ for zip 10001 finds nothing.
		assertEquals("NF", routing.getRoutingInfoFor("10001", "NJ"));
		// "B" maps to CVG in abx_hub. The pair 33101/10001 is expected to give "T/CVG", and 90001,
		// whose last column is empty, gives "CA".
		assertEquals("T/CVG", routing.calculateRegionalHubCode("33101", "10001"));
		assertEquals("CA", routing.calculateRegionalHubCode("33101", "90001"));
		assertEquals("33126", routing.getNearestStationZipCode("33101"));
		assertEquals("NF", routing.getNearestStationZipCode("55555"));
	}
}
