/*
 * Singleton that keeps the effect groups loaded from the network and the EffectGroupRes entries an
 * EffectGroupView shows. initData shows groups already in memory at once, or loads them through
 * MaterialGroupLoader. showData then sorts the groups newest first by insert time, asks
 * EffectGroupManagerFactory for each group's item manager, builds one entry per group and
 * refreshes the view, or shows its error state when there are no groups. updateData and
 * updateMaterialGroup copy purchase and time fields into the matching group in memory.
 */
package mobi.alriro.magovideo.resources;

import callback.LoadCallback;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import app.material.MaterialGroupLoader;

import com.example.solnenex.bean.MaterialEffect;
import com.example.solnenex.bean.MaterialEffectGroup;
import com.example.solnenex.bean.MaterialGroup;
import com.example.solnenex.bean.Resource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.magovideo.resources.effect.EffectGroupManagerFactory;
import mobi.alriro.magovideo.widgets.EffectGroupView;

public class EffectGroupManager implements WBManager {
	private Context context;
	private List<MaterialEffectGroup> materialGroups;
	private List<EffectGroupRes> groupResList;
	private EffectGroupView effectGroupView;
	/**
	 * Single shared instance; the context from the first getInstance call is kept for every later
	 * caller.
	 */
	private static EffectGroupManager effectGroupManager;

