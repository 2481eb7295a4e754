// Stand-in for Universal-Image-Loader (com.nostra13.universalimageloader, not served): stream copy with progress and quiet close.
package com.nostra13.universalimageloader.utils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils {

    public interface CopyListener {
        /** Returns false to stop copying. */
        boolean onBytesCopied(int current, int total);
    }

    private IoUtils() {
    }

    /** Copies is to os; returns false when the listener stopped the copy. */
    public static boolean copyStream(InputStream is, OutputStream os, CopyListener listener, int bufferSize)
            throws IOException {
        int current = 0;
        int total = is.available();
        if (total <= 0) {
            total = 500 * 1024;
        }
        byte[] bytes = new byte[bufferSize];
        int count;
        if (listener != null && !listener.onBytesCopied(current, total)) {
            return false;
        }
        while ((count = is.read(bytes, 0, bufferSize)) != -1) {
            os.write(bytes, 0, count);
            current += count;
            if (listener != null && !listener.onBytesCopied(current, total)) {
                return false;
            }
        }
        os.flush();
        return true;
    }

    public static void closeSilently(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
