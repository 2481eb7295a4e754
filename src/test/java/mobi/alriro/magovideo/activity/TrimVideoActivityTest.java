/*
 * Drives a new project from the gallery picker through the trim screen into the editor, under
 * Robolectric with a real 3 s test clip. setUp puts the clip in a test media store before the
 * picker is built, so the picker can list it. pickVideoForTrim selects that clip and returns the
 * intent the picker starts. The test then rotates the clip, sets the ratio and background, and
 * drags both trim handles. The project passes between screens through the static videoProject
 * fields, which the test checks for identity. Last, it plays the clip in the editor, pauses it and
 * compares the shown frame's Y plane with a frame decoded directly.
 */
package mobi.alriro.magovideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.mediafilemanage.AppConfig;
import com.fentalix.mediafilemanage.TestMediaStore;
import com.fentalix.mediafilemanage.VideoManageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.zip.CRC32;


import app.media.list.MediaListFragment;
import mobi.alriro.ffplayerlib.core.TestMedia;
import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.resources.bg.BgImageManager;
import mobi.alriro.magovideo.view.VideoPlayView;
import mobi.alriro.magovideo.widgets.TrimVideoControlView;
import player.AppGlobals;
import player.PartPlayer;

@RunWith(RobolectricTestRunner.class)
public class TrimVideoActivityTest {