	private EffectGroupManager(Context context) {
		this.context = context;
		groupResList = new ArrayList<>();
	}
	public static EffectGroupManager getInstance(Context context) {
		if (effectGroupManager == null) {
			effectGroupManager = new EffectGroupManager(context);
		}
		return effectGroupManager;
	}
	/**
	 * Loads asynchronously: on error any groups already in memory are shown, and on success the
	 * result replaces them and is shown only when a view is attached.
	 */
	private void getNetWorkData() {
		try {
			MaterialGroupLoader.getInstance().loadGroups(context, new LoadCallback() {
				@Override
				public void onError(String error) {
					super.onError(error);
					showData(EffectGroupManager.this.context, EffectGroupManager.this.effectGroupView);
				}

				@Override
				public void onSuccess(Object result) {
					// The loader's result is cast unchecked to a list of groups.
					materialGroups = (List<MaterialEffectGroup>) result;
					if (EffectGroupManager.this.effectGroupView != null) {
						showData(EffectGroupManager.this.context, EffectGroupManager.this.effectGroupView);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Group entry whose icon is read from the app's assets.
	 */
	private EffectGroupRes initResItem(Context context, String name, String iconUrl, String maskFileName, EffectItemMananger effectMananger, int color) {
		EffectGroupRes res = new EffectGroupRes();
		res.setContext(context);
		res.setName(name);
		res.setIconType(WBRes.LocationType.ASSERT);
		res.setIconFileName(iconUrl);
		res.setEffectManager(effectMananger);
		res.setColorIcon(color);
		res.setMaskFileName(maskFileName);
		return res;
	}

	/**
	 * Group entry whose icon and mask are storage files; showData passes the icon URL as the mask
	 * too.
	 */
	private EffectGroupRes initSDCardResItem(Context context, String name, String iconUrl, String maskFileName, EffectItemMananger effectMananger, int color) {
		EffectGroupRes res = new EffectGroupRes();
		res.setContext(context);
		res.setName(name);
		res.setIconType(WBRes.LocationType.CACHE);
		res.setIconFileName(iconUrl);
		res.setColorIcon(color);
		res.setMaskFileName(maskFileName);
		res.setEffectManager(effectMananger);
		return res;
	}

	private void showData(Context context, EffectGroupView effectGroupView) {
		groupResList.clear();
		EffectItemMananger effectItemManager=null;
		// With no groups the view shows its error state and the entry list stays empty.
		if (materialGroups != null && materialGroups.size() > 0){
			// Compares insert times the other way round, so the newest group comes first.
			Collections.sort(materialGroups, new Comparator<MaterialGroup>() {
				@Override
				public int compare(MaterialGroup materialGroup, MaterialGroup other) {
					return other.getInsertTime().compareTo(materialGroup.getInsertTime());
				}
			});
			int size = materialGroups.size();
			for (int i = 0; i < size; i++) {
				MaterialEffectGroup group = materialGroups.get(i);
				// Groups the factory maps to no manager are left out, so entry indexes need not
				// match group indexes.
				effectItemManager = EffectGroupManagerFactory.getEffectItemManager(group.getClassName(),context,group);
				if(effectItemManager==null)continue;
				// Light grey is the colour when the group gives none.
				int color= Color.parseColor("#EDEDED");
				if(!TextUtils.isEmpty(group.getBgColor())){
					color=Color.parseColor(group.getBgColor());
				}
				EffectGroupRes t = initSDCardResItem(context, group.getGroupName(), group.getIconUrl(), group.getIconUrl(), effectItemManager, color);
				groupResList.add(t);
			}
			if (effectGroupView != null) {
				effectGroupView.refreshData();
			}
		}else {
			if(effectGroupView!=null) {
				effectGroupView.showErrorData();
			}
		}
	}
	@Override
	public int getCount() {
		return groupResList.size();
	}
	/**
	 * Scans every group and returns the last one with that id, or null when none matches or
	 * nothing is loaded.
	 */
	public MaterialEffectGroup getMaterialGroupById(long groupId) {
		if (materialGroups == null || materialGroups.size() < 1) {
			return null;
		}
		MaterialEffectGroup group = null;
		for (int i = 0; i < materialGroups.size(); i++) {
			if (materialGroups.get(i).getGroupId().longValue() == groupId) {
				group = materialGroups.get(i);

			}
		}
		return group;
	}
	@Override
	public WBRes getRes(int index) {
		return groupResList.get(index);
	}
	@Override
	public WBRes getRes(String name) {
		return null;
	}
	/**
	 * The view is kept so a later network result can refresh it; groups already in memory are
	 * shown without a reload.
	 */
	public void initData(Context context, EffectGroupView effectGroupView) {
		this.effectGroupView = effectGroupView;
		if (materialGroups != null && materialGroups.size() > 0) {
			showData(context, this.effectGroupView);
		} else {
			getNetWorkData();
		}
	}
	@Override
	public boolean isRes(String name) {
		return false;
	}

	/**
	 * Reloads from the loader whether or not groups are already in memory.
	 */
	public void refreshAllData() {
		getNetWorkData();
	}
	/**
	 * Copies purchase state and times into the in-memory group with the same id and marks the
	 * first resource of the matching effect as downloaded; the entries are not rebuilt here, and
	 * nothing happens before groups are loaded.
	 */
	public void updateData(MaterialEffectGroup materialEffectGroup, MaterialEffect effect) {
		if (materialGroups == null || materialGroups.size() < 1) {
			return;
		}
		int size = materialGroups.size();
		for (int i = 0; i < size; i++) {
			if (materialEffectGroup.getGroupId().equals(materialGroups.get(i).getGroupId())) {
				materialGroups.get(i).setInsertTime(materialEffectGroup.getInsertTime());
				materialGroups.get(i).setUseDays(materialEffectGroup.getUseDays());
				materialGroups.get(i).setStartTime(materialEffectGroup.getStartTime());
				materialGroups.get(i).setBuy(materialEffectGroup.isBuy());
				List<MaterialEffect> materialsDtos = materialGroups.get(i).getStickerMaterialDtos();
				if (materialsDtos != null && materialsDtos.size() > 0) {
					int len = materialsDtos.size();
					for (int j = 0; j < len; j++) {
						MaterialEffect stickerMaterial = materialsDtos.get(j);
						if (stickerMaterial.getMaterialId().equals(effect.getMaterialId())) {
							((Resource) stickerMaterial.getResourceDtos().get(0)).setDownState(true);
						}
					}
				}
			}
		}
	}
	/**
	 * Copies the same purchase and time fields as updateData without touching any effect.
	 */
	public void updateMaterialGroup(MaterialEffectGroup materialGroup) {
		if (materialGroups == null || materialGroups.size() < 1) {
			return;
		}
		int size = materialGroups.size();
		for (int i = 0; i < size; i++) {
			if (materialGroup.getGroupId().equals(materialGroups.get(i).getGroupId())) {
				materialGroups.get(i).setUseDays(materialGroup.getUseDays());
				materialGroups.get(i).setStartTime(materialGroup.getStartTime());
				materialGroups.get(i).setInsertTime(materialGroup.getInsertTime());
				materialGroups.get(i).setBuy(materialGroup.isBuy());
			}
		}
	}
}
