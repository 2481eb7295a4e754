/*
 * Base for effect item managers that turn one MaterialEffectGroup into a list of selectable
 * resources. A subclass assigns the context and the list, sets the group, then calls initData.
 * initData sorts the group's effects by sort value and builds, for each one, a FilterRes when the
 * group is a GL group, or else a GifFrameRes for effect type "2" and a TouchAnimRes for any other
 * type. A free or paid variant is chosen by the effect's permission. Every item gets the group's
 * background colour and a state code worked out from purchase, expiry and download status.
 */
package mobi.alriro.magovideo.resources;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.example.solnenex.bean.MaterialEffect;
import com.example.solnenex.bean.MaterialEffectGroup;
import com.example.solnenex.utils.calculate.GsonHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.FilterRes;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterialManager;
import mobi.alriro.magovideo.resources.effect.EffectGroupManagerFactory;

import common.ExpiryCalculator;

import app.storage.FileUtils;
import app.storage.StorageDirs;

public abstract class EffectGroupItemManager extends EffectItemMananger {

	/**
	 * Group whose effects initData turns into resources; set through setMaterialEffectGroup.
	 */
	protected MaterialEffectGroup materialEffectGroup;
	/**
	 * Rebuilt by initData, which clears it first; this class never creates it, so a subclass must.
	 */
	protected List<WBRes> resList;
	protected Context context;


	/**
	 * Free GIF-frame item: the buy name argument is stored as the material name, and no buy
	 * material is attached.
	 */
	private GifFrameRes initGifSDCardItem(String name, String iconFileName, Class aClass, String buyName, MaterialEffect materialEffect, String bgColor, int state) {
		GifFrameRes gifFrameRes = new GifFrameRes();
		gifFrameRes.setContext(context);
		gifFrameRes.setName(name);
		gifFrameRes.setaClass(aClass);
		gifFrameRes.setIconFileName(iconFileName);
		gifFrameRes.setMaterialName(buyName);
		gifFrameRes.setMaterialEffect(materialEffect);
		gifFrameRes.setIconType(WBRes.LocationType.CACHE);
		// Color.parseColor throws IllegalArgumentException for a colour string it cannot read,
		// e.g. one without the leading #.
		gifFrameRes.setColorIcon(Color.parseColor(bgColor));
		gifFrameRes.setFramePath(materialEffect.getFramePath());
		gifFrameRes.setState(state);
		return gifFrameRes;
	}

	/**
	 * Paid GIF-frame item: it also records the buy name, a buy material created from that name and
	 * the free-use flag.
	 */
	private GifFrameRes initGifSDCardItem(String name, String iconFileName, Class aClass, String buyName, String materialName, MaterialEffect materialEffect, String bgColor,boolean freeUse,int state) {
		GifFrameRes gifFrameRes = new GifFrameRes();
		gifFrameRes.setContext(context);
		gifFrameRes.setName(name);
		gifFrameRes.setaClass(aClass);
		gifFrameRes.setIconFileName(iconFileName);
		gifFrameRes.setIconType(WBRes.LocationType.CACHE);
		gifFrameRes.setBuyName(buyName);
		gifFrameRes.setMaterialName(materialName);
		gifFrameRes.setMaterialEffect(materialEffect);
		gifFrameRes.setBuyMaterial(BuyMaterialManager.getInstance().createBuyMaterial(buyName));
		gifFrameRes.setColorIcon(Color.parseColor(bgColor));
		gifFrameRes.setState(state);
		gifFrameRes.setFramePath(materialEffect.getFramePath());
		gifFrameRes.setFreeUse(freeUse);
		return gifFrameRes;
	}

	/**
	 * Free touch-animation item; unlike the GIF items it carries no frame path.
	 */
	private WBRes initSDCardAssetItem(String name, String iconFileName, Class aClass, String materialName, MaterialEffect materialEffect, String bgColor,int state) {
		TouchAnimRes touchAnimRes=new TouchAnimRes();
		touchAnimRes.setContext(context);
		touchAnimRes.setName(name);
		touchAnimRes.setaClass(aClass);
		touchAnimRes.setIconFileName(iconFileName);
		touchAnimRes.setMaterialName(materialName);
		touchAnimRes.setMaterialEffect(materialEffect);
		touchAnimRes.setIconType(WBRes.LocationType.CACHE);
		touchAnimRes.setColorIcon(Color.parseColor(bgColor));
		touchAnimRes.setState(state);
		return touchAnimRes;
	}


