/*
 * Follows the app from launch: SplashActivity's animated logo and timed hand-off to HomeActivity,
 * Home's buttons, the draft strip fed from ProjectDraftManager's folder, and a walk through every
 * screen reachable by touch, checked with ScreenCheck. Draft tests first empty the draft folder,
 * then write one draft with pushMemento before Home is built, because Home reads the folder as it
 * starts. Work done on other threads (thumbnails, fonts, sticker groups, project loading) is
 * waited for by loops that sleep real time and idle the main looper. Each loop has a bounded
 * count, so a stuck screen fails instead of hanging. The walk test gathers all faults and asserts
 * once at the end, so one run reports every fault.
 */
package mobi.alriro.magovideo.activity;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.solnenex.ui.activity.FontDetailActivity;
import com.google.android.material.tabs.TabLayout;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.storage.FileUtils;
import java.time.Duration;

import mobi.alriro.ffplayerlib.mementos.ProjectDraft;
import mobi.alriro.ffplayerlib.mementos.ProjectDraftHolder;
import mobi.alriro.ffplayerlib.mementos.ProjectDraftManager;
import mobi.alriro.ffplayerlib.mementos.ProjectMemento;
import mobi.alriro.ffplayerlib.mementos.VideoPartMemento;
import mobi.alriro.ffplayerlib.core.TestMedia;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.start.LocalServers;
import mobi.alriro.magovideo.start.ScreenCheck;
import mobi.alriro.magovideo.widgets.RecommendDialog;
import mobi.alriro.magovideo.widgets.TouchMagicSwipeWarnView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher shows the splash, which opens Home after its timer; Home lists the drafts on
 * disk in its strip and opens a draft in the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void splashAnimatesThenOpensHomeAndFinishes() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        ImageView logo = splash.findViewById(R.id.img);
        // The logo's background is an AnimationDrawable that is already running after setup.
        assertTrue(((AnimationDrawable) logo.getBackground()).isRunning());

        // Nothing has started after 1000 ms, but it has after another 300 ms, so the splash timer
        // fires between 1000 and 1300 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself, so Back from Home does not return to it.
        assertTrue(splash.isFinishing());

        // Home is built from the splash's own intent, so any extras it passes apply.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // All six of Home's entry points must be visible.
        for (int id : new int[]{R.id.btn_home_video, R.id.btn_home_pic, R.id.ll_shop_home,
                R.id.home_my_draft, R.id.home_setting, R.id.home_vip}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }

        home.findViewById(R.id.home_setting).performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void vlogButtonWithoutThePromotedAppShowsTheRecommendDialog() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The vlog button shows RecommendDialog instead of launching anything.
        home.findViewById(R.id.btn_home_pic).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RecommendDialog);
        assertTrue(dialog.isShowing());

        // Confirming closes the dialog and starts an intent aimed at the promoted package.
        dialog.findViewById(R.id.txt_exit_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("videoeditor.vlogeditor.youtubevlog.vlogstar",
                shadowOf(home).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void draftOnDiskShowsInStripAndOpensTheEditor() {
        Application app = ApplicationProvider.getApplicationContext();
        // Grants the three READ_MEDIA permissions before Home starts, so its draft reading runs as
        // for a user who allowed access.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        // Only this test's draft is on disk.
        File[] old = new File(ProjectDraftManager.getInstance().getDraftFolder()).listFiles();
        // listFiles returns null when the folder does not exist yet, so there is nothing to delete
        // then.
        if (old != null) {
            for (File dir : old) {
                FileUtils.deleteFile(dir);
            }
        }
        ProjectDraft draft = ProjectDraft.CreateNewDraft();
        VideoPartMemento clip = new VideoPartMemento();
        clip.setVideoSourcePath(new File(app.getFilesDir(), "clip.mp4").getAbsolutePath());
        ProjectMemento memento = new ProjectMemento();
        memento.addVideoPartMemento(clip);
        // 90_000 ms is 90 s, which the row shows as 01:30.
        memento.setDuration(90_000);
        // pushMemento records this state in the draft, so the folder holds exactly one draft for
        // Home to find.
        draft.pushMemento(memento);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Lets Home's posted draft loading finish before the strip is read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView strip = home.findViewById(R.id.home_recycler);
        // Measured and laid out so the strip creates its first row, which getChildAt(0) then
        // returns.
        strip.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1000, 300);
        assertEquals(1, strip.getAdapter().getItemCount());
        // The count label shows the number of drafts in brackets.
        assertEquals("(1)", ((TextView) home.findViewById(R.id.tv_draft_count)).getText().toString());
        View row = strip.getChildAt(0);
        assertEquals("01:30", ((TextView) row.findViewById(R.id.tv_draft_time)).getText().toString());

        // Tapping the row opens VideoActivity with PROJECT_FROM_DRAFT and makes this draft the
        // current one.
        row.performClick();
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertNotNull(editor);
        assertEquals(VideoActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(VideoActivity.PROJECT_FROM_DRAFT, editor.getIntExtra("project_type_key", -1));
        // Compared by draft path, which identifies the draft on disk.
        assertEquals(draft.getDraftPath(), ProjectDraftHolder.GetProjectDraft().getDraftPath());
    }

    @Test
    public void draftWhoseClipIsGoneShowsTheDamageIconInTheStrip() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        // Same clearing as above, so the strip's first row is this test's draft.
        File[] old = new File(ProjectDraftManager.getInstance().getDraftFolder()).listFiles();
        if (old != null) {
            for (File dir : old) {
                FileUtils.deleteFile(dir);
            }
        }
        VideoPartMemento clip = new VideoPartMemento();
        // gone.mp4 is never written, so the draft's only clip is missing.
        clip.setVideoSourcePath(new File(app.getFilesDir(), "gone.mp4").getAbsolutePath());
        ProjectMemento memento = new ProjectMemento();
        memento.addVideoPartMemento(clip);
        ProjectDraft.CreateNewDraft().pushMemento(memento);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView strip = home.findViewById(R.id.home_recycler);
        strip.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1000, 300);
        ImageView thumb = strip.getChildAt(0).findViewById(R.id.img_draft);
        // The thumbnail is made on an IO thread and shown through the main looper.
        for (int i = 0; i < 300 && shadowOf(thumb.getDrawable()).getCreatedFromResId() != R.mipmap.studio_video_damage; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(R.mipmap.studio_video_damage, shadowOf(thumb.getDrawable()).getCreatedFromResId());
    }

    /**
     * On a phone of 360 x 740 dp, the way in by touch from the launcher (Home, each Home button's
     * screen or dialog, a shop group's detail screen, the editor and each panel of its main menu) shows every control and
     * text with a size, on the screen, and each control gets a touch at its middle.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // real text sizes, so the walk sees where each view lies
    @Config(qualifiers = "w360dp-h740dp-xhdpi")
    public void theWayInByTouchShowsEveryControlWithASizeOnTheScreenAndTouchable() throws Exception {
        // Same permissions as the draft tests, so Home and the picker run as with access allowed.
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        // Registers an AVC decoder so the editor can decode the generated test clip.
        TestMedia.addHostAvcDecoder();
        // Reports external storage as mounted for screens that check its state.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        LocalServers.startAll();
        // Set when the shop button opens its screen, then used for the font step.
        android.app.Activity shop = null;
        // Collects ScreenCheck's findings from every screen, each tagged with the name passed to
        // check.
        List<String> faults = new ArrayList<>();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        faults.addAll(ScreenCheck.check(splash.getWindow().getDecorView(), "Splash"));
        // 1300 ms passes the splash timer, so Home's intent is waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        faults.addAll(ScreenCheck.check(home.getWindow().getDecorView(), "Home"));
        for (int id : new int[]{R.id.btn_home_video, R.id.home_my_draft, R.id.ll_shop_home, R.id.home_setting,
                R.id.home_vip, R.id.btn_home_pic}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the app drops a tap too close to the last
            // Recording the latest dialog first means a dialog left from an earlier tap is not
            // counted as opened by this one.
            Dialog before = ShadowDialog.getLatestDialog();
            home.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The button's resource entry name labels its faults.
            String name = home.getResources().getResourceEntryName(id);
            Intent opened = shadowOf(home).getNextStartedActivity();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A started activity is checked in place of any dialog; the screen is built from the
            // same intent so its extras apply.
            if (opened != null) {
                @SuppressWarnings("unchecked") Class<android.app.Activity> screen =
                        (Class<android.app.Activity>) Class.forName(opened.getComponent().getClassName());
                android.app.Activity shown = Robolectric.buildActivity(screen, opened).setup().get();
                faults.addAll(ScreenCheck.check(shown.getWindow().getDecorView(), name));
                // Keeps the shop's screen for the font step below; other buttons leave it
                // unchanged.
                shop = id == R.id.ll_shop_home ? shown : shop;
            } else if (dialog != null && dialog != before && dialog.isShowing()) {
                faults.addAll(ScreenCheck.check(dialog.getWindow().getDecorView(), name));
                dialog.dismiss();
            } else {
                // A button that starts no activity and shows no new dialog counts as a fault.
                faults.add(name + " opens nothing");
            }
        }
        // In the shop, the Font tab's first group opens its detail screen.
        ((TabLayout) shop.findViewById(R.id.tab_layout)).getTabAt(2).view.performClick();
        // Tab 2 is the Font tab, and the fragment for page 2 is taken from the same adapter index.
        ViewPager pager = shop.findViewById(R.id.viewPager);
        RecyclerView fonts = ((Fragment) pager.getAdapter().instantiateItem(pager, 2)).getView().findViewById(R.id.rv_list);
        // Waits up to 200 rounds of 200 ms looper time plus 20 ms real time for the font list's
        // first row to be bound.
        for (int i = 0; i < 200 && fonts.findViewHolderForAdapterPosition(0) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        // Tapping the first group's card starts FontDetailActivity, which is built from that
        // intent and checked.
        fonts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_view).performClick();
        faults.addAll(ScreenCheck.check(Robolectric.buildActivity(FontDetailActivity.class, shadowOf(shop).getNextStartedActivity())
                .setup().get().getWindow().getDecorView(), "FontDetail"));
        // The picker's Next leaves the picked clip and opens the editor.
        VideoActivity editor = Robolectric.buildActivity(VideoActivity.class,
                VideoActivityTest.newProject(TestMedia.video(320, 240, 25, 2))).setup().get();
        // The editor's static videoProject stays null until the project is loaded; this polls up
        // to 200 times, 25 ms apart.
        for (int i = 0; i < 200 && VideoActivity.videoProject == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        faults.addAll(ScreenCheck.check(editor.getWindow().getDecorView(), "Editor"));
        // Each main-menu button opens its panel. After the check, the panel is closed with its OK
        // button or with Back, so the next button starts from the main menu.
        for (int id : new int[]{R.id.btn_touch, R.id.btn_effect, R.id.btn_music, R.id.btn_bg, R.id.btn_scale,
                R.id.btn_edit, R.id.btn_sticker}) {
            editor.findViewById(R.id.bottom_fl).findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            // Looked up on each button, because the wait below applies only while the sticker
            // pager has no adapter yet.
            View stickerPages = editor.findViewById(R.id.bottom_sticker_fl).findViewById(R.id.pager);
            for (int i = 0; i < 200 && stickerPages instanceof ViewPager && ((ViewPager) stickerPages).getAdapter() == null; i++) {
                Thread.sleep(25);   // the sticker groups are read on a worker thread
                shadowOf(Looper.getMainLooper()).idle();
            }
            ViewGroup root = editor.findViewById(R.id.root_layout);
            // The last child of root_layout is drawn on top, so a hint view there covers the panel
            // being checked.
            View top = root.getChildAt(root.getChildCount() - 1);
            if (top instanceof TouchMagicSwipeWarnView) {
                top.performClick();   // a hint over the whole screen goes at a tap
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The panel lies over the editor's own controls, which it means to hold off: its parts are looked at.
            faults.addAll(ScreenCheck.check(editor.getWindow().getDecorView(), "Editor-" + editor.getResources().getResourceEntryName(id),
                    editor.findViewById(R.id.fl_secondary_menu), editor.findViewById(R.id.bottom_fl_2),
                    editor.findViewById(R.id.bottom_sticker_fl), editor.findViewById(R.id.img_second_menu_ok)));
            // OK closes a panel that shows it; a panel without a shown OK is left with Back.
            View ok = editor.findViewById(R.id.img_second_menu_ok);
            if (ok.isShown()) {
                ok.performClick();
            } else {
                editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        }
        // The static project is cleared so later tests start without it.
        VideoActivity.videoProject = null;
        // Joining the faults line by line makes the failure message list all of them.
        assertEquals("", String.join("\n", faults));
    }
}
