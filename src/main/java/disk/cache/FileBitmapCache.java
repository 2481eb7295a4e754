/*
 * Stores images as files in a directory, naming each file from its key with the supplied
 * generator. Both save paths write to a sibling ".tmp" file and rename it into place only after a
 * complete write, deleting the temporary file on failure, so a cached name never points at a
 * partial file. get returns the path buildFile chooses without checking that the file exists.
 */
package disk.cache;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.utils.IoUtils;

public abstract class FileBitmapCache implements DiskCache
{

    public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;

    protected final File cacheDir;
    protected final File reserveCacheDir;
    protected final FileNameGenerator fileNameGenerator;

    /**
     * Buffer size for both the output stream and IoUtils.copyStream; compressFormat and quality
     * apply only to Bitmap saves.
     */
    protected int bufferSize = 32 * 1024; // 32 Kb
    protected Bitmap.CompressFormat compressFormat = DEFAULT_COMPRESS_FORMAT;
    protected int quality = 100;

    /**
     * @param cacheDir          Directory for file caching
     * @param reserveCacheDir   null-ok; Reserve directory for file caching. It's used when the primary directory isn't available.
     * @param fileNameGenerator {@linkplain FileNameGenerator Name generator} for
     *                          cached files
     */
    public FileBitmapCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator)
    {
        // The reserve directory may be null; the other two arguments are required.
        if (cacheDir == null)
        {
            throw new IllegalArgumentException("cacheDir argument must be not null");
        }
        if (fileNameGenerator == null)
        {
            throw new IllegalArgumentException("fileNameGenerator argument must be not null");
        }

        this.cacheDir = cacheDir;
        this.reserveCacheDir = reserveCacheDir;
        this.fileNameGenerator = fileNameGenerator;
    }


    @Override
    public boolean save(String key, InputStream imageStream, IoUtils.CopyListener listener) throws IOException
    {

        File imageFile = buildFile(key);
        File tmpFile = new File(imageFile.getAbsolutePath() + ".tmp");
        boolean loaded = false;
        try
        {
            BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(tmpFile), bufferSize);
            try
            {
                // Returns false when the copy stops before the end, for example when the listener
                // asks to stop; the file is then discarded.
                loaded = IoUtils.copyStream(imageStream, os, listener, bufferSize);
            }
            finally
            {
                IoUtils.closeSilently(os);
            }
        }
        finally
        {

            // Runs even when the copy throws: loaded is then still false, so the temporary file is
            // deleted and the exception propagates. A failed rename also counts as failure.
            if (loaded && !tmpFile.renameTo(imageFile))
            {
                loaded = false;
            }
            if (!loaded)
            {
                tmpFile.delete();
            }
        }

        return loaded;
    }

    @Override
    public boolean save(String key, Bitmap bitmap) throws FileNotFoundException
    {
        File imageFile = buildFile(key);
        File tmpFile = new File(imageFile.getAbsolutePath() + ".tmp");
        // Opened before the try, so a FileNotFoundException leaves no temporary file behind and
        // skips recycling the bitmap.
        BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(tmpFile), bufferSize);
        boolean savedSuccessfully = false;
        try
        {
            savedSuccessfully = bitmap.compress(compressFormat, quality, os);
        }
        finally
        {
            IoUtils.closeSilently(os);

            if (savedSuccessfully && !tmpFile.renameTo(imageFile))
            {
                savedSuccessfully = false;
            }
            if (!savedSuccessfully)
            {
                tmpFile.delete();
            }
        }

        // Recycled whenever compress returns, success or not, so callers must not draw this bitmap
        // afterwards.
        bitmap.recycle();

        return savedSuccessfully;
    }

    protected File buildFile(String key)
    {
        String fileName = fileNameGenerator.generate(key);
        File dir = cacheDir;
        // Falls back only when the primary is missing and cannot be created, and the reserve
        // exists or can be made; otherwise the primary path is returned even if unusable.
        if (!cacheDir.exists() && !cacheDir.mkdirs())
        {
            if (reserveCacheDir != null && (reserveCacheDir.exists() || reserveCacheDir.mkdirs()))
            {
                dir = reserveCacheDir;
            }
        }

        return new File(dir, fileName);
    }

    @Override
    public File get(String key)
    {
        return buildFile(key);
    }

}
