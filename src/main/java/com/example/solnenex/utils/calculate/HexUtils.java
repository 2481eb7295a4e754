/*
 * Picks a digit table by case, then fills two characters per byte, high nibble first, so the
 * result is twice the input length; an empty array gives an empty string.
 */
package com.example.solnenex.utils.calculate;

/**
 * Turns bytes into a hex string, two digits a byte.
 */
public final class HexUtils {

    private static final char[] LOWER = "0123456789abcdef".toCharArray();
    private static final char[] UPPER = "0123456789ABCDEF".toCharArray();

    private HexUtils() {
    }

    public static String bytesToHex(byte[] bytes, boolean lowerCase) {
        char[] digits = lowerCase ? LOWER : UPPER;
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask strips sign bits that the shift carries in from negative bytes: for 0xA7
            // the shift gives a negative value, the mask leaves 10, the low nibble is 7, so the
            // output is "a7".
            out[i * 2] = digits[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = digits[bytes[i] & 0x0f];
        }
        return new String(out);
    }
}
