/*
 * Maps a MaterialTypeEnum constant to a new, empty MaterialInfo subtype for stickers, fonts or
 * filters.
 */
package com.example.solnenex.bean;

public class MaterialFactory {
    /**
     * Any constant without a case returns null, and a null type throws NullPointerException at the
     * switch.
     */
    public static MaterialInfo getMaterial(MaterialTypeEnum type) {
        switch (type) {
            case STICKER:
                return new MaterialBitmap();
            case FONT:
                return new MaterialFont();
            case FIlTER:
                return new MaterialFilter();
        }
        return null;
    }
}
