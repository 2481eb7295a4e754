/*
 * Drives a TouchAnimView laid out at 320 x 240 with MotionEvents, attached to a TimelineData whose
 * touch-part list it fills. The listener in setUp acts like a player: onStart toggles a playing
 * flag and returns it, and onStop clears it. setPlayNowTime stands in for playback ticks, and
 * down, move and up events arrive between the ticks. The test reads the resulting part back from
 * the project and from its memento.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.core.TimeRange;
import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.frame.CountingCanvas;
import mobi.alriro.ffplayerlib.mementos.TouchAnimPartMemento;

/**
 * With a touch effect picked, a finger drawn over the playing video leaves touch marks that
 * the effect animates.
 */
@RunWith(RobolectricTestRunner.class)
public class TouchAnimViewTest {

    private Context context;
    private TimelineData project;
    private TouchAnimView view;
    /**
     * Collects each part the project reports through onAddPart.
     */
    private final List<TimeRange> notified = new ArrayList<>();
    /**
     * This is toggled by onStart, so whether a down event starts play or pauses it depends on this
     * value before the touch.
     */
    private boolean playing;

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        project = new TimelineData();
        project.setNotifyOnTouch(true);
        project.setListener(new TimelineData.PartListener() {
            @Override
            public void onAddPart(TimeRange part) {
                notified.add(part);
            }

            @Override
            public void onDelPart(TimeRange part) {
            }
        });
        view = new TouchAnimView(context);
        // The layout gives the view its 320 x 240 bounds before any event or draw.
        view.layout(0, 0, 320, 240);
        view.setVideoProject(project);
        // The view is handed the project's own list, so parts it adds appear in getTouchAnimParts.
        view.setAnimParts(project.getTouchAnimParts());
        view.setListener(new TouchAnimView.TouchAnimListener() {
            @Override
            public void onTouchUp() {
            }

            @Override
            public boolean onStart() {
                // Like the player: a touch toggles play and pause.
                playing = !playing;
                return playing;
            }

            @Override
            public void onStop() {
                playing = false;
            }
        });
    }

    @Test
    public void swipeWithATouchEffectAddsMarksThatAreDrawn() {
        // An effect class must be picked first. Without one the view refuses the touch, as the
        // second test shows.
        view.setSelectAnimClass(HeartAnimPart.class);
        // The play time at the down event, 1000, becomes the part's start time.
        view.setPlayNowTime(1000);
        touch(MotionEvent.ACTION_DOWN, 50, 60);
        view.setPlayNowTime(1200);
        touch(MotionEvent.ACTION_MOVE, 80, 90);
        view.setPlayNowTime(1400);
        touch(MotionEvent.ACTION_MOVE, 120, 100);
        touch(MotionEvent.ACTION_UP, 120, 100);
        view.setPlayNowTime(1600);

        // One swipe, from down to up, makes exactly one part.
        assertEquals(1, project.getTouchAnimPartCount());
        AbsTouchAnimPart part = (AbsTouchAnimPart) project.getTouchAnimParts().get(0);
        // The listener receives the same instance that the project holds.
        assertSame(part, notified.get(0));
        assertTrue(part instanceof HeartAnimPart);
        assertEquals(1000, part.getStartTime());
        TouchAnimPartMemento memento = part.createMemento();
        // down, the tick at 1200, move, the tick at 1400, move; the tick after the finger left
        // adds none.
        assertEquals(5, memento.getTouchDataList().size());
        assertEquals(50f, memento.getTouchDataList().get(0).x, 0f);
        assertEquals(1000, memento.getTouchDataList().get(0).time);

        // CountingCanvas counts draw calls, so a positive bitmap count shows the marks were
        // actually drawn.
        CountingCanvas canvas = new CountingCanvas(320, 240);
        view.draw(canvas);
        assertTrue(canvas.bitmaps > 0);
    }

    @Test
    public void aTouchWhilePlayingOnlyPausesAndWithoutEffectIsIgnored() {
        // With no effect picked, onTouchEvent returns false and adds nothing.
        assertEquals(false, view.onTouchEvent(obtain(MotionEvent.ACTION_DOWN, 10, 10)));
        view.setSelectAnimClass(StarAnimPart.class);
        // The test starts as if playing, so the down event's onStart call flips the flag to false,
        // meaning the touch pauses.
        playing = true;
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_UP, 10, 10);
        assertEquals(0, project.getTouchAnimPartCount());
        assertEquals(false, playing);
        // A null argument yields no animation.
        assertNull(view.startFrameAnim(null));
    }

    private void touch(int action, float x, float y) {
        view.onTouchEvent(obtain(action, x, y));
    }

    /**
     * Down time and event time are both the current uptime, with meta state 0.
     */
    private MotionEvent obtain(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }
}
