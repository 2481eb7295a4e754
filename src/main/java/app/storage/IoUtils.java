/*
 * Closes each given closeable in turn, skipping nulls, so that one failing close never stops the
 * rest.
 */
package app.storage;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams whose close failure doesn't matter any more.
 */
public abstract class IoUtils {

    public static void closeQuietly(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            // Only IOException is swallowed here; any other exception from close propagates and
            // ends the loop.
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
