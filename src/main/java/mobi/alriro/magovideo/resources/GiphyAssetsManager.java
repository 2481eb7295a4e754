/*
 * Scans renvania/gif under external storage and turns each non-empty file into a sticker resource,
 * served through WBManager by index or by name. The constructor fills the list only for the GIPHY
 * type. Any other non-null type gives an empty list, and a null type leaves it unset. Paths
 * containing "webp" become WebP stickers and all others GIF stickers, each using the file itself
 * as icon and one sixth of the screen width as display width. addRes puts the first entry of the
 * shared GifSwap list at the front, and removeRes deletes an entry's file and asks the media
 * scanner to rescan it.
 */
package mobi.alriro.magovideo.resources;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.GifStickerRes;
import mobi.alriro.ffplayerlib.resource.ImgStickerRes;
import mobi.alriro.ffplayerlib.resource.VideoStickerRes;
import mobi.alriro.ffplayerlib.resource.WebpStickerRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.lib.resource.WBRes;
import app.util.DensityUtil;
import mobi.alriro.magovideo.type.StickerTypeEnum;
import mobi.alriro.magovideo.utils.GifSwap;

/**
 * Lists the files found in the external-storage folder renvania/gif as sticker resources.
 */
public class GiphyAssetsManager implements WBManager {

    private Context mContext;
    private List<VideoStickerRes> resList;

    public GiphyAssetsManager(Context context, StickerTypeEnum type) {
        mContext = context;
        // With a null type resList is never created, so the list methods need a non-null type.
        if (type == null) {
            return;
        }
        resList = new ArrayList<>();
        if (type == StickerTypeEnum.GIPHY) {
            initListFromNative();
        }
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(int index) {
        // An index past the end falls back to the first entry; with an empty list that get(0)
        // throws.
        if (index < resList.size()) {
            return resList.get(index);
        }
        return resList.get(0);
    }

    /**
     * Matches on the display name, which is the bare file name, not the "giphy_" material id; it
     * returns null when nothing matches.
     */
    public WBRes getRes(String resId) {
        WBRes r = null;
        for (int i = 0; i < resList.size(); i++) {
            r = resList.get(i);
            if (r.getName().compareTo(resId) == 0) {
                return r;
            }
        }
        return null;
    }

    public boolean isRes(String type) {
        return false;
    }

    /**
     * Orders stickers newest first by add time: 200 sorts before 100, and equal times compare as
     * 0.
     */
    private class SortComparator implements Comparator<ImgStickerRes> {

        @Override
        public int compare(ImgStickerRes lhs, ImgStickerRes rhs) {
            long left = lhs.getAddTime();
            long right = rhs.getAddTime();
            if (left > right) {
                return -1;
            }
            if (left < right) {
                return 1;
            }
            return 0;
        }
    }

    private void initListFromNative() {
        permission.PermissionChecker.getDirName(mContext.getPackageName());
        // This is the same folder that DownloadGiphyUtil saves into.
        String dirPath = Environment.getExternalStorageDirectory().toString() + "/renvania/gif";
        File dir = new File(dirPath);
        if (dir.isDirectory()) {
            // 取得目录下的文件
            File[] files = dir.listFiles();
            // listFiles returns null when the folder cannot be read.
            if (files == null) {
                return;
            }

            // 根据目录里面的文件，生成对应的素材条目
            int iconSize = Math.round(DensityUtil.getScreenWidth(mContext) / 6.0f);
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file == null || file.length() == 0) {
                    file.delete();
                    continue;
                }
                String filePath = file.getAbsolutePath();
                // Keeps the text after the last "/", the file name with its extension.
                String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                // The id is the text between the first "_" and the first "." after it: "abc_123.gif"
                // gives "123". Without "_" it starts at the beginning of the name, and without a
                // "." after it, it runs to the end.
                int idEnd = fileName.indexOf(".", fileName.indexOf("_") + 1);
                String id = fileName.substring(fileName.indexOf("_") + 1, idEnd < 0 ? fileName.length() : idEnd);
                long time;
                // A name whose id is not a number falls back to the current time.
                try {
                    time = Long.valueOf(id);

                } catch (Exception e) {
                    time = System.currentTimeMillis();
                }
                // The id is "giphy_" plus the file name, while the name is the file name alone.
                VideoStickerRes resItem = initResItem(mContext,
                        "giphy_" + fileName,
                        fileName,
                        filePath,     // icon 跟 path 一样
                        filePath, iconSize);
                // Add to list
                resList.add(resItem);

            }
        }
    }

    private VideoStickerRes initResItem(Context context,
                                       String resId,
                                       String resName,
                                       String assetsIconFileName,
                                       String assetsFileName,
                                       int resSize) {
        // The check runs on the whole absolute path, so "webp" anywhere in it, folder or name,
        // selects a WebP sticker. WebP icons are marked ASSERT and GIF icons CACHE.
        if (assetsFileName.contains("webp")) {
            WebpStickerRes resItem = new WebpStickerRes();
            resItem.setContext(context);
            resItem.setName(resName);
            resItem.setMaterialId(resId);
            resItem.setWebpPath(assetsFileName);
            resItem.setIconType(WBRes.LocationType.ASSERT);
            resItem.setIconFileName(assetsIconFileName);

            resItem.setShowWidth(resSize);

            return resItem;
        } else {
            GifStickerRes resItem = new GifStickerRes();
            resItem.setContext(context);
            resItem.setName(resName);
            resItem.setMaterialId(resId);
            resItem.setGifPath(assetsFileName);
            resItem.setIconType(WBRes.LocationType.CACHE);
            resItem.setIconFileName(assetsIconFileName);

            resItem.setShowWidth(resSize);

            return resItem;
        }
    }

    /**
     * Only the first GifSwap entry is taken. Inserting it at index 0 shifts every existing index
     * up by one.
     */
    public void addRes() {
        if (GifSwap.resList != null&& GifSwap.resList.size()>0) {
            VideoStickerRes resItem = GifSwap.resList.get(0);
            if (resItem != null) {
                resList.add(0,resItem);
                Log.d("getRes: ",resList.size()+"y");
            }
        }

    }

    /**
     * An index at or past the end is ignored. The icon file name holds the sticker's own path, so
     * the sticker file itself is deleted. The broadcast then tells the media library that the file
     * changed.
     */
    public void removeRes(int pos) {
        Log.d("removeRes: ",resList.size()+"");
        Log.d("removeRes: ",pos+"");
        if (pos < resList.size()) {
            VideoStickerRes r = resList.get(pos);
            String iconPath = r.getIconFileName();
            File file = new File(iconPath);
            if (file.exists()) {
                file.delete();
            }
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            mContext.sendBroadcast(intent);//通知媒体库更新该文件
            resList.remove(pos);
        }
    }
}
