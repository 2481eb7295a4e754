/*
 * Drives PartPlayer and SlideshowPlayer on their own threads under Robolectric. The first test
 * plays a two-clip project from TestProjects until the stop callback, recording each decoded
 * frame's sizes and each reported play time. It then checks that both clips' frames appeared and
 * that the times span the project. The other two tests read the private thread field by reflection
 * after release or pause and join it with a five-second cap, so a thread that keeps running fails
 * the test rather than hanging it.
 */
package player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mobi.alriro.ffplayerlib.core.TestProjects;
import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.part.PicPart;
import mobi.alriro.ffplayerlib.part.VideoPart;

/**
 * Playing a project in the editor: the player decodes the clips' frames (real pictures from the
 * files) to the video view and reports the play time until the end.
 */
@RunWith(RobolectricTestRunner.class)
public class PartPlayerTest {

    @Test
    public void projectPlaysItsClipsFrameByFrameToTheEnd() throws Exception {
        TimelineData project = TestProjects.twoClipsAndMusic();
        // Synchronized because the frame and time callbacks may be called from player threads,
        // while the test thread reads the lists afterwards.
        List<int[]> frameSizes = Collections.synchronizedList(new ArrayList<>());
        List<Long> times = Collections.synchronizedList(new ArrayList<>());
        // A one-element array, since the anonymous listener cannot assign a local variable.
        final boolean[] stopped = new boolean[1];
        FrameListener view = new FrameListener() {
            @Override
            public void onYuvFrames(ByteBuffer[] yuvFrames, int ySpan, int uSpan, int vSpan) {
                // Stored as {uSpan, vSpan, first plane capacity}; the checks below compare the
                // first two with each clip's width and height.
                frameSizes.add(new int[]{uSpan, vSpan, yuvFrames[0].capacity()});
            }

            @Override
            public void update() {
            }

            @Override
            public void onFrame(Bitmap source) {
            }
        };
        PartPlayer player = new PartPlayer(project, new ArrayList<>(Collections.singletonList(view)));
        player.setPlaybackListener(new PlayerCallbackAdapter() {
            @Override
            public void playTime(long currentTime, String time) {
                times.add(currentTime);
            }

            @Override
            public void stop() {
                stopped[0] = true;
            }
        });

        player.startPlayback(1, new SurfaceTexture(1));
        // Caps the wait at 30 s of wall time; if stop never comes, the loop ends and
        // assertTrue(stopped[0]) fails.
        long end = System.currentTimeMillis() + 30000;
        while (!stopped[0] && System.currentTimeMillis() < end) {
            // the end is posted with a delay: the main clock moves with the wait
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The sleep gives the player threads real time to decode while the main clock advances
            // in 20 ms steps.
            Thread.sleep(20);
        }
        player.stop();

        assertTrue(stopped[0]);
        VideoPart second = project.getVideoPart(1);
        boolean sawFirst = false, sawSecond = false;
        for (int[] size : frameSizes) {
            // The first clip is expected at 320 by 240; the second clip's size is read from its
            // part.
            sawFirst |= size[0] == 320 && size[1] == 240;
            sawSecond |= size[0] == second.getVideoWidth() && size[1] == second.getVideoHeight();
        }
        assertTrue(sawFirst && sawSecond);
        // The last reported time must be within 100 of the project's duration: a duration of 5000
        // needs at least 4900.
        assertTrue(times.get(times.size() - 1) >= project.getDuration() - 100);
        assertEquals(0, (long) times.get(0), 100);
    }

    @Test
    public void releaseAfterAQueuedSeekEndsTheVideoThread() throws Exception {
        PartPlayer player = new PartPlayer(TestProjects.twoClipsAndMusic(), new ArrayList<>());
        player.startPlayback(1, new SurfaceTexture(1));
        // a preview seek stops playback; the view then goes away without resuming
        player.queueSeekFrame(10);
        // Gives the queued seek time to be taken up before release.
        Thread.sleep(300);
        player.release();

        Field field = PartPlayer.class.getDeclaredField("videoThread");
        field.setAccessible(true);
        Thread video = (Thread) field.get(player);
        video.join(5000);
        assertFalse(video.isAlive());
    }

    @Test
    public void slideshowPausedRightAfterItStartsEndsItsFrameThread() throws Exception {
        TimelineData project = new TimelineData();
        project.setSlideshow(true);
        project.setFrameWaitTime(50);
        project.addPicPart(new PicPart(3000));
        SlideshowPlayer player = new SlideshowPlayer(project, new ArrayList<>());
        player.prepare();
        player.pause();

        Field field = SlideshowPlayer.class.getDeclaredField("frameThread");
        field.setAccessible(true);
        Thread frames = (Thread) field.get(player);
        frames.join(5000);
        assertFalse(frames.isAlive());
        // A second pause, after the frame thread has ended, must return without throwing.
        player.pause();
    }
}
