/*
 * Turns one background group into a list of background resources whose files sit in the app's
 * media storage. The constructor first sorts the group's items by their sort value. For each item
 * it then works out a state code from the group's purchase flag, its expiry and whether the file
 * is on disk. Based on the group's permission, it builds either a plain BgImageRes or a
 * purchasable tile resource. Lookups by index or name read that list, which is not changed after
 * construction.
 */
package mobi.alriro.magovideo.resources.bg;

import android.content.Context;
import android.graphics.Color;

import app.material.MaterialUrls;

import com.example.solnenex.bean.MaterialBg;
import com.example.solnenex.bean.MaterialBgGroup;
import com.example.solnenex.bean.Resource;
import com.example.solnenex.utils.calculate.GsonHelper;
import com.example.solnenex.utils.calculate.Md5Utils;

import app.storage.FileUtils;
import app.storage.StorageDirs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.lib.resource.buy.BuyMaterialManager;
import mobi.alriro.magovideo.resources.BgImageRes;
import mobi.alriro.magovideo.resources.BgResType;
import mobi.alriro.magovideo.resources.BgTileImageRes;
import mobi.alriro.magovideo.resources.EffectItemMananger;

import common.ExpiryCalculator;

public class SdcardBgManager extends EffectItemMananger {
	private List<WBRes> resList = new ArrayList<WBRes>();
	private Context context;

	public SdcardBgManager(Context context, MaterialBgGroup materialBgGroup) {
		this.context = context;
		resList.clear();
		List<MaterialBg> stickerMaterialDtos = materialBgGroup
				.getStickerMaterialDtos();
		// A null or empty item list leaves resList empty, so getCount returns 0 and getRes(int)
		// returns null.
		if (stickerMaterialDtos != null && stickerMaterialDtos.size() > 0) {
			// Sorts the list returned by getStickerMaterialDtos in place, in ascending order of
			// getSort.
			Collections.sort(stickerMaterialDtos, new MyComparator());
			int size = stickerMaterialDtos.size();
			boolean isDown = false;
			int state = 0;
			for (int i = 0; i < size; i++) {
				MaterialBg bg = stickerMaterialDtos.get(i);
				String bgPath = getBgResourcePath(bg);
				Resource resource = bg.getResource();
				// This local holds true when the group is not expired, because it negates
				// isOverdue. The branches below test this local value.
				boolean isOverdue = !isOverdue(materialBgGroup);
				isDown = resource.getDownState();
				// An item counts as downloaded only when its resource reports it and the file also
				// exists at the computed path.
				isDown = isDown && FileUtils.exists(getBgResourcePath(bg));
				// Example: take a group that is bought, not expired and downloaded, with
				// insertTime 0. It fails this test on insertTime and fails the next test because
				// the local value is true. It ends in the last branch with state 7.
				if (materialBgGroup.isBuy() && isOverdue == true && isDown
						&& materialBgGroup.getInsertTime() > 0) {
					state = 3;
				} else if (materialBgGroup.isBuy() && isOverdue == false) {
					if (isDown) {
						state = 5;
					} else {
						state = 6;
					}
				} else {
					if (isDown) {
						state = 7;
					} else {
						state = 0;
					}
				}
				// Permission "01" builds a resource with no purchase data. Any other permission
				// adds the "buy_bg" BuyMaterial and marks free use when the group is bought and
				// not expired.
				if (materialBgGroup.getPermission().equals("01")) {
					// Each name is "0" followed by the one-based position after sorting, so the
					// first item is "01" and the twelfth is "012".
					resList.add(initSdcardItem(bg.getGroupName(),
							"0" + (i + 1), bg.getIconUrl(), bgPath,
							BgResType.TILE, materialBgGroup.getBgColor(),
							bg, state));
				} else {
					boolean isVip = false;
					if (materialBgGroup.isBuy() && isOverdue == true) {
						isVip = true;
					} else {
						isVip = false;
					}
					resList.add(initSdcardItem(bg.getGroupName(),
							"0" + (i + 1), bg.getIconUrl(), bgPath,
							BgResType.TILE, "buy_bg", materialBgGroup.getBgColor(),
							bg, isVip, state));
				}
			}
		}

	}

