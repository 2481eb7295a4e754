package mobi.alriro.magovideo.resources;

import android.graphics.Bitmap;

/**
 * Plain-colour background (type COLOR). The colour int stands in for the image: the image asked
 * for is a small bitmap filled with it. As a group entry of the background list it also carries
 * the group's expanded (selected) flag.
 */
public class BgColorImageRes extends BgImageRes {

    private int color;
    private boolean isExpand;

    public BgColorImageRes() {
        setBgType(BgResType.COLOR);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    @Override
    public Bitmap getLocalImageBitmap() {
        Bitmap bmp = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        return bmp;
    }
}
