/*
 * Loads sticker files from a Giphy folder on external storage into an in-memory list of sticker
 * resources, and serves them by index or name through the WBManager interface. Files are first
 * ordered newest-modified first. Names saved in shared preferences under SORT_STR are then moved
 * to the front. WebP paths become WebpStickerRes and all others GifStickerRes, each sized to a
 * sixth of the screen width. The public constructor with GiphyType.GIPHY loads at once.
 * getInstance builds through the private constructor, so its list stays empty until
 * initListFromNative runs. Removal deletes the file, broadcasts a media scan for it, and drops the
 * entry from the list.
 */
package com.fentalix.giphy.resources;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.fentalix.giphy.mementos.GiphyType;
import mobi.alriro.magovideo.utils.GifSwap;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.GifStickerRes;
import mobi.alriro.ffplayerlib.resource.ImgStickerRes;
import mobi.alriro.ffplayerlib.resource.VideoStickerRes;
import mobi.alriro.ffplayerlib.resource.WebpStickerRes;
import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

import app.util.SharedPrefsUtil;
import app.util.DensityUtil;

import player.AppGlobals;

public class GiphyAssetsManager implements WBManager {

    /**
     * Entries are kept in display order, and index 0 is the one getRes falls back to.
     */
    private List<VideoStickerRes> resList = new ArrayList<VideoStickerRes>();
    private static GiphyAssetsManager instance;
    private Context mContext;

    public static final String SORT_STR = "sort_str";

    /**
     * A null type keeps the initial empty list, and only GIPHY reads from disk here.
     */
    public GiphyAssetsManager(Context context, GiphyType type) {
        mContext = context;
        if (type == null) return;
        resList = new ArrayList<VideoStickerRes>();
        if (type == GiphyType.GIPHY) {
            initListFromNative();
        }
    }

    /**
     * Synchronized, so concurrent first calls create only one instance. The private constructor
     * loads nothing.
     */
    public synchronized static GiphyAssetsManager getInstance(Context context) {
        if (instance == null)
            instance = new GiphyAssetsManager(context);
        return instance;
    }

    private GiphyAssetsManager(Context context) {
        WeakReference<Context> reference = new WeakReference<>(context);
        mContext = reference.get();
    }

    private VideoStickerRes initResItem(
            Context context, String groupName, String name, String iconFileName,
            String imageFileName, int showWidth
    ) {
        // Any path containing "webp", even in a directory name, yields a WebP resource. Every
        // other path yields a GIF resource.
        if (imageFileName.contains("webp")) {
            WebpStickerRes webpRes = new WebpStickerRes();
            webpRes.setContext(context);
            webpRes.setName(name);
            webpRes.setGroupName(groupName);
            webpRes.setWebpPath(imageFileName);
            webpRes.setIconType(WBRes.LocationType.CACHE);
            webpRes.setImageType(WBRes.LocationType.CACHE);
            // The icon path is used for both image and icon. initListFromNative passes the full
            // file path for both, so each file is its own icon.
            webpRes.setImageFileName(iconFileName);
            webpRes.setIconFileName(iconFileName);
            webpRes.setShowWidth(showWidth);
            return webpRes;
        }
        GifStickerRes gifRes = new GifStickerRes();
        gifRes.setContext(context);
        gifRes.setName(name);
        gifRes.setGroupName(groupName);
        gifRes.setGifPath(imageFileName);
        gifRes.setIconType(WBRes.LocationType.CACHE);
        gifRes.setImageType(WBRes.LocationType.CACHE);
        gifRes.setImageFileName(iconFileName);
        gifRes.setIconFileName(iconFileName);
        gifRes.setShowWidth(showWidth);
        return gifRes;
    }

    private class SortComparator implements Comparator<ImgStickerRes> {
        @Override
        public int compare(ImgStickerRes o1, ImgStickerRes o2) {
            // Newer add times sort first, and equal times compare as 0.
            long time = o1.getAddTime();
            long time2 = o2.getAddTime();
            return time > time2 ? -1 : time < time2 ? 1 : 0;
        }
    }

