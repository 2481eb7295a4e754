/*
 * Describes one image resource entry that carries a frame file path, a material effect and name, a
 * target class and an integer state, alongside the icon fields inherited from WBImageRes. The
 * setters only store values; getIconBitmap is the only method with logic, and it picks where to
 * load the icon from by the inherited icon type.
 */
package mobi.alriro.magovideo.resources;

import android.graphics.Bitmap;

import bitmap.BitmapLoader;

import com.example.solnenex.bean.MaterialEffect;

import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.lib.resource.WBRes;

public class GifFrameRes extends WBImageRes{

    private int state;
    private String framePath;
    private MaterialEffect materialEffect;
    private String materialName;
    private Class targetClass;

    public Class getaClass() {
        return targetClass;
    }

    public void setaClass(Class targetClass) {
        this.targetClass = targetClass;
    }

    public GifFrameRes() {}

    public MaterialEffect getMaterialEffect() {
        return materialEffect;
    }

    public void setMaterialEffect(MaterialEffect materialEffect) {
        this.materialEffect = materialEffect;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    @Override
    public int getState() {
        return state;
    }
    @Override
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public Bitmap getIconBitmap() {
        // An icon ID of -1 together with a null file name means no icon was configured, so null is
        // returned before the location type is checked.
        if(iconFileName == null && iconID == -1){
            return null;
        }
        if(iconType == WBRes.LocationType.RES){
            return BitmapLoader.loadBitmap(getResources(),iconID);
        }else if(iconType == WBRes.LocationType.ASSERT){
            return BitmapLoader.getSampledAssetBitmap(getResources(),iconFileName,2);
        }else {
            return null;
        }
    }

    public String getFramePath() {
        return framePath;
    }

    public void setFramePath(String framePath) {
        this.framePath = framePath;
    }
}
