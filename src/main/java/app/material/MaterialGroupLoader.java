/*
 * Loads effect groups of type "12" through the shared GroupListLoader flow, which calls back into
 * this class for the effect-specific steps: parsing a reply, the class used to read stored JSON
 * back, and copying stored state onto fresh groups. A single instance is created lazily and
 * reused, so all callers share one cache key and one md5.
 */
package app.material;

import android.content.Context;

import com.example.solnenex.bean.EffectGroupListEntity;
import com.example.solnenex.bean.MaterialEffectGroup;
import com.example.solnenex.utils.calculate.GsonHelper;

import java.util.List;

import callback.LoadCallback;
import common.ExpiryCalculator;

/**
 * Loads the effect groups (type "12") for the editor's effect panel.
 */
public class MaterialGroupLoader extends GroupListLoader<MaterialEffectGroup> {

    private static MaterialGroupLoader instance;

    private MaterialGroupLoader() {
        super("12");
    }

    /**
     * Created on the first call; every later call returns the same loader.
     */
    public static MaterialGroupLoader getInstance() {
        if (instance == null) {
            instance = new MaterialGroupLoader();
        }
        return instance;
    }

    public void loadGroups(Context context, LoadCallback callback) {
        load(context, callback);
    }

    @Override
    List<MaterialEffectGroup> groupsOf(String json) {
        EffectGroupListEntity entity = GsonHelper.fromJson(json, EffectGroupListEntity.class);
        // Only a reply with code "200" counts; any other code or an unparseable body gives null,
        // which the loader treats as a reply with no groups.
        return entity != null && "200".equals(entity.getCode()) ? entity.getData() : null;
    }

    @Override
    Class<MaterialEffectGroup> groupClass() {
        return MaterialEffectGroup.class;
    }

    @Override
    void applyStored(MaterialEffectGroup group, MaterialEffectGroup stored) {
        group.setBuy(stored.isBuy());
        group.setStartTime(stored.getStartTime());
        group.setUseDays(stored.getUseDays());
        // Expiry is computed from the stored start time and day count, not from the server's copy,
        // so a use period that has run out stays timed out after a refresh.
        group.setTimeOut(ExpiryCalculator.isExpired(stored.getStartTime(), stored.getUseDays()));
    }
}
