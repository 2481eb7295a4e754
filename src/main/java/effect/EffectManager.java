/*
 * Forwards shop actions and group lookups from the shop code to one app-supplied SolneNexProxy.
 * The manager is a singleton, but the proxy sits in a static field apart from the instance, so
 * setProxy may run before or after getInstance. Each method checks the proxy for null and then
 * calls it. A later setProxy call therefore affects only the calls made after it.
 */
package effect;

import android.content.Context;

import com.example.solnenex.bean.MaterialBitmapGroup;
import com.example.solnenex.bean.MaterialGroup;

import shopproxy.SolneNexProxy;

/**
 * The shop's door to the app: every call goes to the proxy the app registered with setProxy.
 * Before that, calls do nothing and lookups answer false or null.
 */
public class EffectManager {

    /**
     * Built eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static final EffectManager INSTANCE = new EffectManager();
    /**
     * Null until setProxy runs, and shared by all callers.
     */
    private static SolneNexProxy proxy;

    private EffectManager() {
    }

    public static EffectManager getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces any earlier proxy; passing null puts the manager back to its unregistered
     * behaviour.
     */
    public static void setProxy(SolneNexProxy solneNexProxy) {
        proxy = solneNexProxy;
    }

    /**
     * The raw Class is handed on unchanged.
     */
    public void showGalleryVideoActivity(Context context, Class nextActivityClass) {
        if (proxy != null) {
            proxy.showGalleryVideoActivity(context, nextActivityClass);
        }
    }

    public void refreshFontList(Context context) {
        if (proxy != null) {
            proxy.refreshFontList(context);
        }
    }

    public void refreshEffectGroupList(Context context) {
        if (proxy != null) {
            proxy.refreshEffectGroupList(context);
        }
    }

    public void refreshTouchGroupList(Context context) {
        if (proxy != null) {
            proxy.refreshTouchGroupList(context);
        }
    }

    public void refreshStickerGroupList(Context context) {
        if (proxy != null) {
            proxy.refreshStickerGroupList(context);
        }
    }

    public void refreshBackGroundGroupList(Context context) {
        if (proxy != null) {
            proxy.refreshBackGroundGroupList(context);
        }
    }

    public void sendName(String type, String name) {
        if (proxy != null) {
            proxy.sendName(type, name);
        }
    }

    public void updateStickerGroupState(Context context, MaterialBitmapGroup group) {
        if (proxy != null) {
            proxy.updateStickerGroupState(context, group);
        }
    }

    public void updateStickerCurrentItem() {
        if (proxy != null) {
            proxy.updateStickerCurrentItem();
        }
    }

    /**
     * With a proxy, its answer comes back unchanged.
     */
    public boolean getEffectGroupIsExist(String name) {
        return proxy != null && proxy.getEffectGroupIsExist(name);
    }

    public boolean getTouchGroupIsExist(String name) {
        return proxy != null && proxy.getTouchGroupIsExist(name);
    }

    /**
     * The boxed id goes to the proxy as given, so a null id reaches it.
     */
    public MaterialGroup getMaterialGroup(Context context, Long id) {
        return proxy == null ? null : proxy.getMaterialGroup(context, id);
    }
}
