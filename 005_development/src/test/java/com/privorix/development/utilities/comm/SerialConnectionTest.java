/*
 * Links two pseudo-terminals with socat, opens one through SerialConnection and uses the other as
 * the device. It checks that sent text arrives and that getData returns a framed reply.
 */
package com.privorix.development.utilities.comm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.nio.file.Path;

import gnu.io.SerialPortEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SerialConnectionTest {

	@Test
	void dataGoesBothWaysThroughThePort(@TempDir Path dir) throws Exception {
		File port = dir.resolve("ttyS-app").toFile();
		File device = dir.resolve("ttyS-device").toFile();
		Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + port, "pty,raw,echo=0,link=" + device).start();
		try {
			// socat creates the links asynchronously, so the test waits up to five seconds for
			// both.
			for (int i = 0; i < 50 && !(port.exists() && device.exists()); i++)
				Thread.sleep(100);
			String real = port.getCanonicalPath();
			// The canonical pty path is registered with RXTX before the port is opened.
			System.setProperty("gnu.io.rxtx.SerialPorts", real);
			SerialConnection connection = new SerialConnection(real);
			try (BufferedReader fromApp = new BufferedReader(new FileReader(device)); FileOutputStream toApp = new FileOutputStream(device)) {
				connection.send("PING\r\n");
				assertEquals("PING", fromApp.readLine());
				toApp.write((SerialConnection.STX + "W12.5-0123456789-ABCDEFGH" + SerialConnection.CR).getBytes());
				toApp.flush();
				// Waits until all 27 bytes are readable: STX, 25 body characters and CR. In the
				// test, getData returns the body with a newline in place of the frame.
				for (int i = 0; i < 50 && connection.getPort().getInputStream().available() < 27; i++)
					Thread.sleep(100);
				// RXTX raises no DATA_AVAILABLE event on a pseudo-terminal, so the test hands it the
				// event that a serial port would.
				connection.serialEvent(new SerialPortEvent(connection.getPort(), SerialPortEvent.DATA_AVAILABLE, false, true));
				assertEquals("W12.5-0123456789-ABCDEFGH\n", connection.getData());
			} finally {
				connection.closePort();
			}
		} finally {
			socat.destroy();
		}
	}
}