    /**
     * Application context shared by the static app-context holders and the resource managers.
     */
    private Application app;
    /**
     * Absolute path of the generated clip; the picker's output and the frame checks both refer to
     * it.
     */
    private String videoPath;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppConfig.appContext = app;
        AppGlobals.appContext = app;
        // A 320x240 clip of 3 s at 25 fps, which is the 75 frames the handle arithmetic below
        // relies on.
        videoPath = TestMedia.video(320, 240, 25, 3).getAbsolutePath();
        TestMediaStore store = TestMediaStore.install();
        // The store is given the clip's length in ms (3000) and a date in seconds since the epoch.
        store.addVideo(videoPath, 3000, System.currentTimeMillis() / 1000);
    }

    /**
     * Advances the main looper's clock by ms and runs what falls due; no real time passes.
     */
    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /**
     * The gallery opened with the trim screen as the next one: the video is picked and handed on.
     */
    private Intent pickVideoForTrim() {
        Intent intent = new Intent(app, VideoManageActivity.class);
        // The new-project type and the next-activity class make the picker's next button start the
        // trim screen with the pick.
        intent.putExtra("gallery_type_key", VideoManageActivity.TYPE_NEW_PROJECT);
        intent.putExtra("gallery_next_activity", TrimVideoActivity.class);
        VideoManageActivity picker = Robolectric.buildActivity(VideoManageActivity.class, intent).setup().get();
        MediaListFragment videos = (MediaListFragment) picker.getSupportFragmentManager().getFragments().get(0);
        // The media list loads off the main thread, so this polls up to 200 times (about 2 s of
        // real time) until one entry is listed.
        for (int i = 0; i < 200 && (videos.getMediaBeanList() == null || videos.getMediaBeanList().size() < 1); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(10);
        }
        RecyclerView grid = videos.getView().findViewById(com.fentalix.mediafilemanage.R.id.recycler_view);
        // Without a measure and layout the grid has no view holders, and the lookup below would
        // return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(0).itemView
                .findViewById(com.fentalix.mediafilemanage.R.id.img_studio_icon).performClick();
        picker.findViewById(com.fentalix.mediafilemanage.R.id.btn_next).performClick();
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(TrimVideoActivity.class.getName(), next.getComponent().getClassName());
        // The pick reaches the trim screen through this static list, not through the intent.
        assertEquals(videoPath, GalleryActivity.OutVideoInfoList.get(0).getPath());
        return next;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void trimsRotatesSetsRatioAndBackgroundAndHandsTheProjectToTheEditor() throws Exception {
        TrimVideoActivity trim = Robolectric.buildActivity(TrimVideoActivity.class, pickVideoForTrim()).setup().get();
        // The trim screen builds its project on a worker thread; this waits up to about 3 s for
        // the first clip part.
        for (int i = 0; i < 300 && (TrimVideoActivity.videoProject == null
                || TrimVideoActivity.videoProject.getVideoPartCount() == 0); i++) {
            SystemClock.sleep(10);
        }
        idle(1000);
        TimelineData project = TrimVideoActivity.videoProject;
        VideoPart part = project.getVideoPart(0);

        // Rotate right.
        trim.findViewById(R.id.btn_trim_direction).performClick();
        trim.findViewById(R.id.btn_direction_right).performClick();
        trim.findViewById(R.id.btn_secondary_menu_ok).performClick();
        assertEquals(90, part.getRotate());

        // Ratio 1:1.
        trim.findViewById(R.id.btn_trim_scale).performClick();
        trim.findViewById(R.id.btn_canvas_11).performClick();
        trim.findViewById(R.id.btn_secondary_menu_ok).performClick();
        // After 1:1 the ratio getter returns exactly 1.
        assertEquals(1f, project.getVideoVolumeScale(), 0.001f);

        // Second background of the list.
        trim.findViewById(R.id.btn_trim_bg).performClick();
        RecyclerView bgList = trim.findViewById(R.id.bg_recyclerview);
        bgList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        bgList.layout(0, 0, 1080, 200);
        // Position 1 is the second background, the same index read from BgImageManager below.
        bgList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.icon_img).performClick();
        VideoPlayView playView = trim.findViewById(R.id.video_play_view);
        Object background = BgImageManager.getInstance(app).getRes(1);
        assertSame(background, playView.getBackgroundRes());
        trim.findViewById(R.id.btn_secondary_menu_ok).performClick();

        // Drag the end handle to the middle with a finger on the screen as laid out: the
        // bottom buttons, were they over the handles, would take the touch.
        TrimVideoControlView control = trim.findViewById(R.id.trim_video_control_view);
        // Draws the control once onto a throwaway bitmap of its own size, so a drawing pass has
        // run before the touches come.
        control.draw(new Canvas(Bitmap.createBitmap(control.getWidth(), control.getHeight(), Bitmap.Config.ARGB_8888)));
        int[] at = new int[2];
        control.getLocationInWindow(at);
        float density = app.getResources().getDisplayMetrics().density;
        View screen = trim.getWindow().getDecorView();
        int width = app.getResources().getDisplayMetrics().widthPixels;
        long now = SystemClock.uptimeMillis();
        // The end handle (14dp wide) ends where the clip ends: frame 73 of 75. The start handle
        // begins where the clip begins; it goes a sixth in (0.5 s).
        float endHandle = width * 0.97f - 7 * density, startHandle = at[0] + 7 * density, y = at[1] + 20 * density;
        // The end handle moves to the middle (360 px) first, then the start handle moves 120 px
        // right.
        for (float[] drag : new float[][]{{endHandle, width / 2f}, {startHandle, startHandle + width / 6f}}) {
            // Touches go through the decor view, so hit-testing follows the real layout and
            // overlapping views would take them first.
            screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, drag[0], y, 0));
            screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, drag[1], y, 0));
            screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, drag[1], y, 0));
        }

        trim.findViewById(R.id.btn_cut_done).performClick();
        idle(1000);

        Intent editor = shadowOf(trim).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(VideoActivity.PROJECT_FROM_NEW, editor.getIntExtra("project_type_key", 0));
        assertSame(project, VideoActivity.videoProject);
        assertEquals(90, part.getRotate());
        assertSame(background, playView.getBackgroundRes());
        // After the drags the end frame must be below 75 × 2 / 3 = 50, and the start frame past 8.
        assertTrue(part.getEndFrameIndex() < part.getVideoSource().getTotalFrames() * 2 / 3);
        assertTrue(part.getStartFrameIndex() > 8);

        // The editor opened from that intent keeps the trimmed project instead of loading the picks again.
        mobi.alriro.ffplayerlib.core.TestMedia.addHostAvcDecoder();
        VideoActivity opened = Robolectric.buildActivity(VideoActivity.class, editor).setup().get();
        idle(1000);
        // The same project and part objects must survive into the editor, unreloaded.
        assertSame(project, VideoActivity.videoProject);
        assertEquals(1, project.getVideoPartCount());
        assertSame(part, project.getVideoPart(0));

        // After its first frames, played a while and paused, twice: each pause shows the kept
        // range's own frame of the playhead's time, the second on from the first.
        PartPlayer player = (PartPlayer) VideoActivityTest.field(opened.getPlayView(), "glFfmpegPlayer");
        long shown = 0;
        for (int i = 0; i < 2; i++) {
            // Waits up to 5 s for the editor's first frames to stop and its play time to reach 200
            // ms.
            for (int j = 0; j < 200 && (player.isPlaying() || (long) VideoActivityTest.field(opened, "playNowTime") < 200); j++) {
                pass(25);
            }
            // Clicks play at most twice; a click can land while the player is still winding down.
            for (int j = 0; j < 2 && !player.isPlaying(); j++) {
                opened.findViewById(R.id.btn_play).performClick();
            }
            // Plays for 300 ms, pauses, then lets the pause settle for 200 ms before the time is
            // read.
            pass(300);
            opened.findViewById(R.id.btn_play).performClick();
            pass(200);
            long time = (long) VideoActivityTest.field(opened, "playNowTime");
            // Maps play time to the source frame. For example, start frame 15, start time 0, time
            // 600 and 40 ms a frame give 15 + 15 = 30.
            int frame = part.getStartFrameIndex() + (int) Math.round((time - part.getStartTime()) / part.getFrameWaitTime());
            CRC32 crc = new CRC32();
            crc.update(player.getYuvPlanes()[0]);
            // The player's Y plane must match the Y plane a separate grabber decodes for that
            // frame.
            assertEquals("at " + time, VideoActivityTest.frameCrc(videoPath, frame, player.getYuvPlanes()[0].length), crc.getValue());
            // The second pause must land later than the first, so playback went on rather than
            // restarting.
            assertTrue(shown + " then " + time, shown < time);
            shown = time;
        }
    }

    /** Lets about ms of real time pass, running the main looper (the player plays on its own thread). */
    private static void pass(long ms) throws InterruptedException {
        // Each step sleeps 25 ms of real time for the player thread, then advances the looper 25
        // ms; 300 ms is 12 steps.
        for (long t = 0; t < ms; t += 25) {
            Thread.sleep(25);
            idle(25);
        }
    }
}
