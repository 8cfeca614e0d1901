/*
 * Encrypts a string with a cipher keyed by a digest of a fixed secret and a fixed IV, returning
 * Base64 text, and turns a string into a Base64 digest.
 */
package com.galvotor.proguard;

import android.util.Base64;

import com.spx.falcon.rep.StringFog;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
    /**
     * Key, IV and every algorithm name in this class come from StringFog.decrypt; key and IV are
     * decoded once at class load.
     */
    public static final String secretKey = StringFog.decrypt("");
    public static final String iv = StringFog.decrypt("");

    public CryptoUtils() {
    }

    public static String encrypt(String string) {
        try {
            Cipher cipher = Cipher.getInstance(StringFog.decrypt(""));
            SecretKeySpec secretKeySpec = null;

            try {
                MessageDigest sha = MessageDigest.getInstance(StringFog.decrypt(""));
                // The key is the digest of secretKey's bytes in the default charset, so its length
                // is the digest length.
                byte[] key = sha.digest(secretKey.getBytes());
                secretKeySpec = new SecretKeySpec(key, StringFog.decrypt(""));
            } catch (NoSuchAlgorithmException ignored) {
            }

            // If the digest algorithm was unavailable the key spec is still null here, init
            // throws, and the catch below wraps it.
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(iv.getBytes()));
            byte[] encrypted = cipher.doFinal(string.getBytes());
            // DEFAULT inserts line breaks in long output, unlike hashBase64's NO_WRAP.
            return Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String hashBase64(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance(StringFog.decrypt(""));
            digest.update(input.getBytes(StandardCharsets.UTF_8));
            byte[] bytes = digest.digest();
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Throwable e) {
            // On failure the input is returned, cut to 24 characters: a 30-character input yields
            // its first 24, a 10-character one comes back whole.
            if (input.length() >= 24) {
                input = input.substring(0, 24);
            }
            return input;
        }
    }
}
