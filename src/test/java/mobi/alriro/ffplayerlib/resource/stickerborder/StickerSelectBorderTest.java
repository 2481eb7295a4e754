/*
 * Checks how a selected sticker's border sorts touches, using contains(x, y, time) and
 * getTouchType(). Each contains call records the region it hit, and getTouchType returns that
 * record until the next contains or restTouchType. The first test uses a 200 x 100 bitmap sticker
 * moved to (100, 100). The second uses an animated text sticker whose border also has a size
 * handle. Probe offsets are display density times 10 or 15, so they follow the handles at any
 * density.
 */
package mobi.alriro.ffplayerlib.resource.stickerborder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.ffplayerlib.resource.TouchVideoSticker;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.magovideo.stickerborders.MagoStickerSelectBorder;
import mobi.alriro.magovideo.stickerborders.MagoTextSelectBorder;

/**
 * Where a touch lands on a selected sticker: a corner handle rotates, the body moves, the text
 * border's bottom-right handle resizes, anything else misses.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerSelectBorderTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    /** A 200 x 100 sticker drawn at (100, 100). */
    private TouchVideoSticker placedSticker() {
        // The anonymous subclass makes contains use MagoStickerSelectBorder's handle layout rather
        // than whatever border the base class would create.
        TouchVideoSticker sticker = new TouchVideoSticker(context) {
            @Override
            protected AbsStickerSelectBorder createStickerSelectBorder() {
                return new MagoStickerSelectBorder(context, this);
            }
        };
        // The bitmap size sets the sticker's bounds. With the translation below they become (100,
        // 100)-(300, 200). The 0 to 5000 time window holds the time 1000 that every probe passes.
        sticker.setStickerBmp(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        sticker.setStartTime(0);
        sticker.setEndTime(5000);
        Matrix matrix = new Matrix();
        matrix.setTranslate(100, 100);
        sticker.setOriMatrix(matrix);
        return sticker;
    }

    @Test
    public void cornersRotateTheBodyMovesAndOutsideMisses() {
        TouchVideoSticker sticker = placedSticker();
        // This is 10 dp in pixels. At density 1 it is 10, so the top-left probe lands at (90, 90).
        float pad = context.getResources().getDisplayMetrics().density * 10;

        // (200, 150) is the centre of (100, 100)-(300, 200), well away from every handle, so it
        // counts as the body.
        assertTrue(sticker.contains(200, 150, 1000));
        assertEquals(VideoSticker.TouchType.IMAGE, sticker.getTouchType());

        // the handles sit on the corners pushed out by 10 dp
        assertTrue(sticker.contains(100 - pad, 100 - pad, 1000));
        assertEquals(VideoSticker.TouchType.ROTATE, sticker.getTouchType());
        // This is the opposite corner (300, 200) pushed out the same way, for example (310, 210)
        // at density 1. Both diagonal corners rotate.
        assertTrue(sticker.contains(300 + pad, 200 + pad, 1000));
        assertEquals(VideoSticker.TouchType.ROTATE, sticker.getTouchType());

        // A miss returns false and also clears the type left over from the previous hit.
        assertFalse(sticker.contains(600, 600, 1000));
        assertNull(sticker.getTouchType());

        // The result is ignored. The call only sets the type to IMAGE so that restTouchType has
        // something to clear.
        sticker.contains(200, 150, 1000);
        sticker.restTouchType();
        assertNull(sticker.getTouchType());
    }

    @Test
    public void theTextBorderResizesFromItsBottomRightHandleOnlyWhileShown() {
        AnimTextSticker text = new AnimTextSticker(context) {
            @Override
            protected AbsStickerSelectBorder createStickerSelectBorder() {
                // The size drawable gives the border its size handle. The sticker's offset field
                // is set from the border padding before the border is returned.
                MagoTextSelectBorder border = new MagoTextSelectBorder(context, this);
                border.setDrawSize(context.getDrawable(android.R.drawable.ic_menu_crop));
                offset = (int) border.getPadding();
                return border;
            }
        };
        // The text and the DefaultAnimText class determine the getWidth and getHeight used below.
        text.setTextContext("Hello", mobi.alriro.animtext.DefaultAnimText.class);
        text.setStartTime(0);
        text.setEndTime(3000);
        Matrix matrix = new Matrix();
        matrix.setTranslate(50, 50);
        text.setOriMatrix(matrix);
        text.setShowBorder(true);

        // The text's local bottom-right corner, mapped through the same translation, lands at
        // (width + 50, height + 50) on screen.
        float[] corner = {text.getWidth(), text.getHeight()};
        matrix.mapPoints(corner);
        // The size handle is probed 15 dp out from the corner, while the rotate probe further down
        // uses 10 dp.
        float pad = context.getResources().getDisplayMetrics().density * 15;

        text.setShowSizeButton(true);
        // A frame is drawn at time 1000 with the size button shown, before the first probe.
        text.draw(new Canvas(Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888)), 1000);
        assertTrue(text.contains(corner[0] + pad, corner[1] + pad, 1000));
        assertEquals(VideoSticker.TouchType.SIZE, text.getTouchType());

        // With the size button hidden, a probe near the same corner, 10 dp out, reports ROTATE
        // instead of SIZE.
        text.setShowSizeButton(false);
        float hit = context.getResources().getDisplayMetrics().density * 10;
        assertTrue(text.contains(corner[0] + hit, corner[1] + hit, 1000));
        assertEquals(VideoSticker.TouchType.ROTATE, text.getTouchType());
    }
}
