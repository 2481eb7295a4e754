package shopproxy;

import android.content.Context;

import com.example.solnenex.bean.MaterialBitmapGroup;
import com.example.solnenex.bean.MaterialGroup;

/**
 * What the material shop asks of the app it lives in: open the gallery, reload the editor's
 * group lists after a download, refresh open views, log shop events and look up groups.
 */
public interface SolneNexProxy {

    void showGalleryVideoActivity(Context context, Class nextActivityClass);

    void refreshFontList(Context context);

    void refreshEffectGroupList(Context context);

    void refreshTouchGroupList(Context context);

    void refreshStickerGroupList(Context context);

    void refreshBackGroundGroupList(Context context);

    void sendName(String type, String name);

    void updateStickerGroupState(Context context, MaterialBitmapGroup group);

    void updateStickerCurrentItem();

    boolean getEffectGroupIsExist(String name);

    boolean getTouchGroupIsExist(String name);

    MaterialGroup getMaterialGroup(Context context, Long id);
}
