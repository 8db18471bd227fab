package com.zenlavio.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class SecurityUtils {
    private static final String LETTERS_AND_DIGITS = "abcdefghijklmnopqrstuvwxyz0123456789";
    /**
     * SecureRandom is thread-safe, so this one shared instance needs no lock.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /** The MD5 of the text's UTF-8 bytes in lower-case hex (32 characters); it signs every request. */
    public static String getMD5Str(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The mask makes each byte unsigned, so the byte -85 prints as "ab". Every byte
                // gives exactly two digits, which makes 32 in all.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this only satisfies the checked exception.
            throw new IllegalStateException(e);
        }
    }

    /** n random lower-case letters and digits, for a new account name. */
    public static String getRandomId(int n) {
        return random(LETTERS_AND_DIGITS, n);
    }

    /** n random digits, for a new account's password. */
    public static String getRandomNum(int n) {
        return random("0123456789", n);
    }

    /**
     * An n of zero or less gives an empty string.
     */
    private static String random(String chars, int n) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < n; i++) {
            text.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return text.toString();
    }
}
