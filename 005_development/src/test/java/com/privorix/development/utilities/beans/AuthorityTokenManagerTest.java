/*
 * Starts an AuthorityServer that knows one requestor and builds a token as Base64 of that
 * requestor and an encrypted inner string. It checks that the manager returns the requestor's
 * resource, stores it in the session and returns the list value through validateWithList.
 */
package com.privorix.development.utilities.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.privorix.development.encryption.EncryptionPack;

import java.lang.reflect.Proxy;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;

import stubs.web.AuthorityServer;

class AuthorityTokenManagerTest {

	@Test
	void tokenIsValidatedByTheAuthorityAndDecryptedByList() throws Exception {
		Map<String, String> requestors = new HashMap<String, String>();
		requestors.put("alice", "PUB-42");
		AuthorityServer authority = new AuthorityServer(0, requestors);
		final Map<String, Object> attributes = new HashMap<String, Object>();
		HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { HttpSession.class },
				(proxy, method, args) -> method.getName().equals("setAttribute") ? attributes.put((String) args[0], args[1]) : null);
		try {
			AuthorityTokenManager manager = new AuthorityTokenManager();
			manager.setLogonAuthorityURL(authority.getURL());
			String inner = new EncryptionPack("DESede", "ENCRYPTION_PASSPHRASE_PLACEHOLDER").encryptString("list7|x|[42]");
			String token = Base64.getEncoder().encodeToString(("alice|" + inner).getBytes());
			assertEquals("PUB-42", manager.validateToken(token, session));
			assertEquals("PUB-42", attributes.get("authResource"));
			// A null session still yields the resource.
			assertEquals("PUB-42", manager.validateToken(token, null));
			assertEquals("list7|42", manager.validateWithList(token, session, null, 0));
			// A requestor unknown to the authority gets null.
			assertNull(manager.validateToken(Base64.getEncoder().encodeToString(("mallory|" + inner).getBytes()), session));
		} finally {
			// The server is stopped even when an assertion fails.
			authority.stop();
		}
	}
}
