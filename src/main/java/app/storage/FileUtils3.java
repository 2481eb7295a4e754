package app.storage;

import java.io.File;

/**
 * The file half of the storage helpers (FileUtils2 holds the stream half): existence checks,
 * folders, deletion and files prepared for writing.
 */
public abstract class FileUtils3 {

    public static File getFile(String path) {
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
            return file.isFile();
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (java.io.IOException e) {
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
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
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
