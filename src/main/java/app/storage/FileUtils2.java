package app.storage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import common.LogUtils;

public abstract class FileUtils2 {
    private static final String TAG = "b";
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");
    private static int BUFFER_SIZE = 8192;

    /**
     * Returns null for a null file or when the stream cannot be opened, such as a missing file.
     * The failure is logged and not thrown.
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
        return openFileInputStream(FileUtils3.getFile(path));
    }

    /**
     * Returns true only after the whole input has been copied. It returns false for null input,
     * when prepareFile fails, or on IOException. Both streams are closed only once the try is
     * entered; the early false return leaves inputStream open.
     */
    public static boolean writeStreamToFile(File file, InputStream inputStream, boolean append) {
        if (inputStream == null || !FileUtils3.prepareFile(file)) {
            return false;
        }
        BufferedOutputStream bufferedOutputStream = null;
        try {
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file, append));
            byte[] bytes = new byte[BUFFER_SIZE];
            while (true) {
                int read = inputStream.read(bytes, 0, BUFFER_SIZE);
                // read returns -1 only at end of stream. This return still runs finally, where
                // closing the buffered stream writes out its remaining bytes.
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

    /**
     * Always replaces existing content, because append is false.
     */
    public static boolean writeStreamToPath(String path, InputStream inputStream) {
        return writeStreamToFile(FileUtils3.getFileForWrite(path), inputStream, false);
    }
}
