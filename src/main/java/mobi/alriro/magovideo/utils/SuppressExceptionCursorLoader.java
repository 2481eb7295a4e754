package mobi.alriro.magovideo.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.loader.content.CursorLoader;

/**
 * CursorLoader whose background query returns null instead of throwing (a provider may fail on
 * some devices).
 */
public class SuppressExceptionCursorLoader extends CursorLoader {

    public SuppressExceptionCursorLoader(Context context, Uri uri, String[] projection, String selection,
                                         String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public Cursor loadInBackground() {
        try {
            return super.loadInBackground();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
