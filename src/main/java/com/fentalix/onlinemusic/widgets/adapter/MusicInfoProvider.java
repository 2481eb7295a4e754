package com.fentalix.onlinemusic.widgets.adapter;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.fentalix.onlinemusic.resources.MusicManager;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.MusicRes;

/**
 * 本地音乐
 */
@SuppressLint("Range")
public class MusicInfoProvider {
    private Context context;

    public MusicInfoProvider(Context context) {
        this.context = context;
    }

    /**
     * Builds a MusicRes from MediaStore values. totalTime is in milliseconds.
     */
    private MusicRes initItem(String musicName, String musicAuthor, String musicPath, long totalTime) {
        MusicRes musicRes = new MusicRes();
        musicRes.setMusicName(musicName);
        musicRes.setMusicAuthor(musicAuthor);
        musicRes.setMusicNativePath(musicPath);
        musicRes.setMusicTotalTime(totalTime);
        return musicRes;
    }

    /**
     * Queries the device's audio, sorted by title key. It returns null when the query has zero
     * rows, an empty list when the cursor is null, and whatever was collected before an exception.
     */
    public List<MusicRes> getList() {

        List<MusicRes> resList = new ArrayList<>();
        Cursor cursor;
        String sortOrder = MediaStore.Audio.Media.TITLE_KEY;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null,
                null,
                null,
                sortOrder);
            if (cursor == null) {

            } else if (cursor.getCount() == 0) {
                cursor.close();
                return null;
            } else if (cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                    String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                    String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                    String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    // The duration is read as an int and then widened to long.
                    long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                    long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                    int isMusic = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.IS_MUSIC)); //是否为音乐
                    boolean b = true;
                    // Tracks whose title equals a name already in MusicManager's list are skipped.
                    // Each row scans the whole list.
                    for (MusicRes resBean : MusicManager.getInstance(context).getResList()) {
                        if (resBean.getMusicName().equals(title)) {
                            b = false;
                        }
                    }

                    if (isMusic != 0 && b) {
                        // The "<unknown>" placeholder and empty values are both shown as
                        // "unknown".
                        if (title.equals("<unknown>") || title.equals("")) {
                            title = "unknown";
                        }
                        if ("<unknown>".equals(artist) || "".equals(artist)) {
                            artist = "unknown";
                        }
                        resList.add(initItem(title, artist, data, duration));
                    }
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resList;
    }

}
