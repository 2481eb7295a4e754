/*
 * Lazily created single list of fonts: six built-in system typefaces first, then whatever
 * FontLoader.addDownloadedFonts contributes, with downloaded files inserted through addCacheFont.
 * Entries are found by index or by name.
 */
package mobi.alriro.lib.instatextview.resource.manager;

import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

import app.material.FontLoader;
import mobi.alriro.lib.instatextview.resource.FontRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

/**
 * 文字可用的字体列表，顺序与InstaTextView.getTfList()一致
 */
public class FontManager implements WBManager {
    /**
     * Created on the first getInstance call and kept from then on.
     */
    private static FontManager instance;
    private List<FontRes> resList = new ArrayList<>();

    public static FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager();
        }
        return instance;
    }

    private FontManager() {
        resList.add(initSystemRes("Default", Typeface.DEFAULT));
        resList.add(initSystemRes("Bold", Typeface.DEFAULT_BOLD));
        resList.add(initSystemRes("Sans", Typeface.SANS_SERIF));
        resList.add(initSystemRes("Serif", Typeface.SERIF));
        resList.add(initSystemRes("Mono", Typeface.MONOSPACE));
        resList.add(initSystemRes("Italic", Typeface.create(Typeface.SERIF, Typeface.ITALIC)));
        // Runs after the six built-ins are in place, so any addCacheFont call it makes inserts at
        // a valid index 2.
        FontLoader.addDownloadedFonts(this);
    }

    private FontRes initSystemRes(String name, Typeface typeface) {
        FontRes res = new FontRes();
        res.setName(name);
        res.setLocationType(WBRes.LocationType.RES);
        res.setTypeface(typeface);
        return res;
    }

    /**
     * 添加下载到磁盘的字体; the newest goes to index 2, the font BaseTextFontView.refreshFontList
     * selects after a download. A file already listed is not added again.
     */
    public void addCacheFont(String name, String path) {
        // Compares by file path, which must not be null; built-in entries have no file name, so
        // they never match.
        for (FontRes old : resList) {
            if (path.equals(old.getFontFileName())) {
                return;
            }
        }
        FontRes res = new FontRes();
        res.setName(name);
        res.setLocationType(WBRes.LocationType.CACHE);
        res.setFontFileName(path);
        // Shifts later entries down. After one download the order is Default, Bold, the new font,
        // Sans, Serif, Mono, Italic, and a second download goes ahead of the first.
        resList.add(2, res);
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public FontRes getRes(int index) {
        return resList.get(index);
    }

    @Override
    public WBRes getRes(String name) {
        for (FontRes res : resList) {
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
