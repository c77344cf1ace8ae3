/*
 * Computes MD5 digests as lowercase hexadecimal strings, either streaming a file through an 8 KB
 * buffer or hashing a string's bytes in one update. Both static methods return null when the
 * digest can't be produced.
 */
package com.zalnorex.bhost.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtil {

    private static HashUtil sInstance;

    private HashUtil() {
    }

    /**
     * Creates the one instance on the first call; the static hash methods don't use it.
     */
    public static HashUtil getInstance() {
        if (sInstance == null)
            sInstance = new HashUtil();
        return sInstance;
    }

    public static String md5OfFile(File inputFile) {
        try (BufferedInputStream stream = new BufferedInputStream(new FileInputStream(inputFile))) {
            MessageDigest lDigest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at the end of the file, which ends the loop.
            while ((read = stream.read(buffer)) > 0) {
                lDigest.update(buffer, 0, read);
            }
            final byte[] md5sum = lDigest.digest();
            // Signum 1 reads the 16 digest bytes as a positive number, so the hex string has no
            // minus sign.
            final BigInteger bigInt = new BigInteger(1, md5sum);
            return bigInt.toString(16);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String md5OfString(String plainText) {
        String hash = null;
        try {
            MessageDigest lDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII text is hashed as that
            // charset encodes it.
            lDigest.update(plainText.getBytes());
            final byte[] md5sum = lDigest.digest();

            StringBuilder sb = new StringBuilder();

            for (byte b : md5sum) {
                // Masking with 0xFF turns each signed byte into 0 to 255 before hex conversion;
                // e.g. byte -1 gives ff.
                sb.append(Integer.toHexString(b & 0xFF));
            }
            hash = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hash;
    }
}
