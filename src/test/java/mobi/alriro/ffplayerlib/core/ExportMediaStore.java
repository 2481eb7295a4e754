/*
 * Acts as the MediaStore content provider under Robolectric, so code that saves a movie through
 * the content resolver ends up writing a real file. install registers it under
 * MediaStore.AUTHORITY. insert hands out a URI with a new numeric id, mapped to a file named by
 * DISPLAY_NAME in one temp directory, and openFile opens that file. fileOf lets a test find the
 * written file from the returned URI. query and getType give fixed answers, and delete and update
 * act only on ids already handed out.
 */
package mobi.alriro.ffplayerlib.core;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The device's media store as far as saving a movie goes: insert gives a new item, whose file is
 * opened for writing (and can be looked up with fileOf).
 */
public class ExportMediaStore extends ContentProvider {
    /**
     * Id to file for each inserted item; shared by insert, openFile, fileOf, delete and update, so
     * an id never inserted maps to null everywhere.
     */
    private final Map<Long, File> files = new HashMap<>();
    /**
     * Ids count up from 1 and are never reused, e.g. the first insert returns a URI ending in /1
     * and the second one ending in /2.
     */
    private long nextId = 1;
    /**
     * Made lazily on the first insert and shared by all items, so two inserts with the same
     * display name point at the same file.
     */
    private File dir;

    public static ExportMediaStore install() {
        // Returns the provider built and attached at the media store authority; call it before
        // each test so ids and files start empty.
        return Robolectric.setupContentProvider(ExportMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    public File fileOf(Uri uri) {
        return files.get(ContentUris.parseId(uri));
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        try {
            if (dir == null) {
                // If the directory cannot be made, the IOException is caught below and insert
                // returns null instead of a URI.
                dir = java.nio.file.Files.createTempDirectory("movies").toFile();
            }
            long id = nextId++;
            files.put(id, new File(dir, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)));
            return ContentUris.withAppendedId(uri, id);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = fileOf(uri);
        if (file == null) {
            throw new FileNotFoundException(uri.toString());
        }
        // MODE_CREATE is added to the caller's mode because insert only records the File, so the
        // file does not exist until this first open for writing.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode) | ParcelFileDescriptor.MODE_CREATE);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "video/mp4";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        File file = fileOf(uri);
        // Deletes the file on disk but keeps the map entry, so fileOf still returns the File
        // afterwards.
        return file != null && file.delete() ? 1 : 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Stores none of the values; any update on a known item reports one row changed.
        return fileOf(uri) != null ? 1 : 0;
    }
}
