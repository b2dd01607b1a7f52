/*
 * Encrypts and decrypts UTF-8 strings with Triple DES in CBC mode with PKCS5 padding, passing
 * ciphertext as Base64 text. Both methods build the same 24-byte key from the MD5 digest of the
 * key constant and a fresh zero-filled 8-byte IV. decrypt reverses encrypt only while that
 * constant is the same.
 */
package com.fenvotix.personalassistant.util;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class TripleDESTest {
    final static String key = "YOUR_KEY_HERE";

    public static String encrypt(String message) throws Exception {
        String outputStr;
        MessageDigest md = MessageDigest.getInstance("md5");
        byte[] digestOfPassword = md.digest(key.getBytes("utf-8"));
        // copyOf pads the 16-byte digest with 8 zero bytes, which the loop then overwrites, giving
        // the key layout one, two, one.
        byte[] keyBytes = Arrays.copyOf(digestOfPassword, 24);
        // fill the last 8 key bytes with the first 8 digest bytes
        for (int j = 0, k = 16; j < 8; ) {
            keyBytes[k++] = keyBytes[j++];
        }

        SecretKey key = new SecretKeySpec(keyBytes, "DESede");
        IvParameterSpec iv = new IvParameterSpec(new byte[8]);
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);

        byte[] plainTextBytes = message.getBytes("utf-8");
        byte[] buf = cipher.doFinal(plainTextBytes);
        // Base64.DEFAULT inserts line breaks in long output; decode with the same flag accepts
        // them.
        byte[] base64Bytes = Base64.encode(buf, Base64.DEFAULT);
        outputStr = new String(base64Bytes);

        return outputStr;
    }

    public static String decrypt(String message) throws Exception {
        MessageDigest md = MessageDigest.getInstance("md5");
        byte[] digestOfPassword = md.digest(key.getBytes("utf-8"));
        byte[] keyBytes = Arrays.copyOf(digestOfPassword, 24);
        // fill the last 8 key bytes with the first 8 digest bytes
        for (int j = 0, k = 16; j < 8; ) {
            keyBytes[k++] = keyBytes[j++];
        }

        SecretKey key = new SecretKeySpec(keyBytes, "DESede");
        IvParameterSpec iv = new IvParameterSpec(new byte[8]);
        Cipher decipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        decipher.init(Cipher.DECRYPT_MODE, key, iv);

        // Base64 text is ASCII, so the default charset in getBytes is enough. A different key or
        // altered text usually fails the padding check, and doFinal throws.
        byte[] plainText = decipher.doFinal(Base64.decode(message.getBytes(), Base64.DEFAULT));
        return new String(plainText, "UTF-8");
    }
}
