/*
 * Encrypts and decrypts text with AES/CBC/PKCS5Padding and makes the key and IV strings it uses.
 * SHA256 turns a shared secret into a hex key string, and generateRandomIV makes a per-message IV.
 * encrypt and decrypt use the UTF-8 bytes of both, so the key must be 16, 24 or 32 ASCII
 * characters and the IV exactly 16. Each call builds a new Cipher, so an instance holds no state.
 */
package com.ixnetra.manager;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The envelope of the requests to the game's server: AES/CBC/PKCS5Padding under a key and an IV
 * given as text (their UTF-8 bytes), with the cipher text in Base64.
 */
public class CryptLib {
    /**
     * 62 ASCII letters and digits, each one byte in UTF-8.
     */
    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public String encrypt(String plain, String key, String iv) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException,
            UnsupportedEncodingException {
        byte[] out = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain.getBytes("UTF-8"));
        // NO_WRAP keeps the Base64 on one line, so it sits in a JSON string without newlines.
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public String decrypt(String cipherText, String key, String iv) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException,
            UnsupportedEncodingException {
        // A wrong key or IV usually surfaces here as a BadPaddingException.
        byte[] out = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(cipherText, Base64.DEFAULT));
        return new String(out, "UTF-8");
    }

    private Cipher cipher(int mode, String key, String iv) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException, UnsupportedEncodingException {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Other key or IV lengths throw InvalidKeyException or InvalidAlgorithmParameterException
        // here.
        c.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"), new IvParameterSpec(iv.getBytes("UTF-8")));
        return c;
    }

    /** The SHA-256 digest of the text in lower-case hex, cut to length characters. */
    public static String SHA256(String text, int length) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        // Each byte becomes two hex digits, negative ones too (-1 gives ff), so 32 bytes give 64
        // characters.
        for (byte b : digest) hex.append(String.format("%02x", b));
        // A length over 64 returns the whole hex string.
        return hex.substring(0, Math.min(length, hex.length()));
    }

    /** length random letters and digits, whose UTF-8 bytes are the IV. */
    public static String generateRandomIV(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder iv = new StringBuilder();
        for (int i = 0; i < length; i++) iv.append(CHARS.charAt(random.nextInt(CHARS.length())));
        return iv.toString();
    }
}
