/*
 * Texture resource that stores filter settings (an int type, a GPUFilterType and an array of
 * filter paths), one color and a start and end color, each through plain getters and setters.
 * getIconBitmap picks id-based or asset-based loading from the inherited icon fields.
 */
package mobi.alriro.ffplayerlib.resource;

import android.graphics.Bitmap;

import bitmap.BitmapLoader;

import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;

import player.AppGlobals;

/**
 * {@link WBRes} 的子类 标签 纹理
 */


public class  TextureRes extends WBRes {

    private int filterType;

    private String[] filterPaths;

    private int color;
    private  GPUFilterType gpuFilterType;

    private int colorStart; // 开始颜色
    private int colorEnd; // 结束颜色

    public int getFilterType() {
        return filterType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    /**
     * Returns the stored array itself, so a caller's changes to its elements show through this
     * resource.
     */
    public String[] getFilterPaths() {
        return filterPaths;
    }

    public void setFilterPaths(String[] filterPaths) {
        this.filterPaths = filterPaths;
    }


    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColorStart() {
        return colorStart;
    }

    public void setColorStart(int colorStart) {
        this.colorStart = colorStart;
    }

    public int getColorEnd() {
        return colorEnd;
    }

    public void setColorEnd(int colorEnd) {
        this.colorEnd = colorEnd;
    }

    @Override
    public Bitmap getIconBitmap()  {
        // A null file name together with the -1 id means no icon, so null is returned before
        // iconType is checked.
        if(iconFileName == null && iconID == -1) return null;

        if(iconType == WBRes.LocationType.RES){
            return BitmapLoader.loadBitmap(getResources(), iconID);
        }else if(iconType == WBRes.LocationType.ASSERT){
            Bitmap bmp;
            // While AppGlobals.ready is set the asset icon is loaded through the sampled loader
            // with argument 2; otherwise it is read with the plain loader.
            if(AppGlobals.ready){
                bmp = BitmapLoader.getSampledAssetBitmap(getResources(), iconFileName, 2);
            }else {
                bmp = BitmapLoader.loadBitmap(getResources(), iconFileName);
            }
            return bmp;
        }

        // Location types other than RES and ASSERT give null.
        return null;
    }

    public GPUFilterType getGpuFilterType() {
        return gpuFilterType;
    }

    public void setGpuFilterType(GPUFilterType gpuFilterType) {
        this.gpuFilterType = gpuFilterType;
    }

}
