/*
 * A content provider backed by an in-memory SQLite database stands in for the device's media store
 * during Robolectric tests. install() creates it and registers it under MediaStore.AUTHORITY, and
 * Robolectric runs onCreate, which builds a video table and an images table with identical
 * columns. addVideo and addImage first make sure a file exists at the path, then insert a row
 * through the context's content resolver, which routes back to insert() here. Every query, insert,
 * update and delete picks its table from the URI path through table().
 */
package com.fentalix.mediafilemanage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The device's media store for tests: an SQLite-backed provider under the "media" authority with
 * the video and image tables the picker queries. Rows are added with addVideo / addImage.
 */
public class TestMediaStore extends ContentProvider {

    /**
     * Created in onCreate and read by every provider method, so no call can come before
     * Robolectric has set the provider up.
     */
    private SQLiteDatabase db;

    public static TestMediaStore install() {
        // Registering under the media authority makes the resolver send the standard MediaStore
        // content URIs to this instance, so app code that queries them reads these tables.
        return Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so each install starts with empty tables and
        // nothing carries over between tests.
        db = SQLiteDatabase.create(null);
        // Video and image rows share one column list, so image rows simply leave columns such as
        // duration and _size null. AUTOINCREMENT gives insert() an id to append to the URI.
        String columns = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT, album TEXT, artist TEXT,"
                + " _display_name TEXT, mime_type TEXT, _size INTEGER, duration INTEGER, date_modified INTEGER,"
                + " width INTEGER, height INTEGER)";
        db.execSQL("CREATE TABLE video " + columns);
        db.execSQL("CREATE TABLE images " + columns);
        return true;
    }

    private static String table(Uri uri) {
        // For example, the video URI's path segments are external, video, media, so it maps to
        // "video". The images URI has no "video" segment, and neither does any other URI, so all
        // of them fall to "images".
        return uri.getPathSegments().contains("video") ? "video" : "images";
    }

    /**
     * Registers the media at path, first writing a small file there if none exists.
     */
    public void addVideo(String path, long durationMs, long modifiedSeconds) {
        // This must run before the SIZE line, because File.length() reads 0 for a missing file.
        // The file that is written here is what that length then measures.
        touch(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, path);
        values.put(MediaStore.Video.Media.TITLE, new File(path).getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, new File(path).getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        // For a clip a test copied in beforehand this is its real byte length; for a file that
        // touch had to create it is the length of the few bytes written there.
        values.put(MediaStore.Video.Media.SIZE, new File(path).length());
        values.put(MediaStore.Video.Media.DURATION, durationMs);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, modifiedSeconds);
        values.put(MediaStore.Video.Media.WIDTH, 320);
        values.put(MediaStore.Video.Media.HEIGHT, 240);
        // The row goes through the resolver rather than straight to db so that the URI path
        // selects the table. This needs getContext(), which is only set once install() has
        // attached the provider.
        getContext().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Image rows carry no title, size or duration, so those columns stay null in the images table.
     */
    public void addImage(String path, long modifiedSeconds) {
        touch(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, new File(path).getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.DATE_MODIFIED, modifiedSeconds);
        values.put(MediaStore.Images.Media.WIDTH, 200);
        values.put(MediaStore.Images.Media.HEIGHT, 300);
        getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * A file that already exists is left as it is, so real media a test copied in keeps its
     * content. The path must have a parent directory, since getParentFile() is dereferenced.
     */
    private static void touch(String path) {
        File file = new File(path);
        if (file.exists()) {
            return;
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 0x18});
        } catch (IOException e) {
            // An IO failure is rethrown unchecked, so addVideo and addImage need no throws clause.
            throw new RuntimeException(e);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Selection, arguments and sort order go straight to SQLite, so callers must use the
        // column names created in onCreate; grouping and having are always null.
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(table(uri), null, values);
        // The id counts separately per table, so the first video row and the first image row both
        // end in /1. A failed insert returns -1, which then becomes the last path segment.
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // SQLite removes every row in the chosen table when the selection is null; the returned
        // count is the number of rows removed.
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }
}
