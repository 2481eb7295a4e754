/*
 * Checks that effects picked from the rain effect group join a TimelineData and are drawn only
 * while the play time lies inside them. setUp shares one project between a DrawFrameView and, in
 * the first test, a TouchAnimView, so parts made by either are counted in the same list.
 * CountingCanvas counts bitmaps drawn, which shows whether a part drew anything. The second test
 * checks which FramePart class createFramePart picks for a path.
 */
package mobi.alriro.magovideo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.frame.Close2ScreenFramePart;
import mobi.alriro.ffplayerlib.frame.CountingCanvas;
import mobi.alriro.ffplayerlib.frame.FramePart;
import mobi.alriro.ffplayerlib.frame.GifFramePart;
import mobi.alriro.ffplayerlib.frame.LoveFramePart;
import mobi.alriro.ffplayerlib.frame.RainFramePart;
import mobi.alriro.ffplayerlib.frame.StarryFramePart;
import mobi.alriro.ffplayerlib.frame.WaterFramePart;
import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.TouchAnimView;
import mobi.alriro.magovideo.resources.GifFrameRes;
import mobi.alriro.magovideo.resources.TouchAnimRes;
import mobi.alriro.magovideo.resources.effect.RainMananger;
import player.AppGlobals;

/**
 * An effect taken from an effect group joins the project's timeline and is drawn over the
 * video while the play time is inside it.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawFrameViewTest {

    private Context context;
    private TimelineData project;
    private DrawFrameView frameView;

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        // Static app state, set again in every setUp because Robolectric builds a new application
        // for each test.
        AppGlobals.appContext = context;
        project = new TimelineData();
        frameView = new DrawFrameView(context);
        // The view gets the same 320x240 size as the canvases it draws on.
        frameView.layout(0, 0, 320, 240);
        frameView.setVideoProject(project);
    }

    @Test
    public void pickedEffectsJoinTheTimelineAndAreDrawn() {
        RainMananger group = RainMananger.getInstance(context, null);

        // "Drop" is a frame effect: the view builds its part from the resource's path.
        GifFrameRes drop = (GifFrameRes) group.getRes(0);
        // Made to run from 1000 to the end of time, then cut at 3000: play time 500 lies before it
        // and 2000 inside it.
        FramePart part = frameView.createFramePart(drop, 1000, Long.MAX_VALUE);
        part.setEndTime(3000);
        assertTrue(part instanceof WaterFramePart);
        // createFramePart itself adds the part to the project, as its first frame part.
        assertSame(part, project.getFrameParts().get(0));
        assertEquals("frame/water", part.getPath());

        // One canvas for both draws: the second count is only read as above zero, so the first
        // draw's zero carries over.
        CountingCanvas canvas = new CountingCanvas(320, 240);
        frameView.playTime(500);
        frameView.draw(canvas);
        assertEquals(0, canvas.bitmaps);
        frameView.playTime(2000);
        frameView.draw(canvas);
        assertTrue(canvas.bitmaps > 0);

        // "Starry" is a screen effect part: holding it feeds it a touch on every play tick.
        TouchAnimRes starry = (TouchAnimRes) group.getRes(1);
        TouchAnimView animView = new TouchAnimView(context);
        animView.layout(0, 0, 320, 240);
        animView.setVideoProject(project);
        // The play time is set before startFrameAnim, so the touch part begins at 4000.
        animView.setPlayNowTime(4000);
        AbsTouchAnimPart anim = animView.startFrameAnim(starry.getaClass());
        // The test adds the touch part itself, which with the drop part makes the two frame parts
        // checked below.
        project.addFramePart(anim);
        // 26 ticks, from 4000 to 5000 in steps of 40 ((5000 - 4000) / 40 + 1); the check only asks
        // for more than 20 recorded touches.
        for (long t = 4000; t <= 5000; t += 40) {
            animView.setPlayNowTime(t);
        }
        animView.stopFrameAnim();
        assertTrue(anim instanceof StarryFramePart);
        assertEquals(2, project.getFrameParts().size());
        assertTrue(anim.createMemento().getTouchDataList().size() > 20);
        CountingCanvas animCanvas = new CountingCanvas(320, 240);
        animView.draw(animCanvas);
        assertTrue(animCanvas.bitmaps > 0);
    }

    @Test
    public void thePathPicksTheEffectFirstMatchFirst() {
        assertTrue(create("frame/gif/15.webp") instanceof LoveFramePart);
        assertTrue(create("frame/gif/02.webp") instanceof GifFramePart);
        // A named effect wins over the generic ".webp" rule.
        assertTrue(create("frame/rain/1.webp") instanceof RainFramePart);
        // "close2_screen" does not contain "close_screen".
        assertTrue(create("close2_screen") instanceof Close2ScreenFramePart);
        // Each create call adds its part to the project, so the four calls above give four frame
        // parts.
        assertEquals(4, project.getFramePartCount());
    }

    /**
     * A resource with only its frame path set, so the path alone picks the part class; each part
     * spans 0 to 1000.
     */
    private FramePart create(String path) {
        GifFrameRes res = new GifFrameRes();
        res.setFramePath(path);
        return frameView.createFramePart(res, 0, 1000);
    }
}
