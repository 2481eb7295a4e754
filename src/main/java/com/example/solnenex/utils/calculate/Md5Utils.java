/*
 * Computes MD5 digests as hex strings: md5 encodes the string with the platform default charset
 * and passes the bytes to md5Bytes, which digests them and formats the result through HexUtils.
 * Null input yields null, and any exception is logged under logTag and also yields null, so
 * callers must check the result for null.
 */
package com.example.solnenex.utils.calculate;

import java.security.MessageDigest;

import common.LogUtils;

public abstract class Md5Utils {

    private static final String logTag = "c";

    public static String md5(String s) {
        if (s == null) {
            return null;
        } else {
            String hash = null;

            try {
                hash = md5Bytes(s.getBytes());
            } catch (Exception exception) {
                LogUtils.logError(logTag, exception, "md5");
            }

            return hash;
        }
    }

    public static String md5Bytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        } else {
            String s = null;

            try {
                MessageDigest messagedigest = MessageDigest.getInstance("MD5");
                messagedigest.update(bytes);
                s = HexUtils.bytesToHex(messagedigest.digest(), true);
            } catch (Exception exception) {
                LogUtils.logError(logTag, exception, "md5");
            }

            return s;
        }
    }
}
