package mobi.alriro.magovideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import com.example.solnenex.bean.MaterialEffect;
import com.example.solnenex.bean.Resource;
import com.example.solnenex.views.loading.TouchRetryView;
import com.github.nukc.stateview.StateView;

import common.AppDataManager;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import mobi.alriro.ffplayerlib.frame.CountingCanvas;
import mobi.alriro.ffplayerlib.frame.FramePart;
import mobi.alriro.ffplayerlib.frame.GifFramePart;
import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.FireAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.TouchData;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.resources.EffectGroupManager;
import mobi.alriro.magovideo.resources.EffectGroupRes;
import mobi.alriro.magovideo.resources.TouchAnimRes;
import mobi.alriro.magovideo.start.LocalServers;
import mobi.alriro.magovideo.view.DrawFrameView;
import mobi.alriro.magovideo.widgets.EffectGroupView;
import mobi.alriro.magovideo.widgets.TouchGroupView;

/**
 * The effect and touch-effect panels of the editor, opened on a project of one clip made by
 * ffmpeg for the test; the panels list the local shop server's groups and download what is picked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // real pixels, so the thumbnail strip shows what it draws
public class VideoActivityEffectTest {

    private static File clip;

    private ActivityController<VideoActivity> controller;
    private VideoActivity activity;

    @BeforeClass
    public static void makeClip() throws Exception {
        // 360 wide: libswscale writes past a tight RGB565 frame of such widths (8 more than a multiple of 16).
        clip = mobi.alriro.ffplayerlib.core.TestMedia.video(360, 640, 25, 3);
    }

    @Before
    public void openEditor() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LocalServers.startAll();
        // The host's H.264 decoder, which the project asks about when it sizes the canvas.
        mobi.alriro.ffplayerlib.core.TestMedia.addHostAvcDecoder();
        VideoActivity.videoProject = null;
        controller = Robolectric.buildActivity(VideoActivity.class, VideoActivityTest.newProject(clip)).setup();
        activity = controller.get();
        assertTrue(waitFor(() -> VideoActivity.videoProject != null
                && VideoActivity.videoProject.getVideoPartCount() == 1));
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
        VideoActivity.videoProject = null;
    }

    /** Runs the main looper while the server and the player work on their own threads. */
    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Lets about ms of real time pass, running the main looper (the player plays on its own thread). */
    private static void pass(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Opens a panel from the bottom menu and returns its item of that name once it is listed. */
    private View openPanelItem(int button, String name) throws InterruptedException {
        assertTrue(activity.findViewById(R.id.bottom_fl).findViewById(button).performClick());
        RecyclerView list = ((ViewGroup) activity.findViewById(R.id.fl_secondary_content))
                .getChildAt(0).findViewById(R.id.frame_list);
        View[] item = new View[1];
        assertTrue(waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 2000, 300);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView text = list.getChildAt(i).findViewById(R.id.tv_item_name);
                if (text != null && name.contentEquals(text.getText())) {
                    item[0] = list.getChildAt(i);
                }
            }
            return item[0] != null;
        }));
        return item[0];
    }

    /**
     * A tap downloads the effect; pressing and holding it plays the video and lays the effect
     * over the time held; the player's frame layer draws it there.
     */
    @Test
    public void heldEffectJoinsTheProjectAndIsDrawn() throws Exception {
        View item = openPanelItem(R.id.btn_effect, "hearts1");
        // The strip above the panel shows the clip's picture: the yellow of its colour bars.
        RecyclerView strip = activity.findViewById(R.id.video_touch_progress_view).findViewById(R.id.recycler_view_video);
        assertTrue(waitFor(() -> strip.getChildCount() > 1 && ((ImageView) strip.getChildAt(1)).getDrawable() != null));
        Bitmap thumb = ((BitmapDrawable) ((ImageView) strip.getChildAt(1)).getDrawable()).getBitmap();
        int[] px = new int[thumb.getWidth() * thumb.getHeight()];
        thumb.getPixels(px, 0, thumb.getWidth(), 0, 0, thumb.getWidth(), thumb.getHeight());
        assertTrue(Arrays.stream(px).anyMatch(c -> Color.red(c) > 200 && Color.green(c) > 200 && Color.blue(c) < 30));
        EffectGroupView panel = (EffectGroupView) ((ViewGroup) activity.findViewById(R.id.fl_secondary_content)).getChildAt(0);
        assertTrue(item.performClick());
        assertTrue(waitFor(() -> panel.getSelectedRes() != null));
        // Opening the panel paused the player; its thread winds down.
        pass(500);

        touch(item, MotionEvent.ACTION_DOWN, 10, 10);
        // A press counts as held after 200 ms.
        Thread.sleep(250);
        touch(item, MotionEvent.ACTION_MOVE, 11, 10);
        pass(800);
        touch(item, MotionEvent.ACTION_UP, 11, 10);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, VideoActivity.videoProject.getFramePartCount());
        FramePart part = (FramePart) VideoActivity.videoProject.getFrameParts().get(0);
        assertTrue(part instanceof GifFramePart);
        assertEquals("frame/gif/02.webp", part.getPath());
        assertTrue(part.getEndTime() > part.getStartTime());
        assertTrue(part.getEndTime() <= VideoActivity.videoProject.getDuration());

        DrawFrameView frames = activity.findViewById(R.id.draw_frame_view);
        frames.playTime((part.getStartTime() + part.getEndTime()) / 2);
        CountingCanvas canvas = new CountingCanvas(frames.getWidth(), frames.getHeight());
        frames.draw(canvas);
        assertTrue(canvas.bitmaps > 0);

        // Held again after the pause of the release: the video plays on from there, and the
        // part covers that time.
        pass(500);
        touch(item, MotionEvent.ACTION_DOWN, 10, 10);
        Thread.sleep(250);
        touch(item, MotionEvent.ACTION_MOVE, 11, 10);
        java.lang.reflect.Field playNowTime = VideoActivity.class.getDeclaredField("playNowTime");
        playNowTime.setAccessible(true);
        long earliest = Long.MAX_VALUE;
        for (int i = 0; i < 16; i++) {
            pass(50);
            earliest = Math.min(earliest, playNowTime.getLong(activity));
        }
        touch(item, MotionEvent.ACTION_UP, 11, 10);
        shadowOf(Looper.getMainLooper()).idle();
        FramePart again = (FramePart) VideoActivity.videoProject.getFrameParts().get(1);
        assertEquals("from " + again.getStartTime(), part.getEndTime(), again.getStartTime(), 100);
        assertTrue("to " + again.getEndTime(), again.getEndTime() > again.getStartTime() + 500);
        assertTrue("played from " + earliest, earliest >= again.getStartTime());
    }

    /**
     * A tap on an effect whose download fails, or that has nothing to fetch, records nothing and
     * leaves the panel free: a later tap downloads the effect and selects it.
     */
    @Test
    public void failedOrEmptyEffectDownloadLeavesThePanelUsable() throws Exception {
        View item = openPanelItem(R.id.btn_effect, "hearts0");
        EffectGroupView panel = (EffectGroupView) ((ViewGroup) activity.findViewById(R.id.fl_secondary_content)).getChildAt(0);
        LocalServers.stopShop();
        try {
            assertTrue(item.performClick());
            pass(1500);
        } finally {
            LocalServers.startAll();
        }
        assertFalse(downloaded(12010L));

        // The shop lists the effect without a resource to fetch.
        List<Resource> resources = material("hearts0").getResourceDtos();
        List<Resource> listed = new ArrayList<>(resources);
        resources.clear();
        assertTrue(item.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        resources.addAll(listed);

        assertTrue(item.performClick());
        assertTrue(waitFor(() -> panel.getSelectedRes() != null));
        assertTrue(downloaded(12010L));
    }

    private static boolean downloaded(long resourceId) {
        Resource resource = AppDataManager.getInstance().load(Resource.class, resourceId);
        return resource != null && resource.isDownState();
    }

    /** The touch-animation effect of that name as the panel's groups hold it. */
    private static MaterialEffect material(String name) {
        EffectGroupManager groups = EffectGroupManager.getInstance(null);
        for (int i = 0; i < groups.getCount(); i++) {
            WBManager effects = ((EffectGroupRes) groups.getRes(i)).getEffectManager();
            for (int j = 0; j < effects.getCount(); j++) {
                if (effects.getRes(j) instanceof TouchAnimRes && name.equals(effects.getRes(j).getName())) {
                    return ((TouchAnimRes) effects.getRes(j)).getMaterialEffect();
                }
            }
        }
        throw new AssertionError(name);
    }

    /**
     * A tap downloads the touch effect and selects it; a finger drawn over the video plays it
     * and leaves touch marks that the effect draws.
     */
    @Test
    public void swipeWithATouchEffectLeavesMarksThatAreDrawn() throws Exception {
        View item = openPanelItem(R.id.btn_touch, "fire0");
        TouchGroupView panel = (TouchGroupView) ((ViewGroup) activity.findViewById(R.id.fl_secondary_content)).getChildAt(0);
        assertTrue(item.performClick());
        assertTrue(waitFor(() -> panel.getSelectedRes() != null));
        // The pick paused the player; its thread winds down.
        pass(500);

        // The finger lands on the player's middle and goes through its layers.
        View player = activity.findViewById(R.id.video_play_view);
        View marks = activity.findViewById(R.id.touch_sticker_view);
        swipe(player);

        assertEquals(1, VideoActivity.videoProject.getTouchAnimPartCount());
        AbsTouchAnimPart part = (AbsTouchAnimPart) VideoActivity.videoProject.getTouchAnimParts().get(0);
        assertTrue(part instanceof FireAnimPart);
        assertTrue(part.createMemento().getTouchDataList().size() > 8);
        assertPointsRiseInside(part);
        CountingCanvas canvas = new CountingCanvas(marks.getWidth(), marks.getHeight());
        marks.draw(canvas);
        assertTrue(canvas.bitmaps > 0);

        // A second swipe after the pause of the first: the video plays on from there.
        pass(500);
        swipe(player);
        assertEquals(2, VideoActivity.videoProject.getTouchAnimPartCount());
        AbsTouchAnimPart again = (AbsTouchAnimPart) VideoActivity.videoProject.getTouchAnimParts().get(1);
        assertPointsRiseInside(again);
    }

    /** When the touch or effect groups fail to load, the panel's retry loads them again and shows them. */
    @Test
    public void touchPanelRetryAfterAFailedLoadShowsTheGroups() throws Exception {
        openPanelItem(R.id.btn_touch, "fire0");
        TouchGroupView panel = (TouchGroupView) ((ViewGroup) activity.findViewById(R.id.fl_secondary_content)).getChildAt(0);
        panel.showErrorData();
        assertRetryShowsTheGroups(panel);
    }

    @Test
    public void effectPanelRetryAfterAFailedLoadShowsTheGroups() throws Exception {
        openPanelItem(R.id.btn_effect, "hearts1");
        EffectGroupView panel = (EffectGroupView) ((ViewGroup) activity.findViewById(R.id.fl_secondary_content)).getChildAt(0);
        panel.showErrorData();
        assertRetryShowsTheGroups(panel);
    }

    private static void assertRetryShowsTheGroups(View panel) throws Exception {
        StateView state = panel.findViewById(R.id.stateView);
        assertEquals(StateView.RETRY, state.getState());
        TouchRetryView retry = null;
        for (int i = 0; i < state.getChildCount(); i++) {
            if (state.getChildAt(i) instanceof TouchRetryView) {
                retry = (TouchRetryView) state.getChildAt(i);
            }
        }
        assertNotNull(retry);
        assertTrue(retry.getChildAt(0).performClick());
        assertTrue(waitFor(() -> state.getState() == StateView.CONTENT));
    }

    /** A finger from the player's middle 32 px to the right, through its layers, in 400 ms. */
    private static void swipe(View player) throws InterruptedException {
        float x = player.getWidth() / 2f;
        float y = player.getHeight() / 2f;
        touch(player, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 8; i++) {
            pass(50);
            touch(player, MotionEvent.ACTION_MOVE, x + 4 * i, y);
        }
        touch(player, MotionEvent.ACTION_UP, x + 32, y);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each point carries the play time it was drawn at: rising, inside the part. */
    private static void assertPointsRiseInside(AbsTouchAnimPart part) {
        java.util.List<TouchData> points = part.createMemento().getTouchDataList();
        for (int i = 0; i < points.size(); i++) {
            long time = points.get(i).time;
            assertTrue(part.getStartTime() + ".." + part.getEndTime() + " at " + i + ": " + time,
                    part.getStartTime() <= time && time <= part.getEndTime() && (i == 0 || points.get(i - 1).time <= time));
        }
    }
}
