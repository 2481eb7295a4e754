/*
 * Stand-in for the libyuv JNI wrapper com.libyuv.util.YuvUtil (a native .so, not served): the
 * three conversions the app calls, done in Java (BT.601, I420 = Y plane, then U, then V).
 */
package com.libyuv.util;

public class YuvUtil {

    private YuvUtil() {
    }

    /**
     * Bitmap pixels to I420. The pixel size comes from rowBytes: 2 bytes is RGB_565 (as
     * Bitmap.copyPixelsToBuffer gives it, little-endian), 4 bytes is ARGB_8888 (R, G, B, A bytes).
     */
    public static void rgb565ToI420(byte[] src, byte[] dst, int rowBytes, int width, int height) {
        int bpp = width > 0 ? rowBytes / width : 0;
        // 4-byte pixels are accepted too, where libyuv's RGB565ToI420 reads only 2-byte RGB565.
        if (src == null || dst == null || (bpp != 2 && bpp != 4) || dst.length < width * height * 3 / 2) {
            return;
        }
        int frameSize = width * height;
        int uIndex = frameSize;
        // Chroma planes are width/2 by height/2 here; libyuv rounds up to (width+1)/2 for odd
        // sizes.
        int vIndex = frameSize + (width / 2) * (height / 2);
        int[] rgb = new int[3];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = y * rowBytes + x * bpp;
                if (p + bpp > src.length) {
                    return;
                }
                pixel(src, p, bpp, rgb);
                dst[y * width + x] = clamp(((66 * rgb[0] + 129 * rgb[1] + 25 * rgb[2] + 128) >> 8) + 16);
                // Chroma is taken from the top-left pixel of each 2x2 block alone; libyuv averages
                // all four.
                if ((y & 1) == 0 && (x & 1) == 0 && x < (width & ~1) && y < (height & ~1)) {
                    dst[uIndex++] = clamp(((-38 * rgb[0] - 74 * rgb[1] + 112 * rgb[2] + 128) >> 8) + 128);
                    dst[vIndex++] = clamp(((112 * rgb[0] - 94 * rgb[1] - 18 * rgb[2] + 128) >> 8) + 128);
                }
            }
        }
    }

    /**
     * I420 to RGB_565 pixels (2 bytes each, little-endian, as Bitmap.copyPixelsFromBuffer takes).
     */
    public static void I420Torgb565(byte[] i420, byte[] rgb, int width, int height) {
        int frameSize = width * height;
        int chromaWidth = width / 2;
        int chromaSize = chromaWidth * (height / 2);
        if (i420 == null || rgb == null || i420.length < frameSize + 2 * chromaSize || rgb.length < frameSize * 2) {
            return;
        }
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int lum = (i420[y * width + x] & 0xff) - 16;
                int ci = Math.min(y / 2, height / 2 - 1) * chromaWidth + Math.min(x / 2, chromaWidth - 1);
                int u = chromaSize > 0 ? (i420[frameSize + ci] & 0xff) - 128 : 0;
                int v = chromaSize > 0 ? (i420[frameSize + chromaSize + ci] & 0xff) - 128 : 0;
                int c = 298 * Math.max(lum, 0);
                int r = clampInt((c + 409 * v + 128) >> 8);
                int g = clampInt((c - 100 * u - 208 * v + 128) >> 8);
                int b = clampInt((c + 516 * u + 128) >> 8);
                int pixel = ((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3);
                int p = (y * width + x) * 2;
                rgb[p] = (byte) (pixel & 0xff);
                rgb[p + 1] = (byte) ((pixel >> 8) & 0xff);
            }
        }
    }

    /**
     * Scales I420 planes (Y of width x height, U and V of half size) to dstWidth x dstHeight
     * I420 in dst. mode 0 samples the nearest pixel; any other mode averages a 2x2 box.
     */
    public static void compressI420(byte[] y, byte[] u, byte[] v, int width, int height,
                                    byte[] dst, int dstWidth, int dstHeight, int mode) {
        if (y == null || u == null || v == null || dst == null || width <= 0 || height <= 0
                || dstWidth <= 0 || dstHeight <= 0 || dst.length < dstWidth * dstHeight * 3 / 2) {
            return;
        }
        scalePlane(y, width, height, dst, 0, dstWidth, dstHeight, mode);
        int dstChroma = (dstWidth / 2) * (dstHeight / 2);
        scalePlane(u, width / 2, height / 2, dst, dstWidth * dstHeight, dstWidth / 2, dstHeight / 2, mode);
        scalePlane(v, width / 2, height / 2, dst, dstWidth * dstHeight + dstChroma, dstWidth / 2, dstHeight / 2, mode);
    }

    private static void scalePlane(byte[] src, int w, int h, byte[] dst, int offset, int dw, int dh, int mode) {
        if (w <= 0 || h <= 0) {
            return;
        }
        for (int dy = 0; dy < dh; dy++) {
            int sy = Math.min(h - 1, (int) ((long) dy * h / dh));
            for (int dx = 0; dx < dw; dx++) {
                int sx = Math.min(w - 1, (int) ((long) dx * w / dw));
                int value;
                // Modes other than 0 average a fixed 2x2 source block; libyuv's bilinear and box
                // filters weigh by position or average the whole covered area.
                if (mode == 0) {
                    value = at(src, sy * w + sx);
                } else {
                    int sx1 = Math.min(w - 1, sx + 1);
                    int sy1 = Math.min(h - 1, sy + 1);
                    value = (at(src, sy * w + sx) + at(src, sy * w + sx1) + at(src, sy1 * w + sx) + at(src, sy1 * w + sx1) + 2) / 4;
                }
                dst[offset + dy * dw + dx] = (byte) value;
            }
        }
    }

    private static int at(byte[] src, int index) {
        return index < src.length ? src[index] & 0xff : 0;
    }

    private static void pixel(byte[] src, int p, int bpp, int[] rgb) {
        if (bpp == 2) {
            int value = (src[p] & 0xff) | ((src[p + 1] & 0xff) << 8);
            int r = (value >> 11) & 0x1f;
            int g = (value >> 5) & 0x3f;
            int b = value & 0x1f;
            rgb[0] = (r << 3) | (r >> 2);
            rgb[1] = (g << 2) | (g >> 4);
            rgb[2] = (b << 3) | (b >> 2);
        } else {
            rgb[0] = src[p] & 0xff;
            rgb[1] = src[p + 1] & 0xff;
            rgb[2] = src[p + 2] & 0xff;
        }
    }

    private static byte clamp(int value) {
        return (byte) clampInt(value);
    }

    private static int clampInt(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
