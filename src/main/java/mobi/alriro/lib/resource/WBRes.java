/*
 * Plain holder for a listed resource's display data, purchase link and download state, plus icon
 * loading. getIconBitmap decodes the icon on each call, from one of three places chosen by
 * iconType: a drawable id through the context's resources, an asset path, or a file path.
 * Subclasses reuse decodeAsset for their own images. A lookup with no location, no context for RES
 * or ASSERT, or no path returns null.
 */
package mobi.alriro.lib.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import mobi.alriro.lib.resource.buy.BuyMaterial;

/**
 * A resource shown in a list (sticker, effect, background, music ...): its name, its icon and
 * where the icon lives, its purchase material and its download state.
 */
public class WBRes {

    /** Where a file of the resource lives: in the app's resources, its assets or on disk. */
    public enum LocationType {
        RES, ASSERT, CACHE
    }

    /**
     * Needed for RES and ASSERT lookups; without it getResources gives null, and both of those
     * lookups return null.
     */
    protected Context context;
    protected String name;
    protected String iconFileName;
    protected LocationType iconType;
    /**
     * Read only by the RES branch. This class has no setter for it, so it is set directly by
     * subclasses or same-package code.
     */
    protected int iconID;
    private int colorIcon;
    private boolean isNewValue;
    private BuyMaterial buyMaterial;
    private String buyName;
    private boolean freeUse;
    private int state;
    private int progress;
    private String json;
    private String materialId;
    /**
     * A Long, so it starts out null until a group is set.
     */
    private Long groupId;

    public void setContext(Context context) {
        this.context = context;
    }

    public Resources getResources() {
        return context == null ? null : context.getResources();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconFileName() {
        return iconFileName;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    public LocationType getIconType() {
        return iconType;
    }

    public void setIconType(LocationType iconType) {
        this.iconType = iconType;
    }

    public int getColorIcon() {
        return colorIcon;
    }

    public void setColorIcon(int colorIcon) {
        this.colorIcon = colorIcon;
    }

    public boolean getIsNewValue() {
        return isNewValue;
    }

    public void setIsNewValue(boolean isNewValue) {
        this.isNewValue = isNewValue;
    }

    public BuyMaterial getBuyMaterial() {
        return buyMaterial;
    }

    public void setBuyMaterial(BuyMaterial buyMaterial) {
        this.buyMaterial = buyMaterial;
    }

    public String getBuyName() {
        return buyName;
    }

    public void setBuyName(String buyName) {
        this.buyName = buyName;
    }

    public boolean isFreeUse() {
        return freeUse;
    }

    public void setFreeUse(boolean freeUse) {
        this.freeUse = freeUse;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    /**
     * The icon from where iconType says it lives; null when it has no location or can't be read.
     */
    public Bitmap getIconBitmap() {
        if (iconType == null) {
            return null;
        }
        // Nothing is cached: each call decodes a new Bitmap and hands it to the caller.
        switch (iconType) {
            case RES:
                return getResources() == null ? null : BitmapFactory.decodeResource(getResources(), iconID);
            case ASSERT:
                return decodeAsset(iconFileName);
            case CACHE:
                return iconFileName == null ? null : BitmapFactory.decodeFile(iconFileName);
            default:
                return null;
        }
    }

    protected Bitmap decodeAsset(String assetPath) {
        if (getResources() == null || assetPath == null) {
            return null;
        }
        // try-with-resources closes the asset stream whether decoding succeeds or not. A missing
        // asset raises IOException and yields null, and data that is not an image gives null from
        // decodeStream.
        try (InputStream in = getResources().getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
