package mobi.alriro.magovideo.activity;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.storage.FileUtils3;
import java.time.Duration;

import mobi.alriro.ffplayerlib.mementos.ProjectDraft;
import mobi.alriro.ffplayerlib.mementos.ProjectDraftHolder;
import mobi.alriro.ffplayerlib.mementos.ProjectDraftManager;
import mobi.alriro.ffplayerlib.mementos.ProjectMemento;
import mobi.alriro.ffplayerlib.mementos.VideoPartMemento;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.widgets.RecommendDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J1: the launcher shows the splash, which opens Home after its timer; Home lists the drafts on
 * disk in its strip and opens a draft in the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void splashAnimatesThenOpensHomeAndFinishes() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        ImageView logo = splash.findViewById(R.id.img);
        assertTrue(((AnimationDrawable) logo.getBackground()).isRunning());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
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
        home.findViewById(R.id.btn_home_pic).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RecommendDialog);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.txt_exit_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("videoeditor.vlogeditor.youtubevlog.vlogstar",
                shadowOf(home).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void draftOnDiskShowsInStripAndOpensTheEditor() {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        // Only this test's draft is on disk.
        File[] old = new File(ProjectDraftManager.getInstance().getDraftFolder()).listFiles();
        if (old != null) {
            for (File dir : old) {
                FileUtils3.deleteFile(dir);
            }
        }
        ProjectDraft draft = ProjectDraft.CreateNewDraft();
        VideoPartMemento clip = new VideoPartMemento();
        clip.setVideoSourcePath(new File(app.getFilesDir(), "clip.mp4").getAbsolutePath());
        ProjectMemento memento = new ProjectMemento();
        memento.addVideoPartMemento(clip);
        memento.setDuration(90_000);
        draft.pushMemento(memento);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView strip = home.findViewById(R.id.home_recycler);
        strip.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1000, 300);
        assertEquals(1, strip.getAdapter().getItemCount());
        assertEquals("(1)", ((TextView) home.findViewById(R.id.tv_draft_count)).getText().toString());
        View row = strip.getChildAt(0);
        assertEquals("01:30", ((TextView) row.findViewById(R.id.tv_draft_time)).getText().toString());

        row.performClick();
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertNotNull(editor);
        assertEquals(VideoActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(4, editor.getIntExtra("project_type_key", -1));
        assertEquals(draft.getDraftPath(), ProjectDraftHolder.GetProjectDraft().getDraftPath());
    }
}
