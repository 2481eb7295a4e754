/*
 * Downloads a picked Giphy item to external storage and, for GIFs, registers it as the single
 * current sticker. handleMedia or downloadClip picks the folder by API level, stores the target
 * name and path in fields, and passes the URL to download. download shows a progress dialog,
 * streams into a ".part" file and renames it on success, while a file already on disk skips the
 * network. When the file is ready, a GIF replaces GifSwap.resList with one GifStickerRes, sets
 * WhetherShowGif.ShowGif and refreshes GiphyAssetsManager, then the DialogCallback fires. The
 * constructor's context must be an Activity, because it is cast for runOnUiThread.
 */
package com.fentalix.giphy.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.giphy.sdk.core.models.Media;
import com.fentalix.giphy.DialogCallback;
import com.fentalix.giphy.R;
import com.fentalix.giphy.http.DownloadListener;
import com.fentalix.giphy.http.Okhttphelper;
import com.fentalix.giphy.resources.GiphyAssetsManager;
import com.fentalix.giphy.widgets.DownloadDialog;
import com.fentalix.giphy.widgets.LinkDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.GifStickerRes;
import mobi.alriro.lib.resource.WBRes;

import mobi.alriro.magovideo.utils.GifSwap;
import player.AppGlobals;

public class GifManager {
    private DialogCallback dialogCallback;
    private DownloadDialog downloadDialog;
    /**
     * Scratch list holding only the most recently finished GIF; GifSwap.resList gets a new list
     * built from it, so later clears here do not touch that list.
     */
    private List<GifStickerRes> list;
    /**
     * filePath, fileName and showWidth are set per request and read later by the completion code,
     * so they reflect the latest request rather than the one that finished.
     */
    private String filePath;
    private String fileName;
    private int showWidth;
    private Context context;
    private Activity activity;

    public GifManager(Context context) {
        list = new ArrayList<>();
        activity = (Activity)context;
        this.context=context;
    }

    private void download(String url, final String folderPath, final String fileName){
        // The dialog is not cancelable, so every path below has to dismiss it on the UI thread.
        downloadDialog=new DownloadDialog(context,R.style.CustomDialogStyle);
        downloadDialog.show();
        File fileFolder = new File(folderPath);
        if (!fileFolder.exists()) {
            fileFolder.mkdir();
        }
        final File file = new File(folderPath,fileName);
        // An existing file counts as complete, because partial data is written only under the
        // .part name.
        if (!file.exists()) {
            // Data is written to a temporary file that gets the final name only once complete.
            final File tempFile = new File(folderPath, fileName + ".part");
            try {
                tempFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Okhttphelper.getInstance().download(url, folderPath,fileName + ".part", new DownloadListener() {
                @Override
                public void onDownloading(final int progress) {
                    // Listener callbacks are posted to the UI thread before touching the dialog;
                    // the isShowing check skips progress that arrives after it has closed.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (downloadDialog.isShowing()){
                                downloadDialog.setProgress(progress);
                            }
                        }
                    });
                }

                @Override
                public void onFailed(String errorInfo) {
                    tempFile.delete();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            downloadDialog.dismiss();
                            downloadDialog=null;
                        }
                    });
                }

                @Override
                public void onSuccess() {
                    tempFile.renameTo(file);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            downloadDialog.dismiss();
                            downloadDialog=null;
                            // Clips end in .mp4 and are only reported through the callback; every
                            // other name is treated as a GIF sticker.
                            if (!fileName.contains(".mp4")){
                                GifStickerRes res = new GifStickerRes();
                                res.setContext(context);
                                res.setName(fileName);
                                res.setGroupName("giphy");
                                res.setGifPath(filePath);
                                res.setImageType(WBRes.LocationType.CACHE);
                                res.setImageFileName(filePath);
                                res.setShowWidth(showWidth);
                                list.clear();
                                list.add(res);
                                // GifSwap.resList ends up holding just this one sticker, since
                                // handleMedia cleared it first.
                                GifSwap.resList = new ArrayList<>(list);
                                WhetherShowGif.ShowGif=true;
                                GiphyAssetsManager.getInstance(context).addRes();

                            }
                            if (dialogCallback != null) {
                                dialogCallback.onItemSelected();
                            }
                        }
                    });
                }
            });
        }else {
            // Already downloaded: the same registration runs at once, with no progress updates.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    downloadDialog.dismiss();
                    downloadDialog=null;
                    if (!fileName.contains(".mp4")){
                        GifStickerRes res = new GifStickerRes();
                        res.setContext(context);
                        res.setName(fileName);
                        res.setGroupName("giphy");
                        res.setGifPath(filePath);
                        res.setImageType(WBRes.LocationType.CACHE);
                        res.setImageFileName(filePath);
                        res.setShowWidth(showWidth);
                        list.clear();
                        list.add(res);
                        GifSwap.resList = new ArrayList<>(list);
                        WhetherShowGif.ShowGif=true;

                        GiphyAssetsManager.getInstance(context).addRes();

                    }
                    if (dialogCallback != null) {
                        dialogCallback.onItemSelected();
                    }
                }
            });
        }

    }
    public void downloadClip(Media media) {
        String folderPath;
        String gifFolderName = AppGlobals.storagePath;
        // From Android 11 (API 30, R) files go under the public Downloads folder in a visible
        // clips folder; older versions use a dot-prefixed folder at the storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            folderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + gifFolderName + "/clips";
        } else {
            folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + gifFolderName + "/.clips";
        }
        fileName= media.getId() + ".mp4";
        filePath = folderPath + "/" + fileName;
        // Uses the MP4 of the original rendition; a null URL shows LinkDialog instead of
        // downloading.
        String url=media.getImages().getOriginal().getMp4Url();
        if (url!=null){
            download(url,folderPath,fileName);
        }else {
            new LinkDialog(context).show();
        }
    }

    public String getFilePath() {
        return filePath;
    }

    public void handleMedia(Media media){
        //删除原先如果有的
        if (GifSwap.resList != null&&GifSwap.resList.size()>0) {
            GifSwap.resList.clear();
        }
        String gifFolderName = AppGlobals.storagePath;
        String folderPath ;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            folderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + gifFolderName + "/giphy";
        } else {
            folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + gifFolderName + "/.giphy";
        }
        // For example, id "abc" gives abc.gif, downloaded as abc.gif.part and renamed when
        // complete.
        fileName= media.getId() + ".gif";
        filePath = folderPath + "/" + fileName;
        // The display width and the GIF URL both come from the downsized rendition, so the sticker
        // is sized to the file actually fetched.
        showWidth=media.getImages().getDownsized().getWidth();
        String url=media.getImages().getDownsized().getGifUrl();
        if (url!=null){
            download(url,folderPath,fileName);
        }else {
            new LinkDialog(context).show();
        }
    }

    public void setDialogCallback(DialogCallback dialogCallback) {
        this.dialogCallback = dialogCallback;
    }
}
