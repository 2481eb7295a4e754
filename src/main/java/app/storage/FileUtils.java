/*
 * Wraps java.io file operations so that null or blank paths and most failures give null or false
 * rather than exceptions. String-path methods turn the path into a File through getFile and hand
 * it to the File overloads. Writes go through prepareFile, which makes any missing parent folders
 * and an empty file before a stream is opened. writeStreamToFile then copies the input in
 * fixed-size chunks and closes both streams at the end. Errors opening or copying a stream are
 * logged under the class tag.
 */
package app.storage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import common.LogUtils;

/**
 * Storage helpers: existence checks, folders, deletion and files prepared for writing, and
 * streams read from and written to files.
 */
public abstract class FileUtils {
    private static final String TAG = "b";
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");
    private static int BUFFER_SIZE = 8192;

    /**
     * Returns null for a null file or when the stream can't be opened, for example when the file
     * is missing; the error is logged, not thrown.
     */
    public static FileInputStream openFileInputStream(File file) {
        if (file == null) {
            return null;
        }
        try {
            return new FileInputStream(file);
        } catch (Exception e) {
            LogUtils.logError(TAG, e, "getFileInputStream");
            return null;
        }
    }

    public static FileInputStream openFileInputStreamByPath(String path) {
        return openFileInputStream(getFile(path));
    }

    /**
     * Copies every byte of inputStream into file, appending or overwriting, and returns true at
     * end of stream. The input stream is closed here as well, so the caller must not reuse it.
     * Nothing is opened when prepareFile rejects the file, for example when the path is a folder.
     */
    public static boolean writeStreamToFile(File file, InputStream inputStream, boolean append) {
        if (inputStream == null || !prepareFile(file)) {
            return false;
        }
        BufferedOutputStream bufferedOutputStream = null;
        try {
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file, append));
            byte[] bytes = new byte[BUFFER_SIZE];
            while (true) {
                // Each read of up to BUFFER_SIZE bytes is written as it arrives; only -1, meaning
                // end of stream, ends the copy.
                int read = inputStream.read(bytes, 0, BUFFER_SIZE);
                if (read == -1) {
                    return true;
                }
                bufferedOutputStream.write(bytes, 0, read);
            }
        } catch (IOException e) {
            LogUtils.logError(TAG, e, "writeFileFromIS");
            return false;
        } finally {
            // Both streams are closed on every path, including failures.
            IoUtils.closeQuietly(inputStream, bufferedOutputStream);
        }
    }

    public static boolean writeStreamToPath(String path, InputStream inputStream) {
        // getFileForWrite gives null for a blank path or one that can't be prepared, and
        // writeStreamToFile then returns false. The file is overwritten, not appended to.
        return writeStreamToFile(getFileForWrite(path), inputStream, false);
    }

    public static File getFile(String path) {
        // Blank means empty after trim, so "  " gives null, while a path with surrounding spaces
        // is kept untrimmed.
        return path == null || path.trim().isEmpty() ? null : new File(path);
    }

    public static String getPath(File file) {
        return file == null ? null : file.getAbsolutePath();
    }

    public static boolean exists(String path) {
        return exists(getFile(path));
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    /** Makes the folder and its parents; true when the folder is there afterwards. */
    public static boolean makeDirs(String dirPath) {
        File dir = getFile(dirPath);
        if (dir == null) {
            return false;
        }
        // mkdirs returns false when the folder already exists, so isDirectory is checked first; a
        // plain file at the path gives false.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Makes the file's folder and the file if missing; false when the path is a folder or can't
     * be made.
     */
    public static boolean prepareFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            // An existing file is reused as is, not truncated, and an existing folder gives false.
            return file.isFile();
        }
        File parent = file.getParentFile();
        // The parent is null for a bare name with no folder part, so no folder is made and the
        // file is created relative to the working directory.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static File getFileForWrite(String path) {
        File file = getFile(path);
        return prepareFile(file) ? file : null;
    }

    /** Deletes a file, or a folder with everything in it; true when nothing is left. */
    public static boolean deleteFile(String path) {
        return deleteFile(getFile(path));
    }

    public static boolean deleteFile(File file) {
        // A null or missing file counts as already deleted.
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            // listFiles gives null when the folder can't be listed. The children's results are not
            // checked, so a child that stays makes the final delete of the folder return false.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }
}
