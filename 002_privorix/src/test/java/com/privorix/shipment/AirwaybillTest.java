/*
 * Round-trips a filled Airwaybill through CSV and XML and checks weight units, ounce conversion
 * and the volumetric weight of a package. Each test starts from Bills.bill and compares what loads
 * back with what was written.
 */
package com.privorix.shipment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.jdom.Element;
import org.junit.jupiter.api.Test;

class AirwaybillTest {

	@Test
	void csvRoundTripKeepsShipperAndRecipient() throws Exception {
		Airwaybill sent = Bills.bill(new Airwaybill(), "90000001");
		sent.setPaymentOption("T");
		Airwaybill read = new Airwaybill();
		// A fresh bill reads the CSV, so every value asserted below must come through the text.
		read.loadCSVString(sent.toCSVString(), true);
		assertEquals("90000001", read.getAirBillNumber());
		assertEquals("T", read.getPaymentOption());
		assertEquals("Contract papers", read.getDescription());
		assertEquals("Acme Exports", read.getShipper().getName());
		assertEquals("11434", read.getShipper().getZip());
		assertEquals("Hans Muster", read.getRecipient().getName());
		assertEquals("Frankfurt", read.getRecipient().getCity());

		// With the override on and insurance set to 3000, the written CSV is expected to fail when
		// a fresh bill loads it.
		sent.setInsuranceOverride(true, "clerk");
		sent.setInsurance(3000);
		assertThrows(Exception.class, () -> new Airwaybill().loadCSVString(sent.toCSVString(), true));
	}

	@Test
	void xmlRoundTripAndWeights() throws Exception {
		Airwaybill sent = Bills.bill(new Airwaybill(), "90000002");
		IBCPackage box = new IBCPackage();
		box.setDimensions(20, 10, 10);
		box.setMeasure(IBCPackage.INCH);
		sent.addPackage(box);
		Element xml = sent.toXML();
		// Empty platinum and insurance elements must not stop loadXML.
		xml.addContent(new Element("platinum"));
		xml.addContent(new Element("insurance"));
		Airwaybill read = new Airwaybill();
		read.loadXML(xml);
		assertEquals("2.5", read.getWeight());
		assertEquals('P', read.getWeightUnit());
		assertEquals("ENV", read.getPackaging());
		// Here 2.5 pounds × 16 gives 40 ounces.
		assertEquals(40.0, read.convertWeightToOunces(), 1e-9);
		assertEquals(box.getDimensions(), read.getFirstPackage().getDimensions());
		// A lower-case type "k" is expected to load as the unit 'K'.
		xml.getChild("weight").setAttribute("type", "k");
		read.loadXML(xml);
		assertEquals('K', read.getWeightUnit());
		read.setWeight("1000");
		read.setWeightUnit('G');
		// 1000 grams is expected to convert to about 35.274 ounces.
		assertEquals(35.2739616, read.convertWeightToOunces(), 1e-6);
		xml.getChild("weight").setAttribute("type", "X");
		assertThrows(Exception.class, () -> new Airwaybill().loadXML(xml));
	}

	@Test
	void volumetricWeightRoundsUp() throws Exception {
		IBCPackage box = new IBCPackage();
		box.setDimensions(20, 10, 10);
		box.setMeasure(IBCPackage.INCH);
		// A 20 × 10 × 10 inch box is 2000 cubic inches. It is expected to give 13 lbs for domestic
		// shipping and 15 lbs otherwise, in whole pounds.
		assertEquals("13 lbs.", box.getVolumetricWeigth());
		box.setDomesticShipping(false);
		assertEquals("15 lbs.", box.getVolumetricWeigth());
		box.setMeasure(IBCPackage.UNSELECTED);
		// Without a measure, the volumetric weight cannot be worked out and the call must throw.
		assertThrows(Exception.class, box::getVolumetricWeigth);
	}
}
