/*
 * Builds a text sticker with non-default text, timing, animation, font, colours, border, shadow,
 * background, alignment and box size, saves it to a memento and builds a second sticker from that
 * memento. Restoring takes two calls: createVideoSticker makes the instance and restoreFromMemento
 * applies the saved state. Every setting is then compared with the original. Native graphics mode
 * gives real text measurement, so the widths, heights and character counts are real.
 */
package mobi.alriro.animtext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.Gravity;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import mobi.alriro.animtext.mementos.AnimTextStickerMemento;
import mobi.alriro.lib.instatextview.resource.manager.FontManager;
import mobi.alriro.lib.instatextview.text.TextDrawer;
import player.AppGlobals;

/**
 * A text sticker saved in a draft comes back with its text, style, box and animation.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnimTextStickerDraftTest {

    @Test
    public void aSavedTextStickerComesBackTheSame() {
        Context context = ApplicationProvider.getApplicationContext();
        // The shared app context is set before any sticker is built.
        AppGlobals.appContext = context;
        AnimTextSticker sticker = new AnimTextSticker(context);
        // The animation is given as a class, so the restored sticker must rebuild a FallAnimText
        // instance (238).
        sticker.setTextContext("Hi\nthere", FallAnimText.class);
        sticker.setStartTime(1000);
        // The sticker runs from 1000 to 2500, so its animation time is 2500 - 1000 = 1500 ms,
        // which is checked at 239.
        sticker.setEndTime(2500);
        sticker.setOriMatrix(new Matrix());
        // The typeface comes from font slot 3, and at 240 the restored sticker's typeface must
        // equal this one.
        sticker.setTypeface(FontManager.getInstance().getRes(3).getFontTypeface(context));
        sticker.setTextColor(Color.YELLOW);
        sticker.setUseBorder(true);
        sticker.setBorderColor(Color.BLUE);
        sticker.setPaintShadowLayer(TextDrawer.SHADOWALIGN.RIGHT_BOTTOM);
        sticker.setBgColor(Color.RED);
        sticker.setHorTextGravity(Gravity.LEFT);
        // The box is enlarged by 40 and 20 beyond its measured size, so the size checks at 247 and
        // 248 show that the saved size, not a recomputed one, comes back.
        sticker.setStickerSize(sticker.getWidth() + 40, sticker.getHeight() + 20);

        AnimTextStickerMemento memento = sticker.createMemento();
        AnimTextSticker restored = (AnimTextSticker) memento.createVideoSticker();
        restored.restoreFromMemento(memento);

        assertEquals("Hi\nthere", restored.getCharSequence());
        assertEquals(1000, restored.getStartTime());
        assertEquals(2500, restored.getEndTime());
        assertTrue(restored.getAnimText() instanceof FallAnimText);
        assertEquals(1500, restored.getAnimText().getTime());
        assertEquals(sticker.getTypeface(), restored.getTypeface());
        assertEquals(Color.YELLOW, restored.getTextColor());
        assertTrue(restored.isUseBorder());
        assertEquals(Color.BLUE, restored.getBorderColor());
        assertEquals(TextDrawer.SHADOWALIGN.RIGHT_BOTTOM, restored.getShadowAlign());
        assertEquals(Color.RED, restored.getBgColor());
        assertEquals(Gravity.LEFT, restored.getHorTextGravity());
        assertEquals(sticker.getWidth(), restored.getWidth());
        assertEquals(sticker.getHeight(), restored.getHeight());
        // "Hi\nthere" is 8 chars, and dropping the newline leaves 7 character animations.
        assertEquals(7, restored.getAnimText().getCharSize());   // the newline is not a character
    }
}
