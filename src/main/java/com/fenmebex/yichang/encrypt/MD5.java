/*
 * Computes MD5 digests as lowercase hex, either for a whole file read in 8 KB chunks or for a
 * string, and checks a file against an expected digest. checkMD5 relies on calculateMD5 and treats
 * any unusable result as a mismatch. That includes null, returned when no MD5 provider exists or
 * the file cannot be opened. It also includes the empty string returned on a read error.
 */
package com.fenmebex.yichang.encrypt;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 Tool
 */
public class MD5 {
    private static final String TAG = "MD5";

    /**
     * Check that the MD5 digest of the update file matches the one provided
     *
     * @param md5        the expected MD5 digest for the file
     * @param updateFile the File to check
     * @return true if the MD5 digest matches
     */
    public static boolean checkMD5(String md5, File updateFile) {
        if (TextUtils.isEmpty(md5) || updateFile == null) {
            return false;
        }

        String calculatedDigest = calculateMD5(updateFile);
        // Comparison ignores case, so an uppercase expected digest still matches the lowercase
        // output.
        return calculatedDigest != null && calculatedDigest.equalsIgnoreCase(md5);
    }

    /**
     * Calculates the MD5 digest for the given file
     */
    public static String calculateMD5(File updateFile) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        InputStream is;
        try {
            is = new FileInputStream(updateFile);
        } catch (FileNotFoundException e) {
            return null;
        }
        byte[] buffer = new byte[8192];
        int read;
        try {
            // read returns -1 at end of stream, which ends the loop; each pass feeds the digest
            // only the bytes actually read, not the whole buffer.
            while ((read = is.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            byte[] md5sum = digest.digest();
            // Sign value 1 keeps the number positive; toString(16) drops leading zeros, so a
            // digest starting with byte 0x00 yields 30 digits and the format below pads it back to
            // 32.
            BigInteger bigInt = new BigInteger(1, md5sum);
            String output = bigInt.toString(16);
            // Fill to 32 chars
            output = String.format("%32s", output).replace(' ', '0');
            return output;
        } catch (IOException e) {
            Log.e(TAG, "Unable to process file for MD5: " + e.getMessage());
            // An empty string, not null, signals a read error; it never equals the non-empty
            // digest checkMD5 requires.
            return "";
        } finally {
            // The stream is closed both after a full read and after a read failure.
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // MD5

    public static String md5(String str) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes());

            byte[] buffer = md.digest();

            StringBuilder sb = new StringBuilder();

            for (byte b : buffer) {
                String hex = Integer.toHexString(b & 0xFF);
                // Pads single-digit values, e.g. 0x05 gives "05", so the result is always 32
                // characters.
                while (hex.length() < 2) {
                    hex = "0" + hex;
                }
                sb.append(hex);
            }
            result = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }
}
