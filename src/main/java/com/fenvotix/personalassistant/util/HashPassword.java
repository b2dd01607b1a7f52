/*
 * Turns a string into its SHA-256 digest written as lowercase hex, with one static method and no
 * state.
 */
package com.fenvotix.personalassistant.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashPassword {

    /**
     * SHA-256 of the UTF-8 text, as 64 lowercase hex characters.
     */
    public static String hash(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                // OR with 0x100 forces a third hex digit, so substring(1) always keeps two digits
                // with a leading zero: byte 0x0A gives 0x10A, "10a", then "0a".
                hex.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Every Java platform provides SHA-256 and UTF-8
            throw new IllegalStateException(e);
        }
    }
}
