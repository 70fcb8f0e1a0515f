package com.privorix.database;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.privorix.development.utilities.applications.PasswordAuthenticator;

import java.util.Base64;

import org.junit.jupiter.api.Test;

class UserAuthenticatorTest {

	private int login(String user, String password) throws Exception {
		PasswordAuthenticator pass = new PasswordAuthenticator();
		pass.setCredentials(Base64.getEncoder().encodeToString((user + "|" + password).getBytes()));
		UserAuthenticator auth = new UserAuthenticator();
		try {
			return auth.authenticateUser(pass);
		} finally {
			auth.reset();
		}
	}

	@Test
	void clearanceDecidesTheLogin() throws Exception {
		assertEquals(UserAuthenticator.USER_CLEAR, login("clerk", "clerk-pass"));
		assertEquals(UserAuthenticator.USER_NOT_CLEAR, login("clerk", "wrong"));
		assertEquals(UserAuthenticator.USER_NOT_CLEAR, login("trainee", "trainee-pass"));
		assertEquals(UserAuthenticator.USER_NOT_EXISTS, login("efcapp", "efcapp"));
	}
}
