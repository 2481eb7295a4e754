/*
 * Lists the video and audio files that sit directly in the app's storage folder, as VideoItemInfo
 * objects sorted newest first, and can delete one of them. getList builds the folder path and runs
 * one MediaStore selection against the video table and then the audio table. initVideoCursor and
 * initAudioCursor turn each row into an item, and SortComparator orders the result by modified
 * time. Exceptions during the queries are printed, and whatever was collected up to that point is
 * still sorted and returned. getList never returns null.
 */
package mobi.alriro.magovideo.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mobi.alriro.ffplayerlib.core.VideoItemInfo;

import player.AppGlobals;

public class StudioInfoProvider {
    private Context context;

    public StudioInfoProvider(Context context) {
        this.context = context;
    }

    public List<VideoItemInfo> getList() {
        List<VideoItemInfo> list = null;
        try {
            // A null context or a missing external storage directory skips the queries and ends in
            // an empty list.
            if (context == null) {

            } else if (android.os.Environment.getExternalStorageDirectory() == null) {

            } else {
                String path;
                // On Android 11 and above the folder is under the public Movies directory; below
                // that it is directly under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).
                            getAbsolutePath() + "/" + AppGlobals.storagePath;
                } else {
                    path = Environment.getExternalStorageDirectory().getPath() + "/" + AppGlobals.storagePath;
                }
                // LIKE 'path/%' matches everything under the folder, and NOT LIKE 'path/%/%' drops
                // anything in a subfolder. So ".../dir/a.mp4" is kept and ".../dir/sub/b.mp4" is
                // not.
                String selection = MediaStore.Video.Media.DATA + " LIKE '" + path + "/%'" + " AND " + MediaStore.Video.Media.DATA + " NOT LIKE '" + path + "/%/%'";
                Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        null, selection, null, null);

                if (cursor != null) {
                    list = new ArrayList<>();
                    // The do-while reads the first row before advancing. The count check makes
                    // sure an empty cursor is closed without being read.
                    cursor.moveToFirst();
                    int count = cursor.getCount();
                    if (count == 0) {
                        cursor.close();
                    } else {
                        do {
                            initVideoCursor(cursor, list);
                        } while (cursor.moveToNext());
                        cursor.close();
                    }
                }

                // The same selection string works on the audio table because both tables share the
                // DATA column name.
                Cursor cursor1 = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, selection, null, null);
                if (cursor1 != null) {
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    cursor1.moveToFirst();
                    int count = cursor1.getCount();
                    if (count == 0) {
                        cursor1.close();
                    } else {
                        do {
                            initAudioCursor(cursor1, list);
                        } while (cursor1.moveToNext());
                        cursor1.close();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (list == null) {
            list = new ArrayList<>();
        }
        // The list is only sorted when it has two or more items. If the comparator throws, for
        // example on a non-numeric added time, the error is printed and the list is returned
        // unsorted.
        if (list.size() > 1) {
            SortComparator sortComparator = new SortComparator();
            try {
                Collections.sort(list, sortComparator);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * getColumnIndexOrThrow throws when a column is missing. getList catches that, which stops the
     * row loop and also skips the audio query.
     */
    private void initVideoCursor(Cursor cursor, List<VideoItemInfo> list) {
        int columnId = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
        int id = cursor.getInt(columnId);

        int columnTitle = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);
        String title = cursor.getString(columnTitle);

        int columnAlbum = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM);
        String album = cursor.getString(columnAlbum);

        int columnArtist = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST);
        String artist = cursor.getString(columnArtist);

        int columnDisplayName = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
        String displayName = cursor.getString(columnDisplayName);

        int columnMimeType = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE);
        String mimeType = cursor.getString(columnMimeType);

        int columnData = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        String data = cursor.getString(columnData);

        int columnDateModified = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATE_MODIFIED);
        // DATE_MODIFIED is in seconds, so multiplying by 1000 gives milliseconds; 1700000000
        // becomes 1700000000000.
        long dateModified = cursor.getLong(columnDateModified) * 1000;

        int columnDuration = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION);
        long duration = cursor.getInt(columnDuration);

        int columnSize = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.SIZE);
        long size = cursor.getLong(columnSize);
        VideoItemInfo videoItemInfo = new VideoItemInfo(id, title, album, artist, displayName, mimeType, data, size, duration);
        // If the path has no slash, lastIndexOf returns -1 and the name becomes the whole path.
        int index = data.lastIndexOf("/");
        videoItemInfo.setName(data.substring(index + 1, data.length()));
        videoItemInfo.setAddedTime(String.valueOf(dateModified));
        videoItemInfo.setVideo(true);

        // Only rows whose MIME type is exactly "video/mp4" are kept; any other row is built and
        // then discarded.
        if ("video/mp4".equals(mimeType)) {
            list.add(videoItemInfo);
        }
    }

    private void initAudioCursor(Cursor cursor, List<VideoItemInfo> list) {
        int columnId = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
        int id = cursor.getInt(columnId);

        int columnTitle = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
        String title = cursor.getString(columnTitle);

        int columnAlbum = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM);
        String album = cursor.getString(columnAlbum);

        int columnArtist = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST);
        String artist = cursor.getString(columnArtist);

        int columnDisplayName = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);
        String displayName = cursor.getString(columnDisplayName);

        int columnMimeType = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE);
        String mimeType = cursor.getString(columnMimeType);

        int columnData = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
        String data = cursor.getString(columnData);

        int columnDateModified = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATE_MODIFIED);
        long dateModified = cursor.getLong(columnDateModified) * 1000;

        int columnDuration = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION);
        long duration = cursor.getInt(columnDuration);

        int columnSize = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.SIZE);
        long size = cursor.getLong(columnSize);
        VideoItemInfo videoItemInfo = new VideoItemInfo(id, title, album, artist, displayName, mimeType, data, size, duration);
        int index = data.lastIndexOf("/");
        videoItemInfo.setName(data.substring(index + 1, data.length()));
        videoItemInfo.setAddedTime(String.valueOf(dateModified));
        videoItemInfo.setVideo(false);

        // Every audio row is added, with no MIME type filter, and marked as not video.
        list.add(videoItemInfo);
    }

    /**
     * The result of delete is ignored. The scan broadcast is sent whether or not the file existed,
     * so the media database can drop or refresh its entry.
     */
    public void deleteVideoItemInfo(VideoItemInfo videoItemInfo) {
        File ff = new File(videoItemInfo.getPath());
        if (ff.exists()) {
            ff.delete();
        }
        Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intentBc.setData(Uri.fromFile(ff));
        context.sendBroadcast(intentBc);
    }

    /**
     * Compares items by added time as longs in descending order: 2000 against 1000 returns -1, so
     * the newer item comes first.
     */
    private class SortComparator implements Comparator<VideoItemInfo> {
        @Override
        public int compare(VideoItemInfo myLocalBean, VideoItemInfo other) {
            String sortKey = myLocalBean.getAddedTime();
            String otherSortKey = other.getAddedTime();
            long sk = 0;
            long osk = 0;
            // When either added time is null, both keys stay 0 and the two items compare as equal.
            if (sortKey != null && otherSortKey != null) {
                sk = Long.valueOf(sortKey);
                osk = Long.valueOf(otherSortKey);
            }

            if (sk > osk) {
                return -1;
            } else if (sk < osk) {
                return 1;
            }
            return 0;
        }
    }

}
