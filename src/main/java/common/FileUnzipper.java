/*
 * Streams a zip entry by entry into a target folder through one shared 8 KB buffer. It refuses any
 * entry whose resolved path leaves the folder, and logs read, write and path failures before
 * returning false.
 */
package common;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a downloaded material zip into a folder.
 */
public abstract class FileUnzipper {
    private static final String TAG = "FileUnzipper";

    /**
     * Unpacks every entry of the zip under targetDir (made if missing); false when the zip can't
     * be read or a file can't be written.
     */
    public static boolean unzip(String zipPath, String targetDir) {
        File dir = new File(targetDir);
        // An existing folder is reused; only a folder that neither exists nor can be made stops
        // the unzip.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        try (InputStream fin = new FileInputStream(zipPath); ZipInputStream zin = new ZipInputStream(fin)) {
            byte[] buffer = new byte[8192];
            // Canonical paths resolve ".." and links, so the check below compares real locations.
            String dirPath = dir.getCanonicalPath();
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                String outPath = out.getCanonicalPath();
                // An entry such as ../x resolves outside dirPath and ends the whole unzip. The
                // separator suffix keeps a sibling such as target2 from passing as inside target.
                if (!outPath.equals(dirPath) && !outPath.startsWith(dirPath + File.separator)) {
                    throw new IOException("Entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.isDirectory()) {
                    // Entries may come without their folder entries first, so parents are made on
                    // demand. A failed mkdirs surfaces as an IOException when the file is opened.
                    parent.mkdirs();
                }
                try (OutputStream os = new BufferedOutputStream(new FileOutputStream(out))) {
                    int n;
                    // read returns -1 at the end of the current entry, not the end of the zip.
                    while ((n = zin.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "unzip " + zipPath, e);
            return false;
        }
    }
}
