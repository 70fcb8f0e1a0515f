/*
 * Round-trips a string through a DESede EncryptionPack and checks that ciphertext with a changed
 * first character and its last four dropped is refused.
 */
package com.privorix.development.encryption;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class EncryptionPackTest {

	@Test
	void encryptsAndDecryptsBackAndRejectsDamagedText() throws Exception {
		EncryptionPack pack = new EncryptionPack(EncryptionPack.DESEDE_ENCRYPTION_SCHEME);
		String secret = pack.encryptString("courier|2026");
		assertNotEquals("courier|2026", secret);
		assertEquals("courier|2026", pack.decryptString(secret));
		// The damaged text must raise EncryptionException rather than decrypt.
		assertThrows(EncryptionPack.EncryptionException.class, () -> pack.decryptString("A" + secret.substring(1, secret.length() - 4)));
	}
}
