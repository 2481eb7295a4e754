/*
 * Lists the user's own DIY sticker images as ImgStickerRes entries for a sticker picker. The
 * constructor scans a diySticker folder in shared storage when the type is DIY, reads each file's
 * add time from its name and sorts the list newest first. addRes puts the first sticker held in
 * StickerSwap.resList at the head. removeRes deletes a sticker's file, broadcasts a media scan for
 * it and drops the entry. The list is created only when a non-null type is passed, and every list
 * method relies on it.
 */
package mobi.alriro.magovideo.resources;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.ImgStickerRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.magovideo.type.StickerTypeEnum;
import mobi.alriro.magovideo.utils.StickerSwap;

import app.util.DensityUtil;

import player.AppGlobals;

public class DiyStickerAssetsManager implements WBManager {

    private Context mContext;
    /**
     * Stickers in display order: null until the constructor gets a non-null type, and empty for
     * types other than DIY.
     */
    private List<ImgStickerRes> resList;

    public DiyStickerAssetsManager(Context context,StickerTypeEnum stickerTypeEnum) {
        this.mContext = context;
        if(stickerTypeEnum==null)return;
        resList=new ArrayList<>();
        if(stickerTypeEnum == StickerTypeEnum.DIY) {
            initListFromNative();
        }
    }
    private void initListFromNative(){
        String STORAGE_PATH = AppGlobals.storagePath;

        String path;
        // From Android 11 (API 30) the folder sits under the public Downloads directory; earlier
        // versions use a dot-prefixed folder at the storage root, which file browsers hide by
        // convention.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + STORAGE_PATH+"/diySticker";
        } else {
            path = Environment.getExternalStorageDirectory().getPath() + "/" + STORAGE_PATH + "/.diySticker";
        }
        File destFile = new File(path);
        if (destFile.isDirectory()) {
            File[] files = destFile.listFiles();
            // listFiles returns null on an I/O error, and the list then stays empty.
            if (files == null) {
                return;
            }
            // Each sticker is shown at one sixth of the screen width, e.g. a 1080 px wide screen
            // gives 180 px.
            int showWidth = Math.round(DensityUtil.getScreenWidth(mContext) / 6f);
            for (int i=0;i<files.length;i++) {
                File diyFile = files[i];
                // Empty files are deleted from disk and skipped.
                if (diyFile == null || diyFile.length() == 0) {
                    diyFile.delete();
                    continue;
                }
                String filePath = diyFile.getAbsolutePath();
                // The file name is the text after the last slash; a path that ends in a slash is
                // skipped.
                int startIndex = filePath.lastIndexOf("/") + 1;
                if (startIndex >= filePath.length()) {
                    continue;
                }
                String newName = filePath.substring(startIndex);
                // The add time is the text between the first underscore and the first dot, e.g.
                // a_12345.png gives 12345; with no underscore, indexOf gives -1, so the title
                // starts at 0 and abc.png gives abc.
                int startIndex1 = newName.indexOf("_") + 1;
                int endIndex1 = newName.indexOf(".");
                if (startIndex1 >= endIndex1) {
                    continue;
                }
                String fileTitle = newName.substring(startIndex1, endIndex1);
                long addTime;
                try {
                    addTime = Long.valueOf(fileTitle);
                } catch (Exception e) {
                    addTime = System.currentTimeMillis();
                }
                ImgStickerRes imgStickerRes = new ImgStickerRes();
                imgStickerRes.setContext(mContext);
                imgStickerRes.setName(newName);
                // CACHE marks both image and icon as storage files, and both point at the same
                // full path.
                imgStickerRes.setImageType(WBRes.LocationType.CACHE);
                imgStickerRes.setIconType(WBRes.LocationType.CACHE);
                imgStickerRes.setImageFileName(filePath);
                imgStickerRes.setIconFileName(filePath);
                imgStickerRes.setGroupName("diySticker");
                imgStickerRes.setShowWidth(showWidth);
                imgStickerRes.setAddTime(addTime);
                resList.add(imgStickerRes);
            }
            // SortComparator puts larger add times first; a sort failure is only logged.
            if (resList.size() > 1) {
                SortComparator comparator = new SortComparator();
                try {
                    Collections.sort(resList, comparator);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Prepends the same sticker object that StickerSwap.resList holds first, so a newly made
     * sticker shows at the head without rescanning the folder.
     */
    public void addRes(){
        if(StickerSwap.resList!=null&&StickerSwap.resList.size()>0){
            ImgStickerRes imgStickerRes=StickerSwap.resList.get(0);
            if(imgStickerRes!=null){
                resList.add(0,imgStickerRes);
            }
        }
    }
    /**
     * Only an index below the list size is acted on; the file is deleted before its entry is
     * removed.
     */
    public void removeRes(int index){
        if(index<resList.size()){
            ImgStickerRes imgStickerRes=resList.get(index);
            File file = new File(imgStickerRes.getImageFileName());
            if(file.exists()){
                file.delete();
            }
            // The media scan broadcast lets the gallery drop the deleted file; it is sent even
            // when the file was already gone.
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            mContext.sendBroadcast(intent);
            resList.remove(index);
        }
    }


    @Override
    public boolean isRes(String fileName) {
        return false;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(int index) {
        return resList.get(index);
    }

    /**
     * Linear search by exact name; returns the first match, or null when none matches.
     */
    @Override
    public WBRes getRes(String name) {
        for (int i = 0; i < resList.size(); i++) {
            WBRes r = resList.get(i);
            if (r.getName().compareTo(name) == 0) {
                return r;
            }
        }
        return null;
    }
    /**
     * Orders by add time descending, e.g. add times 5 and 9 put the sticker with 9 first.
     */
    private class SortComparator implements Comparator<ImgStickerRes> {

        @Override
        public int compare(ImgStickerRes imgStickerRes, ImgStickerRes other) {
            long addTime = imgStickerRes.getAddTime();
            long otherAddTime = other.getAddTime();
            if (addTime > otherAddTime) {
                return -1;
            } else if (addTime < otherAddTime) {
                return 1;
            }
            return 0;
        }
    }
}
