/*
 * A font resource that either carries a ready Typeface or names a font file to load from assets or
 * from disk, according to its location type.
 */
package mobi.alriro.lib.instatextview.resource;

import android.content.Context;
import android.graphics.Typeface;

import mobi.alriro.lib.resource.WBRes;

/**
 * 字体资源：系统字体，或assets/磁盘上的字体文件
 */
public class FontRes extends WBRes {
    private LocationType locationType;
    private String fontFileName;
    private Typeface typeface;

    public LocationType getLocationType() {
        return locationType;
    }

    public void setLocationType(LocationType locationType) {
        this.locationType = locationType;
    }

    public String getFontFileName() {
        return fontFileName;
    }

    public void setFontFileName(String fontFileName) {
        this.fontFileName = fontFileName;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * 字体只创建一次，之后返回同一个对象，以便按对象比较字体
     */
    public Typeface getFontTypeface(Context context) {
        // Loads only when nothing is cached. A load that throws is logged and leaves typeface
        // null, which then falls back to Typeface.DEFAULT; that value is cached, so the file is
        // not tried again. RES entries without a set typeface also end up as DEFAULT.
        if (typeface == null && fontFileName != null) {
            try {
                if (locationType == LocationType.ASSERT) {
                    typeface = Typeface.createFromAsset(context.getAssets(), fontFileName);
                } else if (locationType == LocationType.CACHE) {
                    typeface = Typeface.createFromFile(fontFileName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (typeface == null) {
            typeface = Typeface.DEFAULT;
        }
        return typeface;
    }
}
