/*
 * Holds a fixed music catalog: two placeholder entries, "None" and "My Music", followed by ten
 * bundled tracks. Each track has an asset path, a target path under HomeActivity.dir, an asset
 * icon and a length in milliseconds. A single lazily created instance keeps the context of its
 * first caller and builds the list once. Lookups work by position only, and lookup by id returns
 * null.
 */
package mobi.alriro.magovideo.resources;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.MusicRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.magovideo.activity.HomeActivity;

public class MusicManager implements WBManager {
    private Context context;
    private List<MusicRes> resList;

    /**
     * Once created, the instance is reused and later context arguments are ignored.
     */
    private static MusicManager manager;

    public static MusicManager getInstance(Context context) {
        if (manager == null) {
            manager = new MusicManager(context);
        }
        return manager;
    }

    private MusicManager(Context context) {
        this.context = context;
        resList = new ArrayList<>();
        // The two placeholders have empty paths and zero length and occupy indexes 0 and 1, so
        // real tracks start at index 2.
        resList.add(initItem("None", "", "", "music/icons/img_music_icon_none.png", 0));
        resList.add(initItem("My Music", "", "", "music/icons/img_music_icon_library.png", 0));
        // HomeActivity.dir is read only here, at construction; it is joined directly to the file
        // name, so it needs its own trailing separator, and later changes to it never reach these
        // paths.
        resList.add(initItem("June bug", "music/junebug.mp3", HomeActivity.dir+"junebug.mp3", "music/icons/img_junebug.png", 28000));
        resList.add(initItem("Fingers", "music/fingers.mp3", HomeActivity.dir+"fingers.mp3", "music/icons/img_fingers.png", 15000));
        resList.add(initItem("I'm fly", "music/i_m_fly.mp3", HomeActivity.dir+"i_m_fly.mp3", "music/icons/img_i_m_fly.png", 32000));
        resList.add(initItem("Don't fret", "music/casey_dont_you_fret.mp3", HomeActivity.dir+"casey_dont_you_fret.mp3", "music/icons/img_casey_dont_you_fret.png", 37000));
        resList.add(initItem("Find my way", "music/find_my_way_home.mp3", HomeActivity.dir+"find_my_way_home.mp3", "music/icons/img_find_my_way_home.png", 24000));
        resList.add(initItem("If you", "music/here_if_you_re_going.mp3", HomeActivity.dir+"here_if_you_re_going.mp3", "music/icons/img_here_if_you_re_going.png", 37000));
        resList.add(initItem("Corporate", "music/corporate_mellow_groove.mp3", HomeActivity.dir+"corporate_mellow_groove.mp3", "music/icons/img_corporate_mellow_groove.png", 26000));
        resList.add(initItem("Stay", "music/stay.mp3", HomeActivity.dir+"stay.mp3", "music/icons/img_stay.png", 31000));
        resList.add(initItem("Behind", "music/behind_closed_doors.mp3", HomeActivity.dir+"behind_closed_doors.mp3", "music/icons/img_behind_closed_doors.png", 30000));
        resList.add(initItem("Do it right", "music/Do_It_Right.mp3", HomeActivity.dir+"Do_It_Right.mp3", "music/icons/img_do_it_right.png", 31000));
    }

    /**
     * durationMs is the track length in milliseconds, for example 28000 for 28 seconds; every icon
     * is read from assets.
     */
    private MusicRes initItem(String name, String assetsFilePath, String sdUrl, String assetsIconPath, final int durationMs) {
        MusicRes r = new MusicRes();
        r.setContext(context);
        r.setMusicName(name);
        r.setMusicAssetsPath(assetsFilePath);
        r.setMusicNativePath(sdUrl);
        r.setMusicTotalTime(durationMs);
        r.setIconFileName(assetsIconPath);
        r.setIconType(WBRes.LocationType.ASSERT);
        return r;
    }

    /**
     * Returns the live list, so changes made by callers show up in getCount and getRes.
     */
    public List<MusicRes> getResList() {
        return resList;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(int nIndex) {
        // There is no bounds check, so an index outside 0..11 throws.
        return resList.get(nIndex);
    }

    public WBRes getRes(String resId) {
        return null;
    }

    public boolean isRes(String type) {
        return false;
    }
}
