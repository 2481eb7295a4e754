/*
 * Lazily built singleton that lists the audio files already saved in the onlineMusic download
 * folder. The constructor scans that folder once. It deletes zero-length files, reads each
 * remaining file's duration and artist with MediaMetadataRetriever, and keeps only files that
 * report a duration. After that, the list changes only through addListdata, which appends the
 * first item from OnlineMusicSwap.resList, and through deletListdata, which removes an item by
 * position. WBManager callers read the list by position.
 */
package com.fentalix.onlinemusic.resources;

import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Environment;

import com.fentalix.onlinemusic.utils.OnlineMusicSwap;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.MusicRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

import player.AppGlobals;

public class OnlineMusicManager implements WBManager {
    private static OnlineMusicManager manager;
    private List<MusicRes> resList;

    private OnlineMusicManager() {
        resList = new ArrayList<MusicRes>();
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        String path;
        String type;

        type = AppGlobals.storagePath;
        // Same folder rule as OnlineJsonManage: the public Downloads directory on Android 11 and
        // later, the external storage root on earlier versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + type + "/onlineMusic";

        } else {
            path = Environment.getExternalStorageDirectory().getPath() + "/" + type + "/onlineMusic";
        }

        // If the path is missing or is not a directory, the list stays empty.
        File f = new File(path);
        if (f.isDirectory()) {
            File[] list = f.listFiles(); // 得到这个路径下的文件
            // listFiles returns null on an I/O error. The retriever still has to be released
            // before the early return.
            if (list == null) {
                releaseRetriever(mmr);
                return;
            }
            for (int i = 0; i < list.length; i++) {
                File file = list[i];

                //清除掉0kb的缓存文件
                if (file.length() == 0) {
                    file.delete();
                } else if (file.exists()) {
                    String musicPath = file.getAbsolutePath();

                    // The file name keeps its extension, so the item name is, for example,
                    // "Song.mp3".
                    String filename = musicPath.substring(musicPath.lastIndexOf("/") + 1);//得到文件名
                    try {
                        // The file is passed by descriptor, and the try-with-resources closes the
                        // stream as soon as setDataSource returns.
                        try (FileInputStream fis = new FileInputStream(file.getAbsolutePath())) {
                            mmr.setDataSource(fis.getFD());
                        }
                        // The duration comes back as a string of milliseconds. A file without one
                        // is skipped. A file the retriever cannot read throws into the catch below
                        // and is skipped without stopping the scan.
                        String mdur = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);//时长
                        String mauth = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);//歌手
                        if (mdur != null) {
                            if (mauth != null) {
                                resList.add(initItem(filename, mauth, musicPath, Long.parseLong(mdur)));
                            } else {
                                resList.add(initItem(filename, "unknown", musicPath, Long.parseLong(mdur)));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // One retriever is reused for every file and released once, here or at the early return.
        releaseRetriever(mmr);
    }

    private static void releaseRetriever(MediaMetadataRetriever mmr) {
        try {
            mmr.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The folder is scanned only on the first call. Files downloaded later appear only through
     * addListdata.
     */
    public static OnlineMusicManager getInstance() {
        if (manager == null) {
            manager = new OnlineMusicManager();
        }
        return manager;
    }

    private MusicRes initItem(String music_name, String music_auth, String music_path, long totalmusictime) {
        MusicRes music = new MusicRes();
        music.setMusicName(music_name);
        music.setMusicAuthor(music_auth);
        music.setMusicNativePath(music_path);
        music.setMusicTotalTime(totalmusictime);
        return music;
    }

    /**
     * Only index 0 of the swap list is taken. A null or empty swap list, or a null first item,
     * changes nothing. No check for duplicates is made.
     */
    public void addListdata() {
        List<MusicRes> list = OnlineMusicSwap.resList;
        if (list != null && list.size() > 0) {
            MusicRes music = OnlineMusicSwap.resList.get(0);
            if (music != null) {
                resList.add(music);
            }
        }
    }

    /**
     * An index at or beyond the size is ignored. A negative index reaches remove and throws
     * IndexOutOfBoundsException.
     */
    public void deletListdata(int item_number) {
        if (item_number < resList.size()) {
            resList.remove(item_number);
        }
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(int position) {
        return resList.get(position);
    }

    @Override
    public WBRes getRes(String name) {
        return null;
    }

    @Override
    public boolean isRes(String uri) {
        return false;
    }

    /**
     * Returns the live list, so changes made through it are seen by getCount and getRes.
     */
    public List<MusicRes> getResList() {
        return resList;
    }
}
