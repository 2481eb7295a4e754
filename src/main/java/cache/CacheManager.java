/*
 * Stores strings as UTF-8 files in a shop-cache folder under the app cache directory, one file per
 * key, named by the key's MD5 hex digest. A single shared instance is made on first use. get and
 * put synchronize on it, so reads and writes through it never overlap.
 */
package cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Keeps the shop's last server answers (labels, lists) as files in the app's cache folder, so a
 * list shows at once and without a network.
 */
public class CacheManager {
    private static CacheManager instance;

    private final File dir;

    private CacheManager(Context context) {
        // The folder is only located here; put creates it when it first writes.
        dir = new File(context.getApplicationContext().getCacheDir(), "shop-cache");
    }

    /**
     * Only the first caller's context is used; later contexts are ignored.
     */
    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new CacheManager(context);
        }
        return instance;
    }

    /** The text stored under the key; null when nothing is. */
    public synchronized String get(String key) {
        File file = fileOf(key);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file's length, and the loop below keeps reading because
            // one read may return fewer bytes than asked.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                // On an early end of stream, only the bytes actually read are decoded.
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return new String(data, 0, off, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public synchronized void put(String key, String value) {
        if (value == null) {
            return;
        }
        // When the folder can't be made, the value is dropped without notice.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        // FileOutputStream truncates the file, so a put replaces the old value.
        try (OutputStream out = new FileOutputStream(fileOf(key))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
        }
    }

    private File fileOf(String key) {
        try {
            // Hashing gives every key a 32-character hex file name. String.valueOf turns a null
            // key into "null", so a null key shares the file of the key "null".
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(key).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return new File(dir, sb.toString());
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
