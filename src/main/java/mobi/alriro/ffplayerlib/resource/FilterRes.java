/*
 * Downloadable filter resource. Its file locations come from its group name and name, and it
 * exposes icon loading plus filter type, color and GPU filter type fields. A filter in the group
 * "original" always counts as present locally.
 */
package mobi.alriro.ffplayerlib.resource;

import android.graphics.Bitmap;

import bitmap.BitmapLoader;

import java.io.File;

import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;

import player.AppGlobals;

public class FilterRes extends OnlineRes {
	/**
	 * 滤镜资源
	 */
	private int filterType;
	private int color;
	private GPUFilterType gpuFilterType;

	@Override
	protected String createOnlineUrl(String accountId) {
		// The group name is lowercased and used as a folder; the name plus ".png" is the file.
		return "https://media-assets.example/material/filter/"+getGroupName().toLowerCase()+"/original/"+getName()+".png";

	}

	@Override
	protected String createLocalFilePath(String localFilePath) {
		// The filter directory is created before the path is returned. Example: base "cache/",
		// group "Retro", name "r1" gives "cache/filter/retro_r1.png".
		File fl=new File(localFilePath+"filter/");
		if (!fl.exists()){
			fl.mkdirs();
		}

		return localFilePath+"filter/"+getGroupName().toLowerCase()+"_"+getName()+".png";
	}

	@Override
	public boolean isLocalFileExists() {
		// Matches "original" in any letter case and skips the file check.
		if ("original".equalsIgnoreCase(getGroupName())){
			return true;
		}
		return super.isLocalFileExists();
	}

	@Override
	public Bitmap getIconBitmap() {
		// Returns null when there is neither a file name nor an id. RES loads by id. ASSERT
		// samples at 2 once AppGlobals.ready is set and loads at full size before that. Any other
		// type returns null.
		if(iconFileName==null && iconID==-1) {
			return null;
		} else if(iconType== WBRes.LocationType.RES){
			return BitmapLoader.loadBitmap(getResources(), iconID);
		} else if(iconType== WBRes.LocationType.ASSERT){
			if (AppGlobals.ready) {
				return BitmapLoader.getSampledAssetBitmap(getResources(), iconFileName, 2);
			}else {
				return BitmapLoader.loadBitmap(getResources(),iconFileName);
			}
		} else {
			return null;
		}
	}

	public int getFilterType() {
        return filterType;
    }

	public void setFilterType(int filterType) {
        this.filterType = filterType;

    }

	public void setColor(int color) {
		this.color = color;
	}
	
	public int getColor(){
		return color;
	}

	public GPUFilterType getGpuFilterType() {
		return gpuFilterType;
	}

	public void setGpuFilterType(GPUFilterType gpuFilterType) {
		this.gpuFilterType = gpuFilterType;
	}
}
