/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as lowercase hex. A missing MD5
 * provider becomes an IllegalStateException.
 */
package org.veldetix.android.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 生成MD5作为文件名等
 */
public class KeyGenerator {

    public static String generateMD5(String key) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
