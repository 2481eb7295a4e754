package app.material;

import android.content.Context;

import com.example.solnenex.bean.MaterialFont;
import com.example.solnenex.bean.MaterialInfo;
import com.example.solnenex.utils.calculate.GsonHelper;
import com.solnenex.database.greenDao.db.MaterialInfoDao;

import app.storage.FileUtils;
import app.storage.StorageDirs;
import common.AppDataManager;
import effect.EffectManager;
import mobi.alriro.lib.instatextview.resource.manager.FontManager;

/**
 * After a font download: the app's font list reloads, so the new font shows in the text panel.
 */
public final class FontLoader {

    private FontLoader() {
    }

    public static void loadFonts(Context context) {
        addDownloadedFonts(FontManager.getInstance());
        EffectManager.getInstance().refreshFontList(context);
    }

    /**
     * Adds to the list every shop font (material type "03") whose stored record names a font file
     * that is on disk. The shop's database is on external storage: without it nothing was downloaded.
     */
    public static void addDownloadedFonts(FontManager fontManager) {
        if (!StorageDirs.getMediaDirs().isExternalStorageMounted()) {
            return;
        }
        for (MaterialInfo info : AppDataManager.getInstance().getMaterialInfoDao().queryBuilder()
                .where(MaterialInfoDao.Properties.MaterialType.eq("03")).list()) {
            MaterialFont font = GsonHelper.fromJson(info.getJson(), MaterialFont.class);
            if (font != null && FileUtils.exists(font.getFontPath())) {
                fontManager.addCacheFont(font.getName(), font.getFontPath());
            }
        }
    }
}
