/*
 * Copies a folder or file from the app's bundled assets onto the file system. A lazily created
 * singleton keeps the application context. copyAssetsToSD is the entry point and catches the
 * IOException that the recursive copyAssetsToDst throws, so a failed copy stops part way.
 */
package mobi.alriro.magovideo.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies bundled assets (such as the "music" folder) to storage.
 */
public class FileUtils {

    private static FileUtils instance;
    private final Context context;

    private FileUtils(Context context) {
        this.context = context;
    }

    public static FileUtils getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, so the singleton does not
            // hold an Activity; only the first caller's context is ever used.
            instance = new FileUtils(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Copies the asset folder (or single asset file) srcPath to the directory or file sdPath,
     * recursing into sub-folders. A failure is logged and leaves what was copied so far.
     */
    public void copyAssetsToSD(final String srcPath, final String sdPath) {
        try {
            copyAssetsToDst(context.getAssets(), srcPath, sdPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void copyAssetsToDst(AssetManager assets, String srcPath, String dstPath) throws IOException {
        // A folder lists its entries and a file lists none, so a null or empty listing takes the
        // file branch. Example: srcPath "music" listing "a.mp3" copies "music/a.mp3" to dstPath +
        // "/a.mp3".
        String[] fileNames = assets.list(srcPath);
        if (fileNames != null && fileNames.length > 0) {
            File dir = new File(dstPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            for (String fileName : fileNames) {
                copyAssetsToDst(assets, srcPath + "/" + fileName, dstPath + "/" + fileName);
            }
        } else {
            File out = new File(dstPath);
            File parent = out.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            InputStream is = assets.open(srcPath);
            OutputStream os = null;
            try {
                // FileOutputStream truncates an existing file, so a repeated copy overwrites it.
                os = new FileOutputStream(out);
                byte[] buffer = new byte[8192];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
                os.flush();
            } finally {
                is.close();
                if (os != null) {
                    os.close();
                }
            }
        }
    }
}
