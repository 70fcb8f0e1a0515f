/*
 * Exercises PasswordAuthenticator with three kinds of input: a servlet form, a Base64 credential
 * string, and console reading from a replaced System.in. The form test drives capture through a
 * proxy request and checks the HTML before and after a failed validation.
 */
package com.privorix.development.utilities.applications;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Base64;

import javax.servlet.ServletRequest;

import org.junit.jupiter.api.Test;

class PasswordAuthenticatorTest {

	@Test
	void servletFormCapturesAndShowsItsError() {
		final String[] form = { "bob<", "" };
		// The proxy answers by first argument: user_name gets form[0] and any other name gets
		// form[1], so changing form between captures changes the password seen.
		ServletRequest request = (ServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ServletRequest.class },
				(proxy, method, args) -> "user_name".equals(args[0]) ? form[0] : form[1]);
		PasswordAuthenticator pass = new PasswordAuthenticator();
		pass.setLoginAction("/login");
		assertTrue(pass.toHTML().contains("action=\"/login\"") && pass.toHTML().contains("btn_box_clear"));
		pass.capture(request);
		assertFalse(pass.validateUserNameAndPassword());
		String html = pass.toHTML();
		// After a failed check the HTML keeps the escaped user name, shows the blank-password
		// message and drops the clear button.
		assertTrue(html.contains("value=\"bob&lt;\"") && html.contains("Password Field cannot be left blank") && !html.contains("btn_box_clear"), html);
		form[1] = "secret";
		pass.capture(request);
		assertTrue(pass.validateUserNameAndPassword());
	}

	@Test
	void credentialsFromBase64() throws Exception {
		PasswordAuthenticator pass = new PasswordAuthenticator();
		pass.setCredentials(Base64.getEncoder().encodeToString("bob|s3cret".getBytes()));
		assertEquals("bob", pass.getUserName());
		assertEquals("s3cret", pass.getPassword());
		// Three fields separated by bars are rejected.
		assertThrows(Exception.class, () -> pass.setCredentials(Base64.getEncoder().encodeToString("bob|a|b".getBytes())));
	}

	@Test
	void consoleModeReadsUserAndPassword() {
		// the input may also end right after the password
		for (String input : new String[] { "bob\nsecret\r\n", "bob\nsecret" })
			assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
				// System.in is restored in finally, so later tests read the real stream even when
				// an assertion fails.
				InputStream in = System.in;
				try {
					// A terminal hands over what was typed, never more than was asked for.
					final ByteArrayInputStream typed = new ByteArrayInputStream(input.getBytes());
					System.setIn(new InputStream() {
						public int read() {
							return typed.read();
						}

						public int read(byte[] b, int off, int len) {
							// Limiting bulk reads to one byte means the code under test must keep
							// reading until each line ends.
							return typed.read(b, off, Math.min(len, 1));
						}
					});
					PasswordAuthenticator pass = new PasswordAuthenticator(true);
					pass.start();
					assertEquals("bob", pass.getUserName());
					assertEquals("secret", pass.getPassword());
				} finally {
					System.setIn(in);
				}
			});
	}
}
