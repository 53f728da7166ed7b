/*
 * Decrypts base64 AES text with a key made from the UTF-8 bytes of a string.
 */
package com.lanvifen.http.okgoclient.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {

    /**
     * Decrypts base64 text with AES (ECB, PKCS5 padding) under a 16-character key.
     */
    public static String decrypt(String cipherText, String key16) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 byte length sets the AES key size: 16 bytes gives AES-128, and a length
        // other than 16, 24 or 32 makes init throw.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key16.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] plain = cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT));
        return new String(plain, StandardCharsets.UTF_8);
    }
}
