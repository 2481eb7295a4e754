/*
 * Loads sticker groups of type "14" through the shared GroupListLoader flow, which calls back into
 * this class for the sticker-specific steps: parsing a reply, the class used to read stored JSON
 * back, and copying stored state onto fresh groups. A single instance is created lazily and
 * reused, so all callers share one cache key and one md5.
 */
package app.material;

import android.content.Context;

import com.example.solnenex.bean.MaterialBitmapGroup;
import com.example.solnenex.bean.MaterialBitmapGroupEntity;
import com.example.solnenex.utils.calculate.GsonHelper;

import java.util.List;

import callback.LoadCallback;
import common.ExpiryCalculator;

/**
 * Loads the sticker groups (type "14") for the editor's sticker panel.
 */
public class StickerGroupLoader extends GroupListLoader<MaterialBitmapGroup> {

    private static StickerGroupLoader instance;

    private StickerGroupLoader() {
        super("14");
    }

    /**
     * Created on the first call; every later call returns the same loader.
     */
    public static StickerGroupLoader getInstance() {
        if (instance == null) {
            instance = new StickerGroupLoader();
        }
        return instance;
    }

    public void loadMaterialGroups(Context context, LoadCallback callback) {
        load(context, callback);
    }

    @Override
    List<MaterialBitmapGroup> groupsOf(String json) {
        MaterialBitmapGroupEntity entity = GsonHelper.fromJson(json, MaterialBitmapGroupEntity.class);
        // Only a reply with code "200" counts; any other code or an unparseable body gives null,
        // which the loader treats as a reply with no groups.
        return entity != null && "200".equals(entity.getCode()) ? entity.getData() : null;
    }

    @Override
    Class<MaterialBitmapGroup> groupClass() {
        return MaterialBitmapGroup.class;
    }

    @Override
    void applyStored(MaterialBitmapGroup group, MaterialBitmapGroup stored) {
        group.setBuy(stored.isBuy());
        group.setStartTime(stored.getStartTime());
        group.setUseDays(stored.getUseDays());
        // Expiry is computed from the stored start time and day count, so the timed-out flag
        // follows the stored purchase and not the server's copy.
        group.setTimeOut(ExpiryCalculator.isExpired(stored.getStartTime(), stored.getUseDays()));
    }
}