	// bg资源路径
	private String getBgResourcePath(MaterialBg bg) {
		// The file name is the Md5Utils.md5 result of the original background URL, which is built
		// from the content URL and the group name. The file is placed in the group's folder under
		// the media directories.
		String md5 = Md5Utils.md5(MaterialUrls.getBackgroundOriginalUrl(bg
				.getResource().getContentUrl(), bg.getGroupName()));
		return StorageDirs.getMediaDirs().getGroupFile(
				context, bg.getGroupName(), md5).toString();
	}

	@Override
	public WBRes getRes(int index) {
		// Returns null when the list is empty or when the index is at or past its end.
		if (resList != null && resList.size() > 0 && index < resList.size()) {
			return resList.get(index);
		}
		return null;
	}

	@Override
	public WBRes getRes(String name) {
		WBRes res = null;
		for (int i = 0; i < resList.size(); ++i) {
			res = resList.get(i);
			if (res.getName().compareTo(name) == 0) {
				return res;
			}
		}
		return null;
	}

	@Override
	public boolean isRes(String name) {
		return false;
	}

	public boolean contains(WBRes res) {
		return resList.contains(res);
	}

	public int indexOf(WBRes res) {
		return resList.indexOf(res);
	}

	@Override
	public int getCount() {
		return resList.size();
	}

	protected BgImageRes initSdcardItem(String groupName, String name,
			String iconFileName, String imageFileName, BgResType type,
			String colorIcon, MaterialBg materialBg, int state) {
		// This overload always builds a plain BgImageRes, whatever type is passed. The icon and
		// the image are both read from the cache location.
		BgImageRes res = null;
		res = new BgImageRes();
		res.setGroupName(groupName);
		res.setContext(context);
		res.setName(name);
		res.setIconFileName(iconFileName);
		res.setIconType(WBRes.LocationType.CACHE);
		res.setBgType(type);
		res.setIsNewValue(true);
		res.setImageFileName(imageFileName);
		res.setImageType(WBRes.LocationType.CACHE);
		// Color.parseColor throws IllegalArgumentException for a color string it cannot parse.
		res.setColorIcon(Color.parseColor(colorIcon));
		// The whole MaterialBg is kept on the resource as a Gson JSON string.
		String json = GsonHelper.toJson(materialBg);
		res.setBgJson(json);
		res.setState(state);
		return res;
	}

	protected BgImageRes initSdcardItem(String groupName, String name,
			String iconFileName, String imageFileName, BgResType type,
			String buyName, String colorIcon, MaterialBg materialBg,
			boolean isVip, int state) {
		BgImageRes res = null;
		// Only BgResType.IMAGE gets a BgImageRes. The constructor passes TILE, so this path yields
		// a BgTileImageRes.
		if (type == BgResType.IMAGE) {
			res = new BgImageRes();
		} else {
			res = new BgTileImageRes();
		}
		res.setGroupName(groupName);
		res.setContext(context);
		res.setName(name);
		res.setIconFileName(iconFileName);
		res.setIconType(WBRes.LocationType.CACHE);
		res.setBgType(type);
		res.setImageFileName(imageFileName);
		res.setImageType(WBRes.LocationType.CACHE);
		res.setBuyName(buyName);
		BuyMaterial buyMaterial = BuyMaterialManager.getInstance()
				.createBuyMaterial(buyName);
		res.setBuyMaterial(buyMaterial);
		res.setIsNewValue(true);
		res.setColorIcon(Color.parseColor(colorIcon));
		String json = GsonHelper.toJson(materialBg);
		res.setBgJson(json);
		res.setFreeUse(isVip);
		res.setState(state);
		return res;
	}

	/**
	 * 比较器排序
	 */
	class MyComparator implements Comparator<MaterialBg> {

		@Override
		public int compare(MaterialBg lhs, MaterialBg rhs) {
			// Compares with < and > instead of subtraction, so the sign is correct even for
			// extreme sort values. Equal values return 0, and Collections.sort keeps their input
			// order.
			if (lhs.getSort() < rhs.getSort()) {
				return -1;
			} else if (lhs.getSort() > rhs.getSort()) {
				return 1;
			} else {
				return 0;
			}
		}

	}
	public boolean isOverdue(MaterialBgGroup data) {
		// A null group counts as not expired. Otherwise ExpiryCalculator decides from the start
		// time and the number of use days.
		if (data != null && ExpiryCalculator.isExpired(data.getStartTime(), data.getUseDays())) {
			return true;
		}
		return false;
	}
}
