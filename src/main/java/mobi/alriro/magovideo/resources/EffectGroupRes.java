/*
 * Resource for one effect group in the group strip: it holds the group's icon and mask file names,
 * the item manager that lists the group's effects, and display flags. Icon and mask bitmaps are
 * decoded from storage files when the icon type is CACHE and from assets otherwise, at half
 * resolution on low-end phones.
 */
package mobi.alriro.magovideo.resources;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import bitmap.BitmapLoader;

import com.example.solnenex.bean.MaterialBgGroup;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.magovideo.application.RightVideoApplication;

public class EffectGroupRes extends WBRes {
	protected String maskFileName;
	private EffectItemMananger effectItemManager;
	private boolean isExpand;
	private MaterialBgGroup materialBgGroup;
	private int groupState;

	@Override
	public Bitmap getIconBitmap() {
		// On low-end phones, the icon is decoded with a sample size of 2.
		if (RightVideoApplication.isLowPhone) {
			return decodeCachedFile(iconFileName, 2);
		}
		return decodeCachedFile(iconFileName, 1);
	}
	private Bitmap decodeCachedFile(String fileName, int sampleSize) {
		// Only cached groups have their files in storage; the built-in groups' files are assets.
		if (getIconType() != LocationType.CACHE) {
			return BitmapLoader.getSampledAssetBitmap(getResources(), fileName, sampleSize);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 2 halves each side, so the bitmap holds a quarter of the pixels.
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(fileName, options);
	}
	/**
	 * The mask follows the icon type too, so it must be stored in the same place as the icon;
	 * EffectGroupManager passes the icon file as both.
	 */
	public Bitmap getMaskBitmap() {
		if (RightVideoApplication.isLowPhone) {
			return decodeCachedFile(maskFileName, 2);
		}
		return decodeCachedFile(maskFileName, 1);
	}
	public String getMaskFileName() {
		return maskFileName;
	}
	public void setMaskFileName(String maskFileName) {
		this.maskFileName = maskFileName;
	}
	public EffectItemMananger getEffectManager() {
		return effectItemManager;
	}
	public void setEffectManager(EffectItemMananger effectManager) {
		this.effectItemManager = effectManager;
	}
	public MaterialBgGroup getMaterialBgGroup() {
		return materialBgGroup;
	}
	public void setMaterialBgGroup(MaterialBgGroup materialBgGroup) {
		this.materialBgGroup = materialBgGroup;
	}
	public boolean isExpand() {
		return isExpand;
	}
	public void setExpand(boolean expand) {
		isExpand = expand;
	}
	public int getGroupState() {
		return groupState;
	}
	public void setGroupState(int groupState) {
		this.groupState = groupState;
	}
}
