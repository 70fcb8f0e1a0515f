/*
 * Turns strings into Base64 ciphertext and back with a DES or triple-DES key built from a
 * passphrase. The constructor checks the key, picks a key spec by scheme name and gets a matching
 * key factory and cipher. encryptString and decryptString each rebuild the SecretKey from the
 * stored spec and re-initialise the one shared Cipher before use. Text is converted with UTF-8 in
 * both directions, and checked crypto failures reach callers as the nested EncryptionException.
 */
package com.privorix.development.encryption;

import com.privorix.development.utilities.text.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;

public class EncryptionPack {

  /* CONSTANTS */
  public static final String DESEDE_ENCRYPTION_SCHEME = "DESede";
  public static final String DES_ENCRYPTION_SCHEME = "DES";
  public static final String DEFAULT_ENCRYPTION_KEY = "REPLACE_WITH_DEFAULT_ENCRYPTION_KEY";

  /* PRIVATE FIELDS */
  private KeySpec keySpec;
  private SecretKeyFactory keyFactory;
  /**
   * One Cipher is held per instance and re-initialised in the needed mode by every encrypt or
   * decrypt call, so its current mode is whatever the last call set.
   */
  private Cipher cipher;

  /**
   * Java charset alias for UTF-8; it is used for the key bytes, the plaintext bytes and the
   * decrypted result alike, so both directions agree.
   */
  private static final String UNICODE_FORMAT = "UTF8";

  /**
   * Provides a DesEncrypter with default key and specifiable scheme.
   */
  public EncryptionPack(String scheme)
            throws EncryptionException
  {
      this(scheme, DEFAULT_ENCRYPTION_KEY);
  }

  /**
   * Provides a DesEncrypter with specifiable key and scheme.
   */
  public EncryptionPack(String encryptionScheme, String encryptionKey)
            throws EncryptionException
  {
      if (encryptionKey == null)
            throw new IllegalArgumentException("Given encryption key is NULL");
      // Length is counted in characters after trimming. UTF-8 never gives fewer bytes than
      // characters, so a key that passes yields at least the 24 bytes DESedeKeySpec reads; DES
      // reads only the first 8 and ignores the rest.
      if (encryptionKey.trim().length() < 24)
            throw new IllegalArgumentException("Encryption key was less than 24 characters");

      try {
    	  
            byte[] keyAsBytes = encryptionKey.getBytes(UNICODE_FORMAT);
            // A null scheme throws NullPointerException here. An unknown scheme throws
            // IllegalArgumentException, which none of the catch clauses below intercept, so it
            // reaches the caller unwrapped.
            if (encryptionScheme.equals(DESEDE_ENCRYPTION_SCHEME)) {
            	
                    keySpec = new DESedeKeySpec(keyAsBytes);
                    
            } else if (encryptionScheme.equals(DES_ENCRYPTION_SCHEME)) {
            	
                    keySpec = new DESKeySpec(keyAsBytes);
            } else {
            	
                    throw new IllegalArgumentException("Encryption scheme not supported: "
                            + encryptionScheme);
            }
            keyFactory = SecretKeyFactory.getInstance(encryptionScheme);
            // Only the algorithm name is given, so the provider's default mode and padding apply,
            // and the same defaults must be in effect to decrypt.
            cipher = Cipher.getInstance(encryptionScheme);

      } catch (InvalidKeyException e) {
    	  
            throw new EncryptionException(e); 
            
      } catch (UnsupportedEncodingException e) {
    	  
            throw new EncryptionException(e);
            
      } catch (NoSuchAlgorithmException e) {
    	  
            throw new EncryptionException(e);
            
      } catch (NoSuchPaddingException e) {
    	  
            throw new EncryptionException(e);
      }
  }


  /* PUBLIC FUNCTIONS */

  /**
   Method To Encrypt A String
   */
  public String encryptString(String unencryptedString) throws EncryptionException {
	  
      // Whitespace-only input is rejected too, and because this check sits outside the try it is
      // not wrapped as EncryptionException.
      if (unencryptedString == null || unencryptedString.trim().length() == 0)
            throw new IllegalArgumentException("Unencrypted string was null or empty");
      try {
    	  
            Base64 base64Encoder = new Base64();
            
            SecretKey key = keyFactory.generateSecret(keySpec);
            
            cipher.init(Cipher.ENCRYPT_MODE, key);
            
            byte[] cleartext = unencryptedString.getBytes(UNICODE_FORMAT);
            
            byte[] ciphertext = cipher.doFinal(cleartext);    
            return base64Encoder.encode(ciphertext) ;
      } catch (Exception e) {
    	  
            // Every exception raised inside the try, runtime ones included, is wrapped here.
            throw new EncryptionException(e);
      }
  }


  /**
   Method To Decrypt An Ecrypted String
   */
  public String decryptString(String encryptedString) throws EncryptionException {
	  
      if (encryptedString == null || encryptedString.trim().length() <= 0)
            throw new IllegalArgumentException("Encrypted string was null or empty");

      try {
    	  
            SecretKey key = keyFactory.generateSecret(keySpec);
            cipher.init(Cipher.DECRYPT_MODE, key);
            
            Base64 base64Decoder = new Base64();
            
          // Despite its name, this holds the Base64-decoded ciphertext; doFinal on the next line
          // turns it into the plaintext bytes.
          byte[] cleartext = base64Decoder.decode(encryptedString) ;          
            
            byte[] ciphertext = cipher.doFinal(cleartext);

            return bytes2String(ciphertext);
      } catch (Exception e) {
    	  
            throw new EncryptionException(e);
      }
  }


  /**
   Returns String From An Array Of Bytes, decoded with the same charset used for encryption
   */
  private static String bytes2String(byte[] bytes) {
	  
      return new String(bytes, Charset.forName(UNICODE_FORMAT));
  }

  /**
   * Checked wrapper that keeps the underlying failure as its cause.
   */
  public static class EncryptionException extends Exception {
	  
      public EncryptionException(Throwable t) {
    	  
            super(t);
      }
  }
}
