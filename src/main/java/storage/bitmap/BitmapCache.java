/*
 * Stores bitmaps as files in a hidden .tmpb folder under the public Downloads directory: saving
 * writes JPEG at quality 100, loading decodes without density scaling, and deleting removes a file
 * if it is present. Each method resolves the folder again through getCacheDirectory, which creates
 * it on demand, so callers pass plain file names.
 */
package storage.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/* Bitmap helper class */
public abstract class BitmapCache {

    /* Returns the hidden .tmpb folder in Downloads, creating it if missing */
    public static String getCacheDirectory() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS); //returns Downloads Directory
        File f = new File(dir.getAbsolutePath()  +"/.tmpb/");

        if (!f.exists()){
            // mkdir creates only this last folder level, so the Downloads directory itself must
            // already exist.
            f.mkdir();
        }

        return  f.getAbsolutePath();

    }

    /* Decodes a file of the cache directory without scaling */
    public static Bitmap loadBitmap(String filename) {
        String targetpath;

        targetpath = getCacheDirectory()  + "/" + filename;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With scaling off, a 100x100 file decodes to a 100x100 bitmap whatever the screen
        // density; decodeFile returns null when the file is missing or cannot be decoded.
        options.inScaled = false;

        return BitmapFactory.decodeFile(targetpath, options);
    }

    public static String saveBitmap(String fileName, Bitmap bitmap) {
        String targetpath;
        try {
            // Locking on the bitmap keeps two threads from compressing the same bitmap at once.
            synchronized (bitmap) {
                targetpath = getCacheDirectory() + "/" + fileName;
                FileOutputStream fos = new FileOutputStream(targetpath);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                } finally {
                    // Closing in finally releases the file even when compress or flush throws.
                    fos.close();
                }
                return targetpath;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            // Every failure, including an unwritable folder, ends here with null instead of a
            // path, so callers must check the result.
            return null;
        }
    }

    public static void deleteBitmap(String fileName) {
        String targetpath;

        targetpath = getCacheDirectory()  + "/" + fileName;
        File f  = new File(targetpath);
        if (f.exists()) {
            f.delete();
        }
    }
}
