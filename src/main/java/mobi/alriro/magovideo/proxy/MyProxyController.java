/*
 * Connects the material store module back to the video editor. init registers the single instance
 * as EffectManager's proxy. The store callbacks then open the media picker, ask the resource
 * managers to reload their group lists, forward view and download names to EventStorage, and look
 * up groups. The public pages map is shared state. Only a font view stored under FONT_VIEW or a
 * sticker view stored under STICKER_VIEW can be reached by the refresh callbacks.
 */
package mobi.alriro.magovideo.proxy;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.example.solnenex.bean.MaterialBitmapGroup;
import com.example.solnenex.bean.MaterialGroup;
import com.fentalix.mediafilemanage.VideoManageActivity;

import effect.EffectManager;
import shopproxy.SolneNexProxy;

import java.util.HashMap;
import java.util.Map;

import mobi.alriro.magovideo.activity.VideoActivity;
import mobi.alriro.magovideo.event.EventStorage;
import mobi.alriro.magovideo.resources.BgGroupManager;
import mobi.alriro.magovideo.resources.EffectGroupManager;
import mobi.alriro.magovideo.resources.StickerMenuManager;
import mobi.alriro.magovideo.resources.TouchGroupManager;
import mobi.alriro.magovideo.resources.effect.EffectGroupManagerFactory;
import mobi.alriro.magovideo.resources.touch.TouchGroupManagerFactory;
import mobi.alriro.magovideo.widgets.StickerSelectView;
import mobi.alriro.magovideo.widgets.text.BaseTextFontView;

public class MyProxyController implements SolneNexProxy {

    /**
     * Created lazily by getInstance and kept in this static field for the rest of the process.
     */
    private static MyProxyController myProxyController;

    public static MyProxyController getInstance() {
        if (myProxyController == null) {
            myProxyController = new MyProxyController();
        }
        return myProxyController;
    }

    /**
     * Hands this instance to EffectManager as its proxy, so EffectManager's proxy calls land in
     * the overrides below.
     */
    public void init() {
        EffectManager.setProxy(this);
    }

    /**
     * Keys into pages. The value under FONT_VIEW is cast to BaseTextFontView and the value under
     * STICKER_VIEW to StickerSelectView, so storing any other type under these keys fails with
     * ClassCastException when read.
     */
    public static final String FONT_VIEW = "TextFontAdapter/BaseTextFontView";

    public static final String STICKER_VIEW = "StickerSelectView";

    /**
     * Holds live view references, keyed by the constants above; an absent key makes the matching
     * callback do nothing.
     */
    public Map<String, Object> pages = new HashMap<>();

    @Override
    public void showGalleryVideoActivity(Context context, Class nextActivityClass) {
        // Opens the media manager in new-project mode, passing VideoActivity as the screen to go
        // to next.
        Intent intent = new Intent(context, VideoManageActivity.class);
        intent.putExtra("gallery_type_key", VideoManageActivity.TYPE_NEW_PROJECT);

        intent.putExtra("gallery_next_activity", VideoActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void refreshFontList(Context context) {
        // The font view is refreshed once and then removed from pages, so a second call does
        // nothing until a view is stored again under FONT_VIEW.
        BaseTextFontView baseTextFontView = (BaseTextFontView) pages.get(FONT_VIEW);
        if (baseTextFontView != null) {
            baseTextFontView.refreshFontList();
            pages.remove(FONT_VIEW);
        }
    }

    @Override
    public void refreshEffectGroupList(Context context) {
        EffectGroupManager.getInstance(context).refreshAllData();
    }

    @Override
    public void refreshTouchGroupList(Context context) {
        TouchGroupManager.getInstance(context).refreshAllData();
    }

    @Override
    public void refreshStickerGroupList(Context context) {
        StickerMenuManager.getInstance(context).refreshSystemData();
    }

    @Override
    public void refreshBackGroundGroupList(Context context) {
        BgGroupManager.getInstance(context).refreshAllData();
    }

    @Override
    public void sendName(String type, String name) {
        // Maps the short type code to a pair of events, one for viewing and one for downloading.
        // For example, type "st" with name "Cute" records a sticker view and a sticker download
        // for "Cute". An unknown code is only logged.
        Log.e("sendName", "type=" + type);
        if ("bg".equals(type)) {
            EventStorage.solneNexBackgroundViewType(name);
            EventStorage.solneNexBackgroundDownloadType(name);
        } else if ("st".equals(type)) {
            EventStorage.solneNexStickerViewType(name);
            EventStorage.solneNexStickerDownloadType(name);
        } else if ("ft".equals(type)) {
            EventStorage.solneNexFontViewType(name);
            EventStorage.solneNexFontDownloadType(name);
        } else if ("ef".equals(type)) {
            EventStorage.solneNexEffectViewType(name);
            EventStorage.solneNexEffectDownloadType(name);
        } else if ("th".equals(type)) {
            EventStorage.solneNexTouchViewType(name);
            EventStorage.solneNexTouchDownloadType(name);
        }
    }

    @Override
    public void updateStickerGroupState(Context context, MaterialBitmapGroup group) {
        StickerMenuManager.getInstance(context).updateMaterialGroupBuyState(group);
    }

    @Override
    public void updateStickerCurrentItem() {
        // Unlike the font view, the sticker view stays in pages after the update, so every later
        // call reaches it again.
        StickerSelectView stickerSelectView = (StickerSelectView) pages.get(STICKER_VIEW);
        if (stickerSelectView != null) {
            stickerSelectView.updateCurrentItem();
        }
    }

    @Override
    public boolean getEffectGroupIsExist(String name) {
        // Asks the factory whether an effect group with this name is known.
        return EffectGroupManagerFactory.getEffectGroupIsExist(name);
    }

    @Override
    public boolean getTouchGroupIsExist(String name) {
        return TouchGroupManagerFactory.getTouchGroupIsExist(name);
    }

    /**
     * Returns whatever StickerMenuManager finds for the id; the context is used only to obtain
     * that singleton.
     */
    @Override
    public MaterialGroup getMaterialGroup(Context context, Long id) {
        return StickerMenuManager.getInstance(context).getMaterialGroupById(id);
    }
}
