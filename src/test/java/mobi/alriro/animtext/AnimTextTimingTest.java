package mobi.alriro.animtext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.Gravity;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import mobi.alriro.lib.instatextview.text.TextDrawer;

/**
 * When each character plays its start animation, sits in its default state and plays its end
 * animation, for the times a text sticker is shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnimTextTimingTest {

    private static <T extends AnimText> T build(T animText, String text, long time) {
        TextDrawer drawer = new TextDrawer(ApplicationProvider.getApplicationContext(), text);
        animText.buildText(drawer, drawer.getTextWidth(), drawer.getTextHeight(),
                Gravity.CENTER_HORIZONTAL, Gravity.CENTER_VERTICAL);
        animText.setTime(time);
        return animText;
    }

    @Test
    public void fallStaggersTheCharactersThenFadesAllOutAtTheEnd() {
        // 1500 ms and 6 characters: each character starts (1500 - 300) / 6 = 200 ms after the
        // one before and drops in for 150 ms; the last 100 ms fade everything out.
        FallAnimText fall = build(new FallAnimText(), "abcdef", 1500);
        CharAnim third = fall.getCharAnimList().get(2);
        assertEquals(550, third.getStartAnimDuration());

        third.updateState(300);
        assertEquals(0, third.getAlpha());          // not started yet: start state
        third.updateState(400);
        assertEquals(128, third.getAlpha());        // its drop begins at 400 ms
        third.updateState(475);
        assertTrue(third.getAlpha() > 128 && third.getAlpha() < 255);  // half way down
        assertTrue(third.getOffsetSize() > 0);
        third.updateState(1000);
        assertEquals(255, third.getAlpha());        // default state between the animations
        third.updateState(1450);
        assertTrue(third.getAlpha() > 0 && third.getAlpha() < 255);
        third.updateState(1500);
        assertEquals(0, third.getAlpha());          // faded out at the end of the sticker

        fall.setShowDefaultState(true);
        third.updateState(300);
        assertEquals(255, third.getAlpha());        // while the style is edited: no animation
    }

    @Test
    public void aShortStickerShortensTheAnimationAndAnewTimeRebuildsIt() {
        // HorTran slides in for half the time, at most 550 ms.
        HorTranAnimText hor = build(new HorTranAnimText(), "ab", 600);
        assertEquals(300, hor.getStartAnimDuration());
        CharAnim first = hor.getCharAnimList().get(0);
        first.updateState(0);
        assertEquals(-hor.getWidth(), first.getOffsetx(), 0.5f);
        first.updateState(299);
        assertTrue(first.getOffsetx() > -hor.getWidth() / 10f);

        hor.setTime(5000);
        assertEquals(550, hor.getStartAnimDuration());
        first.updateState(3000);
        assertEquals(0f, first.getOffsetx(), 0f);    // shown in place in the middle
        first.updateState(4999);
        assertTrue(first.getOffsetx() > hor.getWidth() / 2f);  // sliding out to the right
    }

    @Test
    public void shakeLoopsItsStartAnimationForTheWholeTime() {
        ShakeAnimText shake = build(new ShakeAnimText(), "ab", 3000);
        CharAnim first = shake.getCharAnimList().get(0);
        first.updateState(100);
        float early = first.getOffsetx();
        first.updateState(100 + 400 * 4);
        assertEquals(early, first.getOffsetx(), 0.01f);
        assertTrue(early != 0f);
    }
}
