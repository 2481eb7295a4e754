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
public class MaterialGroupLoader2 extends GroupListLoader<MaterialBitmapGroup> {

    private static MaterialGroupLoader2 instance;

    private MaterialGroupLoader2() {
        super("14");
    }

    public static MaterialGroupLoader2 getInstance() {
        if (instance == null) {
            instance = new MaterialGroupLoader2();
        }
        return instance;
    }

    public void loadMaterialGroups(Context context, LoadCallback callback) {
        load(context, callback);
    }

    @Override
    List<MaterialBitmapGroup> groupsOf(String json) {
        MaterialBitmapGroupEntity entity = GsonHelper.fromJson(json, MaterialBitmapGroupEntity.class);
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
        group.setTimeOut(ExpiryCalculator.isExpired(stored.getStartTime(), stored.getUseDays()));
    }
}
