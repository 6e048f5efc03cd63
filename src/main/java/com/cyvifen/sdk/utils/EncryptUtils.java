package com.cyvifen.sdk.utils;

import android.util.Base64;

import com.cyvifen.JsonMapUtils;
import com.cyvifen.SdkConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The request protocol's signing and encryption, keyed from the game's cyvifen_appKey: an
 * HMAC-SHA256 sign over the sorted params, AES-GCM values as Base64 text, and responses whose
 * values also travel URL-encoded.
 */
public class EncryptUtils {
    /**
     * Length in bytes of the IV that encrypt puts in front of the ciphertext and decrypt reads
     * back from the first bytes, so both sides must use the same value.
     */
    public static final int IV_LENGTH = 12;

    /**
     * Hex HMAC of "k1=v1&amp;k2=v2..." in key order.
     */
    public static String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // Sorting makes the sign independent of the map's order. Values go in raw, not
        // URL-encoded, and an empty map signs the empty string.
        for (Map.Entry<String, String> entry : JsonMapUtils.sortedMap(params).entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key(), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                // Two lowercase hex digits per byte, so the 32-byte HMAC always gives a
                // 64-character sign.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A fresh IV each call, so the same text encrypts differently every time.
     */
    public static String encrypt(String text) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The result is a 128-bit tag. Base64 then covers IV plus ciphertext plus tag; for
            // example "1" gives 12 + 1 + 16 = 29 bytes.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(), "AES"), new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(ByteBuffer.allocate(iv.length + sealed.length).put(iv).put(sealed).array(), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Throws when the text was not encrypted with this game's key or was changed on the way.
     */
    public static String decrypt(String text) {
        try {
            byte[] data = Base64.decode(text, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The tag is checked in doFinal. Input that is too short or not Base64 raises
            // IllegalArgumentException, which is rethrown the same way.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key(), "AES"), new GCMParameterSpec(128, data, 0, IV_LENGTH));
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IllegalStateException("decrypt failed", e);
        }
    }

    /**
     * Undoes the URL encoding that a response value travels in.
     */
    public static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * SHA-256 of the appKey always yields 32 bytes, so any appKey length gives an AES-256 key. The
     * appKey is read on every call, so changing it takes effect at once.
     */
    private static byte[] key() throws GeneralSecurityException {
        return MessageDigest.getInstance("SHA-256").digest(SdkConfig.params.getAppKey().getBytes(StandardCharsets.UTF_8));
    }
}
