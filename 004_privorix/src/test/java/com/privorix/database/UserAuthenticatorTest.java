/*
 * Tests UserAuthenticator results for a cleared user, a wrong password, a user without enough
 * clearance and an unknown user. It also checks that an authenticator reused without reset still
 * checks the password.
 */
package com.privorix.database;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.privorix.development.utilities.applications.PasswordAuthenticator;

import java.util.Base64;

import org.junit.jupiter.api.Test;

class UserAuthenticatorTest {

	private PasswordAuthenticator credentials(String user, String password) throws Exception {
		PasswordAuthenticator pass = new PasswordAuthenticator();
		// Credentials are Base64 of "user|password".
		pass.setCredentials(Base64.getEncoder().encodeToString((user + "|" + password).getBytes()));
		return pass;
	}

	/**
	 * Each login uses a new authenticator and always calls reset afterwards, so state never
	 * carries over between calls.
	 */
	private int login(String user, String password) throws Exception {
		UserAuthenticator auth = new UserAuthenticator();
		try {
			return auth.authenticateUser(credentials(user, password));
		} finally {
			auth.reset();
		}
	}

	@Test
	void clearanceDecidesTheLogin() throws Exception {
		assertEquals(UserAuthenticator.USER_CLEAR, login("clerk", "clerk-pass"));
		assertEquals(UserAuthenticator.USER_NOT_CLEAR, login("clerk", "wrong"));
		// The password is right, but this user's clearance is too low.
		assertEquals(UserAuthenticator.USER_NOT_CLEAR, login("trainee", "trainee-pass"));
		// efcapp connects to the database but is not found as a user here.
		assertEquals(UserAuthenticator.USER_NOT_EXISTS, login("efcapp", "efcapp"));
	}

	@Test
	void aStandingPoolStillChecksThePassword() throws Exception {
		UserAuthenticator auth = new UserAuthenticator();
		assertEquals(UserAuthenticator.USER_CLEAR, auth.authenticateUser(credentials("clerk", "clerk-pass")));
		// The second call reuses the pool left standing by the first, and a wrong password must
		// still be rejected.
		assertEquals(UserAuthenticator.USER_NOT_CLEAR, auth.authenticateUser(credentials("clerk", "wrong")));
		auth.reset();
	}
}
