/*
 * Exercises ShareActivity after a real export. savedVideo builds a one-clip project, installs
 * ExportMediaStore and pass-through encoders, and hands the project over through the static
 * videoProject field. It then waits until the saved-content layout shows. The tests check the
 * ACTION_SEND intent each share button builds, the quiet failure when no app can take it, and
 * where Home and Back lead. tearDown clears the shadow codecs and the static project so neither
 * reaches the next test.
 */
package mobi.alriro.magovideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;

import mobi.alriro.ffplayerlib.core.ExportMediaStore;
import mobi.alriro.ffplayerlib.core.ResolutionLevel;
import mobi.alriro.ffplayerlib.core.TestMedia;
import mobi.alriro.ffplayerlib.core.TestProjects;
import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.mementos.ProjectDraft;
import mobi.alriro.ffplayerlib.mementos.ProjectDraftHolder;
import mobi.alriro.ffplayerlib.resource.BlurBackgroundRes;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.event.EventManager;

/** The share screen saves the video, then each button sends it to its app; Home and back leave. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @After
    public void tearDown() {
        ShadowMediaCodec.clearCodecs();
        ShareActivity.videoProject = null;
    }

    private static ShareActivity savedVideo() throws Exception {
        ExportMediaStore.install();
        // Both encoders copy each input buffer straight to output, with 1 << 20 = 1,048,576-byte
        // buffers, so the export runs without a real codec.
        ShadowMediaCodec.CodecConfig copy = new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 20, (in, out) -> out.put(in));
        ShadowMediaCodec.addEncoder("video/avc", copy);
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", copy);
        TimelineData project = new TimelineData();
        // A single short clip keeps the export small.
        project.addVideoPart(TestProjects.clip(TestMedia.video(320, 240, 25, 1)));
        project.setBackground(new BlurBackgroundRes());
        project.setResolution(ResolutionLevel.DPI_480);
        // A fresh draft is made current, as it is when the editor runs.
        ProjectDraftHolder.SetProjectDraft(ProjectDraft.CreateNewDraft());
        // as the editor leaves it when it hands the project over
        EventManager.getEventManagerInstance().initialization(project);
        ShareActivity.videoProject = project;

        ShareActivity a = Robolectric.buildActivity(ShareActivity.class).setup().get();
        // The export finishes off the main thread. The loop advances the main looper 20 ms at a
        // time and sleeps 20 ms of real time so worker results can post back, giving up after 20
        // s.
        long end = System.currentTimeMillis() + 20000;
        while (a.findViewById(R.id.share_content_layout).getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // Fails here if the save did not finish within 20 s; the enabled share button shows the
        // screen is ready.
        assertEquals(View.VISIBLE, a.findViewById(R.id.share_content_layout).getVisibility());
        assertTrue(a.findViewById(R.id.btn_share_youtube).isEnabled());
        return a;
    }

    @Test
    public void eachButtonSendsTheSavedVideoToItsApp_homeLeaves() throws Exception {
        ShareActivity a = savedVideo();
        // The URI the export saved to, which every share intent must carry as EXTRA_STREAM.
        Uri saved = ShareActivity.videoProject.getOutputUri();
        // buttons and apps are parallel arrays: each button must target the package at the same
        // index. The last entry, null, leaves the choice of app to the system.
        int[] buttons = {R.id.btn_share_youtube, R.id.btn_share_ins, R.id.btn_share_whatsapp, R.id.btn_share_messager, R.id.btn_share_more};
        String[] apps = {"com.google.android.youtube", "com.instagram.android", "com.whatsapp", "com.facebook.orca", null};
        for (int i = 0; i < buttons.length; i++) {
            a.findViewById(buttons[i]).performClick();
            Intent send = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("video/*", send.getType());
            assertEquals(saved, send.getParcelableExtra(Intent.EXTRA_STREAM));
            // Exact flag equality: read-URI permission for the saved URI and no other flag.
            assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags());
            assertEquals(apps[i], send.getPackage());
        }

        // an app that isn't installed: the send fails quietly and the screen stays
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        a.findViewById(R.id.btn_share_whatsapp).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        // Turned off again so the Home tap below is not checked against installed activities.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        a.findViewById(R.id.btn_home).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Home starts HomeActivity and closes the share screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void backAfterSaving_returnsToTheEditor() throws Exception {
        ShareActivity a = savedVideo();
        // Calls onKeyDown directly, so only the activity's own Back handling is tested.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent editor = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), editor.getComponent().getClassName());
        // Back reopens the editor as a new project, with the type passed under project_type_key.
        assertEquals(VideoActivity.PROJECT_FROM_NEW, editor.getIntExtra("project_type_key", 0));
        assertTrue(a.isFinishing());
    }
}
