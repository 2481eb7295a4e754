/*
 * Opens EXIF metadata from an InputStream by building an android.media.ExifInterface over it,
 * passing on any IOException.
 */
package app.media.exif;

import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

public abstract class ExifHelper {

    public static ExifInterface openExif(InputStream in) throws IOException {
        return new ExifInterface(in);
    }
}
