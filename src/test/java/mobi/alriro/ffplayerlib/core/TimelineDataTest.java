/*
 * Builds TimelineData projects from ffmpeg-generated clips and checks how clip times, transitions
 * and effect ranges are laid out. The first test adds, removes and reinserts clips and expects
 * start times to close every gap, with frame indexes and times mapping across clips. The second
 * expects updateTimes to keep a transition only where the clip is long enough and to mirror it on
 * the clip before. The last two drive FilterPartHandler, expecting a new effect range to trim or
 * split the ranges it overlaps, and playTime to pick the filter in play.
 */
package mobi.alriro.ffplayerlib.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mobi.alriro.ffplayerlib.mementos.VideoTransitionType;
import mobi.alriro.ffplayerlib.part.FilterPart;
import mobi.alriro.ffplayerlib.part.FilterPartHandler;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import player.AppGlobals;

/**
 * Timeline rules: clips are laid end to end in their order, and a new effect range takes its
 * time from the ranges it overlaps.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineDataTest {

    @Test
    public void clipsFollowEachOtherAndCloseTheGapWhenOneIsRemovedOrMoved() throws Exception {
        // Starts with a 2000 ms clip at 25 fps and a 1000 ms clip at 30 fps, plus music.
        TimelineData project = TestProjects.twoClipsAndMusic();
        VideoPart first = project.getVideoPart(0);
        VideoPart second = project.getVideoPart(1);
        // Same size, rate and length as the first clip, so the cached test file is reused.
        VideoPart third = TestProjects.clip(TestMedia.video(320, 240, 25, 2));
        project.addVideoPart(third);

        assertEquals(0, first.getStartTime());
        assertEquals(2000, first.getEndTime());
        assertEquals(2000, second.getStartTime());
        assertEquals(3000, second.getEndTime());
        assertEquals(3000, third.getStartTime());
        // 2000 + 1000 + 2000 ms laid end to end gives 5000.
        assertEquals(5000, project.getDuration());

        project.removeVideoPart(second);
        // With the middle clip gone, the third moves from 3000 back to the first clip's end at
        // 2000.
        assertEquals(2000, third.getStartTime());

        project.removeVideoPart(first);
        // After removing first, only third is left at index 0, so inserting at 1 puts first after
        // it: third at 0..2000, first at 2000..4000.
        project.insertVideoPart(1, first);
        assertSame(third, project.getVideoPart(0));
        assertEquals(0, third.getStartTime());
        assertEquals(2000, first.getStartTime());
        assertEquals(4000, project.getDuration());
        // frame index and time map into each other across the clips (25 fps: 40 ms a frame)
        assertEquals(63, project.getFrameIndexAtTime(2500));
        // Back again: 13 frames × 40 ms = 520 ms after 2000, so the round trip lands on 2520
        // rather than 2500.
        assertEquals(2520, project.getTimeForFrame(63));
    }

    @Test
    public void transitionStaysOnlyBetweenClipsLongEnoughAndIsMirroredOnTheClipBefore() throws Exception {
        TimelineData project = new TimelineData();
        VideoPart first = TestProjects.clip(TestMedia.video(320, 240, 25, 3));
        VideoPart second = TestProjects.clip(TestMedia.video(320, 240, 25, 3));
        VideoPart shortClip = TestProjects.clip(TestMedia.video(640, 360, 30, 1));
        project.addVideoPart(first);
        project.addVideoPart(second);
        project.addVideoPart(shortClip);
        second.setHeadTransition(new VideoTransition(VideoTransitionType.FADE));
        shortClip.setHeadTransition(new VideoTransition(VideoTransitionType.WIPE_LEFT));

        // Recomputes times and transitions from the first clip on; the checks below rely on this
        // pass.
        project.updateTimes(0);

        assertSame(second.getHeadTransition(), first.getEndTransition());
        // The 1000 ms clip loses its wipe.
        assertEquals(null, shortClip.getHeadTransition());
        // second has no end transition, because the head transition of the clip after it was
        // dropped.
        assertEquals(null, second.getEndTransition());
        // Transitions do not shorten the project: the three clip lengths add up in full.
        assertEquals(3000 + 3000 + 1000, project.getDuration());
    }

    @Test
    public void newEffectRangeTrimsSplitsOrReplacesTheRangesItOverlaps() {
        TimelineData project = new TimelineData();
        FilterPartHandler handler = new FilterPartHandler(project, AppGlobals.appContext);
        // A gray range over 0..5000 and an invert range over 6000..8000, both created through the
        // handler so they are in the project.
        FilterPart wide = handler.createFilterPart(GPUFilterType.VIDEO_GRAY, 0, 5000);
        FilterPart tailOverlap = handler.createFilterPart(GPUFilterType.VIDEO_INVERT, 6000, 8000);

        // Solarize over 1000..2000 lies inside the gray range, so gray is split around it.
        handler.changeFilterPart(new FilterPart(GPUFilterType.SOLARIZE, 1000, 2000));
        // Blur over 5500..7000 covers the head of the invert range, so invert is trimmed to start
        // after it.
        handler.changeFilterPart(new FilterPart(GPUFilterType.VIDEO_BLUR, 5500, 7000));

        assertEquals(0, wide.getStartTime());
        // Range ends are inclusive, so the gray head stops 1 ms before solarize starts at 1000.
        assertEquals(999, wide.getEndTime());
        assertEquals(7001, tailOverlap.getStartTime());
        FilterPart rest = null;
        // getFilterParts yields Objects, hence the cast; the split-off gray tail is found by its
        // start at 2001.
        for (Object o : project.getFilterParts()) {
            FilterPart part = (FilterPart) o;
            if (part.getStartTime() == 2001) {
                rest = part;
            }
        }
        assertEquals(GPUFilterType.VIDEO_GRAY, rest.getFilterType());
        assertEquals(5000, rest.getEndTime());
        // Five ranges: gray head, solarize, gray tail, blur and trimmed invert.
        assertEquals(5, project.getFilterCount());

        // the part playing decides the filter; outside every part there is none
        handler.playTime(1500);
        // 1500 lies inside solarize's 1000..2000.
        assertEquals(GPUFilterType.SOLARIZE, handler.getNowFilterPart().getFilterType());
        handler.playTime(9000);
        // 9000 is past the last range, which ends at 8000.
        assertEquals(null, handler.getNowFilterPart());
    }

    @Test
    public void splitFlickerRangeKeepsFlickeringAfterTheNewRange() {
        TimelineData project = new TimelineData();
        FilterPartHandler handler = new FilterPartHandler(project, AppGlobals.appContext);
        handler.createFilterPart(GPUFilterType.VIDEO_INVERT, 0, 5000);

        // Splits the invert range into 0..999 and 2001..5000.
        handler.changeFilterPart(new FilterPart(GPUFilterType.SOLARIZE, 1000, 2000));

        // the invert flicker (120 ms inverted, 120 ms plain) goes on over 2001..5000
        handler.playTime(3000);
        // Play time goes forward to 3000 before 3130, the way playback moves, and 3130 is expected
        // to fall in a plain phase.
        handler.playTime(3130);
        assertEquals(GPUFilterType.NOFILTER, handler.getNowFilterPart().getFilterType());
    }
}