    //对表情图片文件进行排序
    private File[] sortRawFiles(File[] listFiles) {

        // Sorts by ascending modification time. The long difference is reduced to its sign, so it
        // never overflows an int.
        Arrays.sort(listFiles, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                //文件修改时间进行排序
                long diff = o1.lastModified() - o2.lastModified();
                if (diff > 0) {
                    return 1;
                } else if (diff == 0) {
                    return 0;
                } else {
                    return -1;
                }
            }

            @Override
            public boolean equals(Object obj) {
                return true;
            }
        });
        // Arrays.asList is backed by listFiles, so reversing it reorders that array in place to
        // newest first.
        List<File> newFileList = Arrays.asList(listFiles);
        Collections.reverse(newFileList);// 倒序排列
        newFileList.toArray();

        //待生成的新的file数组
        File[] tempFiles = null;
        //先判断是否需要需要更新文件顺序
        String sortStr = SharedPrefsUtil.getString2(mContext, "Tag", SORT_STR);
        Log.e("tag", " sortStr=" + sortStr);
        List<String> sortList = new ArrayList<>();
        // The saved string holds file names joined by "&&!!&&", for example "a.gif&&!!&&b.gif". An
        // empty or missing value keeps the newest-first order.
        if (!TextUtils.isEmpty(sortStr)) {
            String[] strings = sortStr.split("&&!!&&");
            if (strings != null && strings.length > 0) {
                sortList.addAll(Arrays.asList(strings));
            }
        }

        List<File> fileList = new ArrayList<>();
        fileList.addAll(Arrays.asList(listFiles));
        // 保存的顺序中的文件移到最前面
        for (int i = 0; i < sortList.size(); i++) {
            // Each saved name, in turn, moves its first matching file to the front, so the last
            // saved name ends up first. For example, saved "a&&!!&&b" applied to [c,a,b] gives
            // [a,c,b], then [b,a,c]. Saved names with no matching file are ignored.
            for (int j = 0; j < fileList.size(); j++) {
                File file = fileList.get(j);
                String path = file.getAbsolutePath();
                String name = path.substring(path.lastIndexOf("/") + 1, path.length());
                if (TextUtils.equals(sortList.get(i), name)) {
                    fileList.remove(file);
                    fileList.add(0, file);
                    Log.e("tag", " namename=" + name);
                    break;
                }
            }
        }

        // The reordered list is copied into a new array, and listFiles keeps only the newest-first
        // order.
        tempFiles = new File[fileList.size()];
        for (int i = 0; i < fileList.size(); i++) {
            tempFiles[i] = fileList.get(i);
        }
        return tempFiles;
    }

    public void addRes() {
        // Puts the first entry of GifSwap.resList at the front. Nothing happens if that list is
        // null, empty or starts with null.
        if (GifSwap.resList != null && GifSwap.resList.size() > 0) {
            VideoStickerRes videoStickerRes = GifSwap.resList.get(0);
            if (videoStickerRes != null) {
                resList.add(0, videoStickerRes);
            }
        }
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(int i) {
        // An index at or past the end returns the first entry. An empty list or a negative index
        // throws.
        if (i < resList.size()) {
            return resList.get(i);
        } else return resList.get(0);
    }

    @Override
    public WBRes getRes(String s) {
        WBRes iRes;
        for (int i = 0; i < resList.size(); i++) {
            iRes = resList.get(i);
            // Returns the first entry whose name matches s exactly, or null if there is none.
            // Names are file names without their directory.
            if (iRes.getName().compareTo(s) == 0) {
                return iRes;
            }
        }
        return null;
    }

    public void initListFromNative() {
        // The list is cleared first, so reloading does not duplicate entries.
        if (resList.size() > 0) {
            resList.clear();
        }

        //支持安卓11后文件路径兼容
        String storagePath;
        String path;
        storagePath = AppGlobals.storagePath;
        // From Android 11 on, the folder is "giphy" under the public Downloads directory. Before
        // that it is a hidden ".giphy" folder under external storage. Both sit below
        // AppGlobals.storagePath.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            File rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            path = rootPath.getAbsolutePath() + "/" + storagePath + "/giphy";
        } else {
            path = Environment.getExternalStorageDirectory().getPath() + "/" + storagePath + "/.giphy";
        }
        File sticker = new File(path);
        if (sticker.isDirectory()) {
            File[] listFiles = sticker.listFiles();
            // listFiles returns null on an I/O error, and the list then stays empty.
            if (null == listFiles) return;
            //排序后的文件列表
            final File[] list = sortRawFiles(listFiles);
            // With a 1080-pixel-wide screen, each sticker is shown 180 pixels wide.
            final int width = Math.round(DensityUtil.getScreenWidth(mContext) / 6.0F);
            for (int i = 0; i < list.length; i++) {
                final File file = list[i];
                File nullFile = file;
                // Zero-length files are deleted from disk and left out of the list.
                if (nullFile == null || nullFile.length() == 0) {
                    file.delete();
                    continue;
                }
                final String absolutePath = file.getAbsolutePath();
                String name = absolutePath.substring(absolutePath.lastIndexOf("/") + 1);
                resList.add(initResItem(mContext, "giphy", name, absolutePath, absolutePath, width));
            }
            Log.i("getCount: ", getCount() + "aa");
        }
    }


    @Override
    public boolean isRes(String s) {
        // Always false, whatever name is given.
        return false;
    }

    public void removeRes(int position) {
        // A position at or past the end does nothing. A negative position throws.
        if (position < resList.size()) {
            WBImageRes res = resList.get(position);
            // The image file name holds the full path set by initListFromNative, so this deletes
            // the sticker's file.
            File imgFile = new File(((VideoStickerRes) res).getImageFileName());
            if (imgFile.exists()) {
                imgFile.delete();
            }

            // 最后通知图库更新
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(imgFile);
            scanIntent.setData(uri);
            // The scan broadcast lets the media store drop the deleted file.
            mContext.sendBroadcast(scanIntent);

            resList.remove(position);
        }
    }

    /**
     * Each resource's file is deleted and scanned even if it is not in resList. List removal uses
     * equals, so entries that are not in the list are skipped.
     */
    public void removeRes(List<GifStickerRes> removeStickRes) {
        for (int i = 0; i < removeStickRes.size(); i++) {
            GifStickerRes gifStickerRes = removeStickRes.get(i);
            WBImageRes res = gifStickerRes;
            File imgFile = new File(((VideoStickerRes) res).getImageFileName());
            if (imgFile.exists()) {
                imgFile.delete();
            }
            // 最后通知图库更新
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(imgFile);
            scanIntent.setData(uri);
            mContext.sendBroadcast(scanIntent);
            resList.remove(res);
        }

    }
}
