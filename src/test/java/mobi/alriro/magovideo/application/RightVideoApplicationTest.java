package mobi.alriro.magovideo.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import app.util.SharedPrefsUtil;
import com.fentalix.mediafilemanage.VideoManageActivity;

import config.AppFonts;
import effect.EffectManager;
import mobi.alriro.magovideo.activity.RecommendProActivity;
import mobi.alriro.magovideo.activity.SysConfig;
import player.AppGlobals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start-up work the screens rely on: global paths, fonts handed to the shop, locale flags,
 * and the export folder chosen in Settings coming back at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class RightVideoApplicationTest {

    @Test
    public void startUpSetsGlobalsFontsAndLocaleFlags() {
        Context app = ApplicationProvider.getApplicationContext();
        assertSame(app, RightVideoApplication.context);
        assertSame(app, AppGlobals.appContext);
        assertTrue(AppGlobals.ready);
        assertEquals("MagoVideo", AppGlobals.storagePath);
        assertEquals(app.getFilesDir().getAbsolutePath() + File.separator, AppGlobals.userAgent);
        assertNull(AppGlobals.exportPath);
        assertNotNull(RightVideoApplication.TextFont);
        assertSame(RightVideoApplication.RobotoBold, AppFonts.primaryTypeface);
        assertSame(RightVideoApplication.RobotoRegular, AppFonts.secondaryTypeface);
        assertSame(RecommendProActivity.class, AppFonts.vipActivity);
        assertFalse(SysConfig.isArabic);
        assertFalse(SysConfig.isChina);
    }

    @Test
    public void shopCallsReachTheAppThroughTheProxyRegisteredAtStart() {
        Activity shop = Robolectric.buildActivity(Activity.class).setup().get();
        EffectManager.getInstance().showGalleryVideoActivity(shop, null);
        Intent gallery = shadowOf(shop).getNextStartedActivity();
        assertEquals(VideoManageActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(VideoManageActivity.TYPE_NEW_PROJECT, gallery.getIntExtra("gallery_type_key", -1));
    }

    @Test
    @Config(qualifiers = "ar-rEG")
    public void arabicLocaleIsFlagged() {
        assertTrue(SysConfig.isArabic);
        assertFalse(SysConfig.isChina);
    }

    @Test
    public void exportFolderChosenInSettingsIsRestoredAtStart() {
        RightVideoApplication app = ApplicationProvider.getApplicationContext();
        SharedPrefsUtil.putString(app, "select_folder_save_prefs_name", "select_folder_save_key", "/sdcard/Movies/Out");
        SharedPrefsUtil.putString(app, "select_folder_save_root_path", "select_folder_save_root_path_key", "/sdcard");
        app.onCreate();
        assertEquals("/sdcard/Movies/Out", AppGlobals.exportPath);
        assertEquals("/sdcard", AppGlobals.tempPath);
    }
}
