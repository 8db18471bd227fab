/*
 * Encrypts strings with AES in CBC mode with PKCS7 padding and turns them into Base64 text, and
 * turns that text back into strings. The constructor builds the key from the bytes of secretKey
 * and the IV from getIV once. encrypt and decrypt both re-initialise the same Cipher with that key
 * and IV, so decrypt reads back what encrypt produced.
 */
package com.zenlavio.utils;

import java.security.MessageDigest;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 功能: 加解密
 */
public class AESCrypt {
    private final Cipher cipher;

    private final SecretKeySpec key;

    private AlgorithmParameterSpec spec;

    private String secretKey = "YOUR_SECRET_KEY";

    // 构造方法
    public AESCrypt()
            throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        byte[] digestOfPassword = md.digest();
        byte[] keyBytes = new byte[32];
        System.arraycopy(digestOfPassword, 0, keyBytes, 0, keyBytes.length);
        cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        // String.getBytes uses the platform charset here; AES takes only 16-, 24- or 32-byte keys,
        // and any other length makes cipher.init throw.
        key = new SecretKeySpec(secretKey.getBytes(), "AES");
        spec = getIV();
    }

    // 生成iv
    public AlgorithmParameterSpec getIV(){
        byte[] iv = new byte[16];
        for(int i = 0; i<16; i++){
            iv[i] = 0;
        }
        return new IvParameterSpec(iv);
    }

    // 加密
    public String encrypt(String plainText) throws Exception {
        // Calling init before each call resets the CBC chain; since one Cipher is shared, calls
        // from several threads must not overlap.
        cipher.init(Cipher.ENCRYPT_MODE, key, spec);
        byte[] encrypted = cipher.doFinal(plainText.getBytes("UTF-8"));
        // Base64.DEFAULT inserts line breaks in long output, and the DEFAULT decode in decrypt
        // accepts them.
        return new String(android.util.Base64.encode(encrypted, android.util.Base64.DEFAULT), "UTF-8");
    }

    // 解密
    public String decrypt(String cryptedText) throws Exception {
        cipher.init(Cipher.DECRYPT_MODE, key, spec);
        byte[] bytes = android.util.Base64.decode(cryptedText, android.util.Base64.DEFAULT);
        byte[] decrypted = cipher.doFinal(bytes);
        return new String(decrypted, "UTF-8");
    }
}
