/*
 * Decrypts a Base64 payload with a key and an IV passed as strings and returns the plaintext as
 * UTF-8 text.
 */
package com.galvotor.proguard;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The config protocol's payload encryption: Base64 of DES/CBC/PKCS5Padding with an 8-byte key and
 * IV.
 */
public class CryptoUtil {
    public static String decrypt(String data, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        // Key and IV are the UTF-8 bytes of the strings, so a non-ASCII character takes up more
        // than one of the eight bytes.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "DES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        // Bad Base64, bad padding and key errors all propagate as exceptions; nothing is caught
        // here.
        return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
