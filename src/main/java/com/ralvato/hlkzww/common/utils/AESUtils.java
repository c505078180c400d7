/*
 * Decrypts Base64 text from the server with AES in CBC mode, using a fixed 16-byte key and IV
 * (which makes it AES-128), and decodes the plaintext as UTF-8.
 */
package com.ralvato.hlkzww.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The pay fields the server encrypts: AES/CBC/PKCS5Padding over UTF-8, sent as Base64.
 */
public class AESUtils {

    private static final byte[] KEY = "hlkzwwPayKey2018".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "hlkzwwPayIv20180".getBytes(StandardCharsets.UTF_8);

    public static String decrypt(String cipherText) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        // Bad Base64, a decoded length that is not a multiple of 16, or wrong padding all throw,
        // and the exception passes to the caller.
        return new String(cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
