/*
 * Touch-animation resource that stores a Class object for callers and loads its icon from
 * iconFileName alone.
 */
package mobi.alriro.ffplayerlib.resource;

import android.graphics.Bitmap;

import bitmap.BitmapLoader;

import mobi.alriro.lib.resource.WBRes;

import player.AppGlobals;

/**
 * {@link WBRes} 的子类 标签 触屏动画
 */

public class TouchAnimRes extends WBRes {


    private  Class aClass;

    public Class getaClass() {
        return aClass;
    }

    public void setaClass(Class aClass) {
        this.aClass = aClass;
    }

    @Override
    public Bitmap getIconBitmap() {

        Bitmap bmp ;
        // iconType and iconID are ignored here: the icon always comes from iconFileName, sampled
        // with argument 2 while AppGlobals.ready is set.
        if(AppGlobals.ready){
            bmp = BitmapLoader.getSampledAssetBitmap(getResources(), iconFileName, 2);
        }else {
            bmp = BitmapLoader.loadBitmap(getResources(), iconFileName);
        }
        return bmp;
    }
}
