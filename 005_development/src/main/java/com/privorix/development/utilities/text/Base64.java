/*
 * Wraps the JDK Base64 codec; decode throws IllegalArgumentException on input outside the standard
 * alphabet or padding.
 */
package com.privorix.development.utilities.text;

/**
 * Base64 with the standard alphabet and padding, on one line.
 */
public class Base64 {

	public String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public byte[] decode(String data) {
		return java.util.Base64.getDecoder().decode(data);
	}
}
