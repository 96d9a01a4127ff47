/*
 * Encrypts and decrypts UTF-8 text with DES and carries it as Base64 text.
 * encryptAndObscureMessage makes a fresh random key, encrypts the message, and splices the key's
 * 12 Base64 characters into the ciphertext string. decryptObscuredMessage cuts those characters
 * back out and uses them as the key. Every failure is rethrown as an unchecked RuntimeException.
 */
package com.velbedor.busiManager.utl;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DESUtil {

    private static final String ENCRYPTION_ALGORITHM_DES = "DES";

    static byte[] decryptByte(byte[] data, SecretKey key) {
        try {
            // The bare "DES" name leaves mode and padding to the provider default, and encryption
            // uses the same name.
            Cipher cipher = Cipher.getInstance(ENCRYPTION_ALGORITHM_DES);
            cipher.init(Cipher.DECRYPT_MODE, key);
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String decryptMessage(String message, String key) {
        try {
            byte[] data = Base64.decode(message);
            byte[] keyBytes = Base64.decode(key);
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            // DESKeySpec reads the first 8 bytes, which is exactly what a 12-character key string
            // decodes to.
            SecretKey desKey = factory.generateSecret(new DESKeySpec(keyBytes));
            byte[] decrypted = decryptByte(data, desKey);
            return new String(decrypted, "utf-8");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String decryptObscuredMessage(String obscuredKeyMessage) {
        // Key characters sit at 3–6 and 20–27. They are removed from 20 first so the indices 3–7
        // stay valid for the second removal.
        String key = new StringBuilder(obscuredKeyMessage.substring(3, 7)).append(obscuredKeyMessage.subSequence(20, 28)).toString();
        String message = new StringBuilder(obscuredKeyMessage)
                .replace(20, 28, "")
                .replace(3, 7, "").toString();
        return decryptMessage(message, key);
    }

    static byte[] encrypt(byte[] data, SecretKey key) {
        try {
            Cipher cipher = Cipher.getInstance(ENCRYPTION_ALGORITHM_DES);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String encryptAndObscureMessage(String message) {

        SecretKey key = generateRandomSecretKey();
        // An 8-byte DES key always encodes to 12 Base64 characters, so the two substrings cover
        // the whole key.
        String keyStr = Base64.encode(key.getEncoded());
        String encryptedMessage = encryptMessage(message, key);
        String keyStr1 = keyStr.substring(0, 4);
        String keyStr2 = keyStr.substring(4, 12);
        // The second insert counts positions after the first insert, so the ciphertext Base64 must
        // be at least 16 characters for index 20 to exist.
        return new StringBuilder(encryptedMessage).insert(3, keyStr1).insert(20, keyStr2).toString();
    }

    public static String encryptMessage(String message, SecretKey randomKey) {

        try {
            byte[] encrypted = encrypt(message.getBytes("utf-8"), randomKey);
            return Base64.encode(encrypted);

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static SecretKey generateRandomSecretKey() {

        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance("DES");
            // A fresh SecureRandom per call gives a new key each message.
            keyGenerator.init(new SecureRandom());
            return keyGenerator.generateKey();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
