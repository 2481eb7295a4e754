/*
 * Represents one sticker group tab. It is either a built-in group backed by its own
 * VideoStickerManager or a downloaded group that carries a MaterialGroup, and isSystem tells the
 * two apart.
 */
package mobi.alriro.magovideo.resources;

import android.graphics.Bitmap;

import bitmap.BitmapLoader;

import com.example.solnenex.bean.MaterialGroup;

import java.io.Serializable;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.magovideo.application.RightVideoApplication;

public class StickerGroupRes extends WBRes implements Serializable {

    /**
     * Defaults to true, so a group built without an explicit setSystem call counts as a system
     * group.
     */
    private boolean isSystem = true;//区分系统和非系统sticker

    private MaterialGroup materialGroup;

    public MaterialGroup getMaterialGroup() {
        return materialGroup;
    }

    public VideoStickerManager getStickerManager() {
        return stickerManager;
    }

    public void setStickerManager(VideoStickerManager stickerManager) {
        this.stickerManager = stickerManager;
    }

    private VideoStickerManager stickerManager;

    public void setMaterialGroup(MaterialGroup materialGroup) {
        this.materialGroup = materialGroup;
    }

    public StickerGroupRes() {}

    public boolean isSystem() {
        return isSystem;
    }

    public void setSystem(boolean system) {
        isSystem = system;
    }

    @Override
    public Bitmap getIconBitmap() {
        // The icon is always read by file name, whatever the inherited icon type is. On medium
        // phones the sampled asset loader is used with 2.
        if (RightVideoApplication.isMediumPhone)
            return BitmapLoader.getSampledAssetBitmap(getResources(), iconFileName, 2);
        else
            return BitmapLoader.loadBitmap(getResources(), iconFileName);
    }


}
