/*
 * Holds one touch-animation entry: a list of paths, the MaterialTouch it was built from, a
 * material effect and name, a target class and an integer state, plus the inherited icon fields.
 * TouchEffectItemManager fills these through the setters. getIconBitmap chooses the icon loader by
 * phone tier.
 */
package mobi.alriro.magovideo.resources;

import android.graphics.Bitmap;

import bitmap.BitmapLoader;

import com.example.solnenex.bean.MaterialEffect;
import com.example.solnenex.bean.MaterialTouch;

import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.magovideo.application.RightVideoApplication;

public class TouchAnimRes extends WBRes{
    /**
     * TouchEffectItemManager sets this to 0, 3, 5, 6 or 7 from the group's buy, expiry and file
     * checks.
     */
    private int state;
    private List<String> paths;
    private MaterialEffect materialEffect;
    private String materialName;
    private MaterialTouch materialTouch;
    private Class targetClass;

    public TouchAnimRes() {}

    public Class getaClass() {
        return targetClass;
    }

    public void setaClass(Class targetClass) {
        this.targetClass = targetClass;
    }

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

    public MaterialTouch getMaterialTouch() {
        return materialTouch;
    }

    public void setMaterialTouch(MaterialTouch materialTouch) {
        this.materialTouch = materialTouch;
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
        // The icon is read by file name whatever the inherited icon type is, so entries typed
        // CACHE also go through these loaders. Medium phones use the sampled asset loader with 2.
        if (RightVideoApplication.isMediumPhone)
            return BitmapLoader.getSampledAssetBitmap(getResources(), iconFileName, 2);
        else
            return BitmapLoader.loadBitmap(getResources(), iconFileName);
    }

    public List<String> getPaths() {
        return paths;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }
}
