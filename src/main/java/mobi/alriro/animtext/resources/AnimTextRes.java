/*
 * Describes one selectable animated-text resource: a WBRes that also records which AnimText
 * subclass implements it and an optional asset path for its selected-state icon.
 */
package mobi.alriro.animtext.resources;

import android.graphics.Bitmap;

import bitmap.BitmapLoader;

import mobi.alriro.animtext.AnimText;
import mobi.alriro.lib.resource.WBRes;

public class AnimTextRes extends WBRes {
    private String selectedIconPath;
    private Class<? extends AnimText> animClass;

    public Bitmap getSelectedIcon() {
        // With no path there is no selected icon; otherwise the bitmap is loaded anew through
        // BitmapLoader on each call.
        if (selectedIconPath==null) return null;
        return BitmapLoader.loadBitmap(getResources(), selectedIconPath);
    }

    public void setSelectedIconPath(String selectedIconPath) {
        this.selectedIconPath = selectedIconPath;
    }

    public Class<? extends AnimText> getAnimClass() {
        return animClass;
    }

    public void setAnimClass(Class<? extends AnimText> animClass) {
        this.animClass = animClass;
    }
}
