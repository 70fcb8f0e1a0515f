/*
 * Checks that BarCodeLabel renders a CODE128 barcode that reads back as a PNG and picks the
 * Barbecue interleaved 2-of-5 type. Also checks that ImageContainer caches a loaded image in
 * HashPool under its key.
 */
package com.privorix.development.utilities.applications.image;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.privorix.development.utilities.jdk.hashtable.HashPool;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.sourceforge.barbecue.linear.twoOfFive.Int2of5Barcode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageTest {

	@Test
	void barcodeIsDrawnAndEncoded() throws Exception {
		BarCodeLabel label = new BarCodeLabel(0, 0, "70000001", BarCodeLabel.CODE128);
		label.buildBarcode();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		label.encode(png);
		BufferedImage read = ImageIO.read(new java.io.ByteArrayInputStream(png.toByteArray()));
		// Width over 50 and height over 10 only show that something sizeable was drawn, not its
		// exact bars.
		assertTrue(read.getWidth() > 50 && read.getHeight() > 10, read.toString());
		assertTrue(label.getImage().getWidth() > 50);
		BarCodeLabel interleaved = new BarCodeLabel(0, 0, "70000001", BarCodeLabel.INTERLEAVED25);
		interleaved.buildBarcode();
		assertTrue(interleaved.bar instanceof Int2of5Barcode, interleaved.bar.getClass().getName());
	}

	@Test
	void imageIsLoadedOnceAndCached(@TempDir Path dir) throws Exception {
		File logo = dir.resolve("logo.png").toFile();
		ImageIO.write(new BufferedImage(12, 7, BufferedImage.TYPE_INT_RGB), "png", logo);
		Image first = new ImageContainer(logo.getPath(), "logo-test").loadImage();
		assertEquals(12, first.getWidth(null));
		assertTrue(HashPool.containsKey("logo-test"));
		// This container names a missing file, so getting the same image back proves it came from
		// the pool by key, not from the path.
		assertSame(first, new ImageContainer("/no/such/file.png", "logo-test").loadImage());
		// Constructing a new HashPool leaves the cached entry in place, since the next lookup
		// still returns the first image.
		new HashPool();
		assertSame(first, new ImageContainer("/no/such/file.png", "logo-test").loadImage());
	}
}
