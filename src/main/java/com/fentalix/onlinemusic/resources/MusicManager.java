/*
 * Lazily built singleton that exposes four bundled music entries by position through WBManager.
 * The constructor fills the list once. It first adds two placeholder entries, None and More, with
 * empty audio paths and zero length. It then adds two tracks, each with an assets path, a copy
 * path under MusicSysConfig.dir and a length in milliseconds. Lookup by name or uri is not
 * supported: getRes(String) returns null and isRes returns false.
 */
package com.fentalix.onlinemusic.resources;

import android.content.Context;
import android.graphics.Color;

import com.fentalix.onlinemusic.utils.MusicSysConfig;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.MusicRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class MusicManager implements WBManager {
    private static MusicManager manager;
    private Context context;
    private List<MusicRes> resList;

    private MusicManager(Context c) {
        this.context = c;
        resList = new ArrayList<MusicRes>();

        resList.add(initItem("None", "", "", "music/icons/img_music_icon_none.png", 0,
                Color.parseColor("#926D5B")));
        resList.add(initItem("More", "", "", "music/icons/img_music_more.png", 0,
                Color.parseColor("#FB7195")));

        // Lengths are in milliseconds, so 37 * 1000 gives 37000 for a 37-second track.
        resList.add(initItem("Don't fret", "music/casey_dont_you_fret.mp3", MusicSysConfig.dir + "casey_dont_you_fret.mp3",
                "music/icons/img_casey_dont_you_fret.png", 37 * 1000, Color.parseColor("#4286F5")));
        resList.add(initItem("Corporate", "music/corporate_mellow_groove.mp3",
                MusicSysConfig.dir + "corporate_mellow_groove.mp3",
                "music/icons/img_corporate_mellow_groove.png", 26 * 1000, Color.parseColor("#7ED320")));
    }

    /**
     * Only the Context from the first call is kept, for the life of the singleton. Later calls
     * ignore their argument.
     */
    public static MusicManager getInstance(Context c) {
        if (manager == null) {
            manager = new MusicManager(c);
        }

        return manager;
    }

    private MusicRes initItem(String music_name, String music_path_assets, String music_path_native, String icon_filename, int totalmusictime) {
        MusicRes music = new MusicRes();
        music.setContext(context);
        music.setMusicName(music_name);
        music.setMusicAssetsPath(music_path_assets);
        music.setMusicNativePath(music_path_native);
        music.setMusicTotalTime(totalmusictime);
        music.setIconFileName(icon_filename);
        music.setIconType(WBRes.LocationType.ASSERT);
        return music;
    }

    /**
     * Unlike the five-argument overload, this one also sets the end time equal to the total length
     * and stores a tint colour. Both overloads mark the icon as an asset file.
     */
    private MusicRes initItem(String music_name, String music_path_assets, String music_path_native, String icon_filename, int totalmusictime, int color) {
        MusicRes music = new MusicRes();
        music.setContext(context);
        music.setMusicName(music_name);
        music.setMusicAssetsPath(music_path_assets);
        music.setMusicNativePath(music_path_native);
        music.setMusicTotalTime(totalmusictime);
        music.setEndTime(totalmusictime);
        music.setIconFileName(icon_filename);
        music.setIconType(WBRes.LocationType.ASSERT);
        music.setColorIcon(color);
        return music;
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

    public List<MusicRes> getResList() {
        return resList;
    }
}