	private WBRes initSDCardAssetItem(String name, String iconFileName, Class aClass, String buyName, String materialName, MaterialEffect materialEffect, String bgColor,boolean freeUse,int state) {
		TouchAnimRes touchAnimRes=new TouchAnimRes();
		touchAnimRes.setContext(context);
		touchAnimRes.setName(name);
		touchAnimRes.setaClass(aClass);
		touchAnimRes.setIconFileName(iconFileName);
		touchAnimRes.setIconType(WBRes.LocationType.CACHE);
		touchAnimRes.setBuyName(buyName);
		touchAnimRes.setMaterialName(materialName);
		touchAnimRes.setMaterialEffect(materialEffect);
		touchAnimRes.setBuyMaterial(BuyMaterialManager.getInstance().createBuyMaterial(buyName));
		touchAnimRes.setColorIcon(Color.parseColor(bgColor));
		touchAnimRes.setState(state);
		touchAnimRes.setFreeUse(freeUse);
		return touchAnimRes;
	}


	public MaterialEffectGroup getMaterialEffectGroup() {
		return materialEffectGroup;
	}

	/**
	 * Clearing comes first, so a null group or one with no effects leaves an empty list rather
	 * than the old items.
	 */
	public void initData() {
		resList.clear();
		if (materialEffectGroup == null ||
				materialEffectGroup.getStickerMaterialDtos() == null ||
				materialEffectGroup.getStickerMaterialDtos().size() < 1) {
			return;
		}
		MaterialEffect materialEffect=null;
		String bgColor = materialEffectGroup.getBgColor();
		List<MaterialEffect> list = materialEffectGroup.getStickerMaterialDtos();
		// The sort reorders the group's own effect list in place, ascending by sort value.
		Collections.sort(list, new MyComparator());
		if(TextUtils.isEmpty(bgColor)){
			bgColor="#EDEDED";
		}
		for (MaterialEffect materialEffect1 : list) {
				materialEffect=materialEffect1;
            // Local copy of the material: the media material directory plus the effect's relative
            // path.
            String materialPath = new StringBuffer(StorageDirs.getMediaDirs().getMaterialDir(context)).append("/").append(materialEffect.getMaterialPath()).toString();
            boolean notOverdue = !isOverdue(materialEffectGroup);
			boolean isDownMaterial=false;
			// A non-GL effect counts as downloaded only when its material file exists; a GL effect
			// always counts as downloaded.
			if(!"1".equals(materialEffectGroup.getIsGl())) {
				isDownMaterial=FileUtils.exists(materialPath);
			}else {
				if ("2".equals(materialEffect.getEffectType())) {
					"1".equals(materialEffect.getEffectHasMaterial());
				}
				isDownMaterial=true;
			}
            // State codes: 3 for bought, unexpired, downloaded and a positive insert time; 5 or 6
            // for bought but expired, with or without the material; 7 for any other downloaded
            // case; else 0. E.g. a bought, unexpired, downloaded group with insert time 0 gets 7.
            int state = 0;
			if (materialEffectGroup.isBuy() && notOverdue && isDownMaterial && materialEffectGroup.getInsertTime()>0) {
				state = 3;
            } else if (materialEffectGroup.isBuy() && !notOverdue){
				if(isDownMaterial){
                state = 5;}else {
					state = 6;
				}
			}else  if (isDownMaterial) {
                state = 7;
            }
             // Effects with no permission are skipped, and permissions other than 01 and 02 match
             // no case and add nothing.
             if(TextUtils.isEmpty(materialEffect.getPermission()))continue;
            switch (materialEffect.getPermission()){
				// Permission 01 builds free items.
				case "01":
					if("1".equals(materialEffectGroup.getIsGl())) {
						GPUFilterType gpuFilterType =EffectGroupManagerFactory.getGPUFilterType(materialEffect.getClassName());
						// The whole effect is stored on the filter as JSON.
						String effectJson= GsonHelper.toJson(materialEffect);
						FilterRes filterRes = initSDCardFilterItem(context, materialEffect.getMaterialName(), materialEffect.getIconUrl(),gpuFilterType, bgColor,state,effectJson);
						resList.add(filterRes);
					}
					else {
						Class aClass = EffectGroupManagerFactory.getEffectClassName(materialEffect.getClassName());
						if ("2".equals(materialEffect.getEffectType())) {
							GifFrameRes gifFrameRes = initGifSDCardItem(materialEffect.getMaterialName(), materialEffect.getIconUrl(), aClass, materialEffect.getMaterialName(),materialEffect, bgColor,state);
							resList.add(gifFrameRes);

						} else {
							WBRes res = initSDCardAssetItem(materialEffect.getMaterialName(), materialEffect.getIconUrl(), aClass, materialEffect.getMaterialName(),materialEffect,  bgColor,state);
							resList.add(res);
						}
					}
                    break;
                // Permission 02 builds paid items, marked free to use while the group is bought
                // and not expired.
                case "02":
                    boolean freeUse=false;
                    if(materialEffectGroup.isBuy()&&notOverdue){
                        freeUse=true;
                    }
						if("1".equals(materialEffectGroup.getIsGl())) {
							GPUFilterType gpuFilterType =EffectGroupManagerFactory.getGPUFilterType(materialEffect.getClassName());
							String effectJson=GsonHelper.toJson(materialEffect);
							// GL paid filters use the fixed buy name buy_name and non-GL paid
							// items buy_touch; the buy material is created from that name.
							FilterRes filterRes = initSDCardFilterItem(context, materialEffect.getMaterialName(), materialEffect.getIconUrl(), gpuFilterType, "buy_name", bgColor, freeUse,state,effectJson);
							resList.add(filterRes);
						}
						else {
							Class aClass = EffectGroupManagerFactory.getEffectClassName(materialEffect.getClassName());
							if ("2".equals(materialEffect.getEffectType())) {
								GifFrameRes gifFrameRes = initGifSDCardItem(materialEffect.getMaterialName(), materialEffect.getIconUrl(), aClass, "buy_touch", materialEffect.getMaterialName(),materialEffect, bgColor, freeUse,state);
								resList.add(gifFrameRes);

							} else {
								WBRes res = initSDCardAssetItem(materialEffect.getMaterialName(), materialEffect.getIconUrl(), aClass, "buy_touch", materialEffect.getMaterialName(),materialEffect, bgColor, freeUse,state);
								resList.add(res);
							}
						}
						break;
			}
		}
	}
	/**
	 * Paid filter item; a state of 0 is stored as 7, the downloaded code, in line with GL effects
	 * always counting as downloaded.
	 */
	protected FilterRes initSDCardFilterItem(Context context, String name, String iconUrl, GPUFilterType gpuFilterType, String buyName, String bgColor, boolean freeUse,int state,String json) {
		FilterRes filterRes = new FilterRes();
		filterRes.setContext(context);
		filterRes.setName(name);
		filterRes.setIconType(WBRes.LocationType.CACHE);
		filterRes.setIconFileName(iconUrl);
		filterRes.setGpuFilterType(gpuFilterType);
		filterRes.setBuyName(buyName);
		filterRes.setColorIcon(Color.parseColor(bgColor));
		filterRes.setBuyMaterial(BuyMaterialManager.getInstance().createBuyMaterial(buyName));
		if(state==0){
		filterRes.setState(7);
		}
		else {
			filterRes.setState(state);
		}
		filterRes.setFreeUse(freeUse);
		filterRes.setJson(json);
		return filterRes;
	}
	/**
	 * Free filter item with no buy name, buy material or free-use flag; state 0 is likewise stored
	 * as 7.
	 */
	protected FilterRes initSDCardFilterItem(Context context, String name, String iconUrl, GPUFilterType gpuFilterType, String bgColor,int state,String json) {
		FilterRes filterRes = new FilterRes();
		filterRes.setContext(context);
		filterRes.setName(name);
		filterRes.setIconType(WBRes.LocationType.CACHE);
		filterRes.setIconFileName(iconUrl);
		filterRes.setGpuFilterType(gpuFilterType);
		filterRes.setColorIcon(Color.parseColor(bgColor));
		if(state==0){
			filterRes.setState(7);
		}
		else {
			filterRes.setState(state);
		}
		filterRes.setJson(json);
		return filterRes;
	}
	//是否过期
	protected boolean isOverdue(MaterialEffectGroup materialEffectGroup) {
		// A null group counts as not expired; otherwise ExpiryCalculator decides from the group's
		// start time and number of use days.
		if (materialEffectGroup == null) {
			return false;
		}
		return ExpiryCalculator.isExpired(materialEffectGroup.getStartTime(), materialEffectGroup.getUseDays());
	}

	public void setMaterialEffectGroup(MaterialEffectGroup materialEffectGroup) {
		this.materialEffectGroup = materialEffectGroup;
	}
	/**
	 * Orders effects by ascending sort value, giving the display order of the items.
	 */
	class MyComparator implements Comparator<MaterialEffect> {
		@Override
		public int compare(MaterialEffect p1, MaterialEffect p2) {
			if (p1.getSort() < p2.getSort()) {
				return -1;
			} else if (p1.getSort() > p2.getSort()) {
				return 1;
			} else {
				return 0;
			}
		}
	}
}
