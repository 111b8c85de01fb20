/*
 * Streams a file through MD5 in 8 KB chunks and hex-encodes the 16-byte digest by hand through the
 * HEX table.
 */
package com.tallavan.miposboss.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests.
 */
public class EncryptUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * MD5 of the file's content, 32 upper-case hex digits.
     */
    public static String md5File(String filePath) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(filePath);
        try {
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, and the loop stops on any count that is
            // not positive.
            while ((n = in.read(buf)) > 0) {
                digest.update(buf, 0, n);
            }
        } finally {
            in.close();
        }
        byte[] bytes = digest.digest();
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Each byte gives two digits, high nibble first, and masking with 0xF drops the sign
            // bits. For example, byte 0xAB (-85) gives index 10 and then 11, which is "AB".
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xF];
            out[i * 2 + 1] = HEX[bytes[i] & 0xF];
        }
        return new String(out);
    }
}
