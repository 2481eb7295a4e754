/*
 * Checks the static factory CreateTouchAnimPartFromType against getTouchAnimType for every
 * TouchStickerAnimType. Also checks how touches stretch a part's end time, that a memento rebuilds
 * the touches, and how splitByTimePart and move shift a part's time bounds. Every test builds its
 * parts with the Robolectric application context set up in setUp.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mobi.alriro.ffplayerlib.frame.SnowNewFramePart;
import mobi.alriro.ffplayerlib.mementos.TouchAnimPartMemento;
import mobi.alriro.ffplayerlib.mementos.TouchStickerAnimType;

/**
 * The type -> class rules drafts rebuild touch parts by, and the time rules of a part.
 */
@RunWith(RobolectricTestRunner.class)
public class AbsTouchAnimPartTest {

    private Context context;

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
    }

    @Test
    public void everyTypeBuildsAPartThatMapsBackToIt() {
        // Every enum constant must build a non-null part. Its class must map back to the same
        // constant, and the part is released before the next one.
        for (TouchStickerAnimType type : TouchStickerAnimType.values()) {
            AbsTouchAnimPart part = AbsTouchAnimPart.CreateTouchAnimPartFromType(context, type);
            assertNotNull(type.name(), part);
            // assertSame requires the exact enum constant, so two types that share one part class
            // would fail here.
            assertSame(type.name(), type, part.getTouchAnimType(part.getClass()));
            part.release();
        }
        // A null type yields null rather than an exception.
        assertNull(AbsTouchAnimPart.CreateTouchAnimPartFromType(context, null));
        // A class the factory does not list has no type.
        assertNull(new Easter_02_AnimPart(context, 0).getTouchAnimType(Easter_02_AnimPart.class));
    }

    @Test
    public void imagesStretchThePartAndAMementoReplaysTheTouches() {
        // The factory maps SNOW_FRAME to SnowNewFramePart, a class from the frame package.
        AbsTouchAnimPart part = AbsTouchAnimPart.CreateTouchAnimPartFromType(context, TouchStickerAnimType.SNOW_FRAME);
        assertTrue(part instanceof SnowNewFramePart);
        part.setStartTime(2000);
        part.setEndTime(3000);
        part.setDuration(1000);
        part.setCanvasWidth(320);
        part.setCanvasHeight(240);
        // This sends eleven touches at the canvas centre, from 2000 to 2500 in steps of 50 ms.
        for (long t = 2000; t <= 2500; t += 50) {
            part.touch(160, 120, t);
        }
        // A falling image lives three durations, so the part ends long after its last touch.
        assertTrue(part.getEndTime() > 2500 + 2000);
        // contains is true at the start time and false at getEndTime, so the end bound is
        // exclusive.
        assertTrue(part.contains(2000));
        assertTrue(!part.contains(part.getEndTime()));

        // The memento is taken before clearAnimTouchData. Its image count matching proves the
        // restored part rebuilds the images from the memento, not from the cleared original.
        TouchAnimPartMemento memento = part.createMemento();
        int images = part.animImages.size();
        // cleared after the memento was taken, as before an undo
        part.clearAnimTouchData();
        // The restored part is built from the type stored in the memento, the same way a draft
        // would rebuild it.
        AbsTouchAnimPart restored = AbsTouchAnimPart.CreateTouchAnimPartFromType(context, memento.getTouchStickerAnimType());
        restored.restoreFromMemento(memento);
        assertEquals(part.getStartTime(), restored.getStartTime());
        assertEquals(part.getEndTime(), restored.getEndTime());
        assertEquals(images, restored.animImages.size());
    }

    @Test
    public void splitKeepsTheHeadAndGivesTheTailStrictlyInside() {
        // A HeartAnimPart built with 0 spans 0 to 1000.
        AbsTouchAnimPart part = new HeartAnimPart(context, 0);
        assertEquals(1000, part.getEndTime());
        // Splitting exactly at either bound yields no tail.
        assertNull(part.splitByTimePart(0));
        assertNull(part.splitByTimePart(1000));
        // A split at 400 leaves the head at 0 to 400 and gives the tail 401 to 1000, so no
        // millisecond belongs to both.
        AbsTouchAnimPart tail = part.splitByTimePart(400);
        assertEquals(400, part.getEndTime());
        assertEquals(401, tail.getStartTime());
        assertEquals(1000, tail.getEndTime());
        // move shifts both bounds by the same amount, taking 0 to 400 to -100 to 300. A negative
        // start is kept as it is.
        part.move(-100);
        assertEquals(-100, part.getStartTime());
        assertEquals(300, part.getEndTime());
    }
}
