package mobi.alriro.lib.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A resource that also carries a full-size image (background, sticker, texture) besides its icon.
 */
public class WBImageRes extends WBRes {

    /** How the image fills its area: tiled or scaled. */
    public enum FitType {
        TITLE, SCALE
    }

    protected LocationType imageType;
    protected String imageFileName;
    private FitType fitType;

    public LocationType getImageType() {
        return imageType;
    }

    public void setImageType(LocationType imageType) {
        this.imageType = imageType;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public FitType getFitType() {
        return fitType;
    }

    public void setFitType(FitType fitType) {
        this.fitType = fitType;
    }

    /**
     * The full-size image from where imageType says it lives; null when it has none.
     */
    public Bitmap getLocalImageBitmap() {
        if (imageType == null) {
            return null;
        }
        switch (imageType) {
            case ASSERT:
                return decodeAsset(imageFileName);
            case CACHE:
                return imageFileName == null ? null : BitmapFactory.decodeFile(imageFileName);
            default:
                return null;
        }
    }
}
