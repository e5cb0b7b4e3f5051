/*
 * Turns Base64 text back into UTF-8 text through the static decrypt, the only way to build an
 * instance; the caller then reads the result with getData. Every call uses the fixed key bytes
 * held in KEY.
 */
package com.belrivo.myapplication;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts question data stored as Base64 text: a 16-byte IV followed by the AES/CBC/PKCS5Padding
 * cipher text made with KEY.
 */
public class Encryption {

    private static final byte[] KEY = "qz7Rk2Lw9Tp4Xv6B".getBytes(StandardCharsets.UTF_8);

    private final String data;

    private Encryption(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public static Encryption decrypt(String text) {
        try {
            byte[] bytes = Base64.decode(text, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The first 16 decoded bytes become the IV, and doFinal decrypts from offset 16 to the
            // end, so each message carries its own IV ahead of the cipher text.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(Arrays.copyOfRange(bytes, 0, 16)));
            return new Encryption(new String(cipher.doFinal(bytes, 16, bytes.length - 16), StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Every failure, such as bad Base64, too short input or a wrong padding or key, is
            // rethrown as an unchecked IllegalArgumentException that keeps the cause, so callers
            // need no throws clause.
            throw new IllegalArgumentException("Cannot decrypt: " + e.getMessage(), e);
        }
    }
}
