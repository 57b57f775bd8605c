/*
 * Computes the MD5 of a string or the SHA-1 of a file's bytes and renders the digest as lower-case
 * hex, returning "" when anything fails.
 */
package com.app.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Digests as lower-case hex. */
public class RSAUtil {

    public static String getMd5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Hashed as UTF-8, giving 16 bytes and 32 hex characters. A null text fails inside the
            // try and gives "".
            return hex(md.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            MLog.e("RSAUtil", "md5: " + e);
            return "";
        }
    }

    /** SHA-1 of a file's content; "" when the file cannot be read. */
    public static String getSha1ByFileName(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
            return hex(md.digest());
        } catch (Exception e) {
            MLog.e("RSAUtil", "sha1 " + path + ": " + e);
            return "";
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // A negative byte prints as its unsigned value, for example -1 becomes "ff", so each
            // byte always takes two characters.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
