/*
 * Builds a fixed list of text animation entries by copying them once from the shared
 * BaseTextAnimManager, then serves lookups from that copy by position or by name.
 */
package mobi.alriro.animtext.resources;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.magovideo.resources.BaseTextAnimManager;

/**
 * The text animations offered by the older style panel: the same entries, in the same order, as
 * the editor's animation panel.
 */
public class AnimTextManager implements WBManager {
    private List<AnimTextRes> resList = new ArrayList<>();

    public AnimTextManager(Context context) {
        BaseTextAnimManager manager = BaseTextAnimManager.getInstance(context);
        for (int i = 0; i < manager.getCount(); i++) {
            // Each entry is cast to AnimTextRes, so a shared entry of another type fails here with
            // ClassCastException. Entries added to the shared manager later are not picked up.
            resList.add((AnimTextRes) manager.getRes(i));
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
        // Linear scan that returns the first entry whose name matches, or null if none does; isRes
        // relies on that null.
        for (AnimTextRes res : resList) {
            if (res.getName().equals(name)) {
                return res;
            }
        }
        return null;
    }

    @Override
    public boolean isRes(String name) {
        return getRes(name) != null;
    }
}
