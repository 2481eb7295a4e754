/*
 * Opens ffmpeg-generated clips through VideoDecoder and checks the facts a VideoPart reports and
 * the rules the timeline rests on. The first test reads size, frame rate, frame count, length and
 * rotation. Splitting by time must cut at a frame boundary with no frame shared by both halves.
 * Play speed must scale length and frame time, and a restored speed above the source's playback
 * rate is clamped to it. A restored filter memento's sharpen, white balance and vignette values
 * must show up in the built filter chain.
 */
package mobi.alriro.ffplayerlib.part;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import mobi.alriro.ffplayerlib.core.BasePlayer;
import mobi.alriro.ffplayerlib.core.TestMedia;
import mobi.alriro.ffplayerlib.core.VideoDecoder;
import mobi.alriro.ffplayerlib.mementos.VideoPartFiltersMemento;
import mobi.alriro.lib.filter.gpu.GPUImageTimeFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

/**
 * A picked video opens as a clip with its real facts (read by the FFmpeg-backed grabbers), and the
 * clip rules the timeline rests on: split and speed.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPartTest {

    /**
     * Opens a clip the way the trim screen does: a VideoDecoder on the file, a part over its frames.
     */
    private static VideoPart open(File file) {
        BasePlayer source = new VideoDecoder();
        source.setDataSource2(file.getAbsolutePath());
        // The part covers frames 0 to the source's total.
        return new VideoPart(source, 0, source.getTotalFrames());
    }

    @Test
    public void pickedVideoOpensWithItsRealSizeLengthAndFrameRate() throws Exception {
        VideoPart part = open(TestMedia.video(320, 240, 25, 2));

        assertEquals(320, part.getVideoWidth());
        assertEquals(240, part.getVideoHeight());
        assertEquals(25f, part.getFrameRate(), 0.01f);
        // 25 fps × 2 s = 50 frames.
        assertEquals(50, part.getFrameLength());
        assertEquals(2000.0, part.getLengthInTime(), 1.0);
        assertEquals(0, part.getVideoSource().getRotation());
    }

    @Test
    public void splitCutsAtTheFrameOfTheTimeAndTheTailFollowsWithoutSharingAFrame() throws Exception {
        VideoPart head = open(TestMedia.video(320, 240, 25, 2));
        head.setStartTime(0);
        head.setEndTime(2000);

        // 1000 ms at 40 ms a frame is frame 25, so head keeps 0..25 and the returned tail gets the
        // rest.
        VideoPart tail = (VideoPart) head.splitByTime(1000);

        assertEquals(0, head.getStartFrameIndex());
        assertEquals(25, head.getEndFrameIndex());
        assertEquals(1000, head.getEndTime());
        // The tail starts one frame after the head's last, so no frame is in both.
        assertEquals(26, tail.getStartFrameIndex());
        assertEquals(50, tail.getEndFrameIndex());
        assertEquals(1000, tail.getStartTime());
        // a cut at or past the last frame leaves the clip whole
        assertNull(tail.splitByTime(2000));
    }

    @Test
    public void speedScalesTheClipLengthAndFrameTime() throws Exception {
        VideoPart part = open(TestMedia.video(320, 240, 25, 2));

        part.setPlaySpeedMultiple(2f);
        assertEquals(1000.0, part.getLengthInTime(), 1.0);
        // At 2× the frame time halves: 40 ms becomes 20 ms, and 2000 ms of video plays in 1000 ms.
        assertEquals(20.0, part.getFrameWaitTime(), 0.001);
        assertEquals(2f, part.getAudioSpeed(), 0f);

        part.setPlaySpeedMultiple(0.5f);
        // At 0.5× the same 2000 ms stretches to 4000 ms.
        assertEquals(4000.0, part.getLengthInTime(), 1.0);
        assertNotNull(part.getVideoSource());
    }

    @Test
    public void aSavedSpeedAboveTheSourcesRateIsClampedAndTheFrameRateFollowsIt() throws Exception {
        VideoPart saved = open(TestMedia.video(320, 240, 25, 2));
        // The source's playback rate is the highest speed a restored clip keeps.
        float rate = saved.getVideoSource().getPlaybackRate();
        saved.setPlaySpeedMultiple(rate * 2);

        VideoPart restored = open(TestMedia.video(320, 240, 25, 2));
        // The saved speed of twice the rate is clamped to the rate on restore.
        restored.restoreFromMemento(saved.createMemento());

        assertEquals(rate, restored.getPlaySpeedMultiple(), 0f);
        // The frame rate scales with the speed, and the frame time is 1000 ms over it.
        assertEquals(25f * rate, restored.getFrameRate(), 0.01f);
        assertEquals(1000.0 / restored.getFrameRate(), restored.getFrameWaitTime(), 0.001);
    }

    @Test
    public void aRestoredClipsSharpenWhiteBalanceAndVignetteAreInItsBuiltFilters() {
        // The memento starts from default filters, then the three sliders are set on a 0..100
        // scale.
        VideoPartFiltersMemento saved = new VideoPartFilters().createMemento();
        saved.setSharpenProgress(60);
        saved.setBalanceProgress(80);
        saved.setVignetteProgress(40);
        VideoPartFilters filters = new VideoPartFilters();
        filters.restoreFromMemento(saved);

        filters.buildFilters();

        List<GPUImageFilter> built = filters.getVideoFilter().getFilters();
        // The last built filter is the time filter whose parameters hold the slider values.
        GPUImageTimeFilter last = (GPUImageTimeFilter) built.get(built.size() - 1);
        // sharpen 0..1, white balance -0.5..0.5 (50 neutral), vignette 0..1
        assertArrayEquals(new float[]{0.6f, 0.3f, 0.4f, 0f}, last.getParams(), 0.001f);
    }
}
