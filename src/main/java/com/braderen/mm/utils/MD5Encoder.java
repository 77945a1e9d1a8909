/*
 * Turns a string into the lowercase hex MD5 of its UTF-8 bytes.
 */
package com.braderen.mm.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Encoder {

    /** 32位小写MD5 */
    public static String encode(String string) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(string.getBytes(StandardCharsets.UTF_8));
            // %032x pads with zeros: a digest whose first byte is 0x0a would otherwise print 31
            // digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
