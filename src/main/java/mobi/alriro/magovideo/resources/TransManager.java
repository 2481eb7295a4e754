/*
 * Builds a fixed list of 18 video transition choices once, inside the singleton's constructor,
 * each with a normal icon and a selected icon taken from assets. The first 12 are built with no
 * buy data. The last 6 carry the buy name "trans" and a buy material from BuyMaterialManager, and
 * proIndex records the index where they start. Callers read the items by position through
 * WBManager. contains matches by transition type only, through TransRes.equals.
 */
package mobi.alriro.magovideo.resources;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.mementos.VideoTransitionType;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterialManager;
import mobi.alriro.lib.resource.manager.WBManager;

public class TransManager implements WBManager {

	/**
	 * Created on the first getInstance call; the list never changes after construction.
	 */
	private static TransManager transManager;
	private List<TransRes> transResList;
	private int proIndex;

	private TransManager(Context ctx) {
		// Add order is the index order callers see through getRes(int).
		transResList = new ArrayList<TransRes>();
		// name, icon, selected icon
		transResList.add(initResItem(ctx, "None", "trans/transitions_icon1_1.png", "trans/transitions_icon1_2.png",
				VideoTransitionType.NONE));
		transResList.add(initResItem(ctx, "fade", "trans/transitions_icon2_1.png", "trans/transitions_icon2_2.png",
				VideoTransitionType.FADE));
		transResList.add(initResItem(ctx, "Black", "trans/transitions_icon3_1.png", "trans/transitions_icon3_2.png",
				VideoTransitionType.GRADIENT_BLACK));
		transResList.add(initResItem(ctx, "White", "trans/transitions_icon4_1.png", "trans/transitions_icon4_2.png",
				VideoTransitionType.GRADIENT_WHITE));
		transResList.add(initResItem(ctx, "Pull down", "trans/transitions_icon5_1.png", "trans/transitions_icon5_2.png",
				VideoTransitionType.WIPE_DOWN));
		transResList.add(initResItem(ctx, "Pull left", "trans/transitions_icon6_1.png", "trans/transitions_icon6_2.png",
				VideoTransitionType.WIPE_LEFT));
		transResList.add(initResItem(ctx, "Pull right", "trans/transitions_icon7_1.png", "trans/transitions_icon7_2.png",
				VideoTransitionType.WIPE_RIGHT));
		transResList.add(initResItem(ctx, "Pull up", "trans/transitions_icon8_1.png", "trans/transitions_icon8_2.png",
				VideoTransitionType.WIPE_UP));
		transResList.add(initResItem(ctx, "Slide down", "trans/transitions_icon9_1.png",
				"trans/transitions_icon9_2.png", VideoTransitionType.SLIDE_DOWN));
		transResList.add(initResItem(ctx, "Slide left", "trans/transitions_icon10_1.png",
				"trans/transitions_icon10_2.png", VideoTransitionType.SLIDE_LEFT));
		transResList.add(initResItem(ctx, "Slide right", "trans/transitions_icon11_1.png",
				"trans/transitions_icon11_2.png", VideoTransitionType.SLIDE_RIGHT));
		transResList.add(initResItem(ctx, "Slide up", "trans/transitions_icon12_1.png",
				"trans/transitions_icon12_2.png", VideoTransitionType.SLIDE_UP));
		// From this entry on, the six-argument overload attaches buy data.
		transResList.add(initResItem(ctx, "rotate scall", "trans/transitions_icon13_1.png",
				"trans/transitions_icon13_2.png", VideoTransitionType.ROTATE_SCALE,"trans"));
		transResList.add(initResItem(ctx, "cross zoom", "trans/transitions_icon14_1.png",
				"trans/transitions_icon14_2.png", VideoTransitionType.CROSS_ZOOM,"trans"));
		transResList.add(initResItem(ctx, "mosaic", "trans/transitions_icon15_1.png",
				"trans/transitions_icon15_2.png", VideoTransitionType.MOSAIC,"trans"));
		transResList.add(initResItem(ctx, "tran1", "trans/transitions_icon16_1.png",
				"trans/transitions_icon16_2.png", VideoTransitionType.POLKA_DOTS_CURTAIN,"trans"));
		transResList.add(initResItem(ctx, "tran2", "trans/transitions_icon17_1.png",
				"trans/transitions_icon17_2.png", VideoTransitionType.DIRECTION_ALWARP,"trans"));
		transResList.add(initResItem(ctx, "tran3", "trans/transitions_icon18_1.png",
				"trans/transitions_icon18_2.png", VideoTransitionType.COLOUR_DISTANCE,"trans"));

		// 18 entries minus 6 gives 12, the index of "rotate scall", the first entry with buy data.
		// The 6 has to match the number of buy entries appended last.
		proIndex = transResList.size() - 6;

	}

	public static TransManager getInstance(Context ctx) {
		// The constructor runs only once, so later contexts are ignored.
		if (transManager == null)
			transManager = new TransManager(ctx);
		return transManager;
	}

	private TransRes initResItem(Context ctx, String name, String icon, String selectedIcon,
                                 VideoTransitionType typ) {
		TransRes res = new TransRes();
		res.setContext(ctx);
		res.setName(name);
		res.setIconType(WBRes.LocationType.ASSERT);
		res.setIconFileName(icon);
		res.setSelectedIconPath(selectedIcon);
		res.setVideoTransType(typ);
		return res;
	}

	/**
	 * buyName is stored on the item and also passed to BuyMaterialManager to create the attached
	 * buy material.
	 */
	private TransRes initResItem(Context ctx, String name, String icon, String selectedIcon,
			VideoTransitionType typ,String buyName) {
		TransRes res = new TransRes();
		res.setContext(ctx);
		res.setName(name);
		res.setIconType(WBRes.LocationType.ASSERT);
		res.setIconFileName(icon);
		res.setSelectedIconPath(selectedIcon);
		res.setVideoTransType(typ);
		res.setBuyName(buyName);
		res.setBuyMaterial(BuyMaterialManager.getInstance().createBuyMaterial(buyName));
		return res;
	}

	/**
	 * Any TransRes with the same transition type counts as contained, even if it is a different
	 * instance with a different name.
	 */
	public boolean contains(WBRes res) {
		return transResList.contains(res);
	}

	@Override
	public int getCount() {
		return transResList.size();
	}

	@Override
	public WBRes getRes(String key) {
		// Key lookup is not supported; the result is null for every key.
		return null;
	}

	@Override
	public WBRes getRes(int index) {
		// Valid indices are 0 to 17.
		return transResList.get(index);
	}

	@Override
	public boolean isRes(String key) {
		return false;
	}

	public int getProIndex() {
		return proIndex;
	}
}
