/*
 * Queries MediaStore for the external volume's videos and images and turns each row into the
 * player library's item types. query builds the optional folder filter and the sort order.
 * queryVideosInFolder and queryImagesInFolder walk the cursor and close it in a finally block.
 * queryFolders runs an unfiltered query and groups the items by parent directory. Every query
 * needs AppConfig.appContext; when it is unset, or when the query call itself throws, the methods
 * return empty lists instead of failing.
 */
package app.media;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.fentalix.mediafilemanage.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import bean.FolderInfo;
import mobi.alriro.ffplayerlib.core.ImageItemInfo;
import mobi.alriro.ffplayerlib.core.MediaItemInfo;
import mobi.alriro.ffplayerlib.core.VideoItemInfo;

/**
 * Reads the device's videos and images from MediaStore, newest first. A null or empty folder path
 * means every folder. Video rows other than "video/mp4" are left out, as the studio list does.
 */
public class MediaQuery {

    /**
     * Newest modification first; queryFolders relies on this order for its folder order.
     */
    private static final String ORDER = MediaStore.MediaColumns.DATE_MODIFIED + " DESC";

    private static ContentResolver resolver() {
        // With no app context there is no resolver, so query returns null and every caller returns
        // an empty list.
        if (AppConfig.appContext == null) {
            return null;
        }
        return AppConfig.appContext.getContentResolver();
    }

    private static Cursor query(Uri uri, String folderPath) {
        ContentResolver resolver = resolver();
        if (resolver == null) {
            return null;
        }
        String selection = null;
        String[] args = null;
        if (!TextUtils.isEmpty(folderPath)) {
            // Files directly inside the folder, not in its subfolders.
            selection = MediaStore.MediaColumns.DATA + " LIKE ? AND " + MediaStore.MediaColumns.DATA + " NOT LIKE ?";
            // For "/sdcard/DCIM", the first pattern matches both "/sdcard/DCIM/a.mp4" and
            // "/sdcard/DCIM/Camera/b.mp4"; the second pattern excludes the Camera file because it
            // has one more path level.
            args = new String[]{folderPath + "/%", folderPath + "/%/%"};
        }
        try {
            // A null projection returns every column; values are then read by name through
            // getString and getLong.
            return resolver.query(uri, null, selection, args, ORDER);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // A column the provider does not return gives null here and 0 in getLong, so the item
        // field stays empty instead of the read throwing.
        return index < 0 ? null : cursor.getString(index);
    }

    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getLong(index);
    }

    public static List<MediaItemInfo> queryVideosInFolder(String folderPath) {
        List<MediaItemInfo> list = new ArrayList<>();
        Cursor cursor = query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, folderPath);
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                String data = getString(cursor, MediaStore.Video.Media.DATA);
                String mimeType = getString(cursor, MediaStore.Video.Media.MIME_TYPE);
                // Skips rows with no path, and rows whose MIME type is anything other than
                // "video/mp4", including a null type.
                if (data == null || !"video/mp4".equals(mimeType)) {
                    continue;
                }
                VideoItemInfo item = new VideoItemInfo((int) getLong(cursor, MediaStore.Video.Media._ID),
                        getString(cursor, MediaStore.Video.Media.TITLE),
                        getString(cursor, MediaStore.Video.Media.ALBUM),
                        getString(cursor, MediaStore.Video.Media.ARTIST),
                        getString(cursor, MediaStore.Video.Media.DISPLAY_NAME),
                        mimeType, data,
                        getLong(cursor, MediaStore.Video.Media.SIZE),
                        getLong(cursor, MediaStore.Video.Media.DURATION));
                // The name is the text after the last slash; a path with no slash gives
                // lastIndexOf -1, so the whole path becomes the name.
                item.setName(data.substring(data.lastIndexOf("/") + 1));
                // DATE_MODIFIED is in seconds; the lists group by milliseconds.
                item.setAddedTime(String.valueOf(getLong(cursor, MediaStore.Video.Media.DATE_MODIFIED) * 1000));
                item.setVideo(true);
                item.setType(2);
                item.setWidth((int) getLong(cursor, MediaStore.Video.Media.WIDTH));
                item.setHeight((int) getLong(cursor, MediaStore.Video.Media.HEIGHT));
                list.add(item);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public static List<MediaItemInfo> queryImagesInFolder(String folderPath) {
        List<MediaItemInfo> list = new ArrayList<>();
        Cursor cursor = query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, folderPath);
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                String data = getString(cursor, MediaStore.Images.Media.DATA);
                if (data == null) {
                    continue;
                }
                ImageItemInfo item = new ImageItemInfo();
                item.setId((int) getLong(cursor, MediaStore.Images.Media._ID));
                item.setPath(data);
                item.setType(1);
                // Converts seconds to milliseconds in the same way as for videos: a DATE_MODIFIED
                // of 1234 is stored as "1234000".
                item.setAddedTime(String.valueOf(getLong(cursor, MediaStore.Images.Media.DATE_MODIFIED) * 1000));
                item.setWidth((int) getLong(cursor, MediaStore.Images.Media.WIDTH));
                item.setHeight((int) getLong(cursor, MediaStore.Images.Media.HEIGHT));
                list.add(item);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * The folders holding videos (counted as file count) and images (counted as media count), in
     * order of their newest item. The first entry is "all" with a null path.
     */
    public static List<FolderInfo> queryFolders(String allName, boolean videos) {
        // The unfiltered query is newest first and the LinkedHashMap keeps insertion order, so
        // each folder's position comes from its newest item.
        List<MediaItemInfo> items = videos ? queryVideosInFolder(null) : queryImagesInFolder(null);
        Map<String, FolderInfo> folders = new LinkedHashMap<>();
        FolderInfo all = new FolderInfo();
        all.setName(allName);
        for (MediaItemInfo item : items) {
            String parent = new File(item.getPath()).getParent();
            // An item whose path has no parent is filed under the key ""; that folder's name is
            // then "" as well.
            if (parent == null) {
                parent = "";
            }
            FolderInfo folder = folders.get(parent);
            if (folder == null) {
                folder = new FolderInfo();
                folder.setPath(parent);
                folder.setName(new File(parent).getName());
                folders.put(parent, folder);
            }
            // Videos add to fileCount and images add to mediaCount, so only one of the two counts
            // grows for a given call.
            if (videos) {
                folder.setFileCount(folder.getFileCount() + 1);
                all.setFileCount(all.getFileCount() + 1);
            } else {
                folder.setMediaCount(folder.getMediaCount() + 1);
                all.setMediaCount(all.getMediaCount() + 1);
            }
        }
        List<FolderInfo> list = new ArrayList<>();
        // The "all" entry comes first even when nothing was found, in which case it has a count of
        // 0 and the list holds only that entry.
        list.add(all);
        list.addAll(folders.values());
        return list;
    }
}
