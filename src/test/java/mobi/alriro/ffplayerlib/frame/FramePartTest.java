/*
 * Checks the name-based factory that drafts use to rebuild frame effects, and the timing of frame
 * parts. Every stored type name must build an instance of the class with that simple name, and its
 * memento must carry the same name. Null and unknown names give null. A GIF part saved as a
 * memento and restored must keep its times and path and still draw one bitmap. A closing-screen
 * part must use a half-open range, move as a whole, and draw its two bars from the moved start.
 */
package mobi.alriro.ffplayerlib.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mobi.alriro.ffplayerlib.mementos.FramePartMemento;
import player.AppGlobals;

/**
 * The type -> class rule drafts rebuild frame effects by, and their time rules.
 */
@RunWith(RobolectricTestRunner.class)
public class FramePartTest {

    /**
     * The type names as stored, spelling and case included, since each must equal a class's
     * getSimpleName exactly.
     */
    private static final String[] TYPES = {"GifFramePart", "LoveFramePart", "MonochGifFramePart",
            "DropGifFramePart", "RainFramePart", "StarFramePart", "LightFramePart", "HatFramePart",
            "RabbitFramePart", "MOMFramePart", "BirdFramePart", "RainbowBIgFramePart",
            "RainbowSmallFramePart", "WaterFramePart", "CloseScreenFramePart", "FilmScreenFramePart",
            "Close2ScreenFramePart", "OpenScreenFramePart", "Open2ScreenFramePart",
            "TksDiagonafFlowerFramePart", "Easter02FramePart", "Easter03FramePart", "Easter04FramePart",
            "Easter05FramePart", "BatHWMaskFramePart", "SpiderHWMaskFramePart", "GhostHWMaskFramePart"};

    @Test
    public void everyStoredTypeRebuildsItsClass() {
        for (String type : TYPES) {
            FramePart part = FramePart.CreateFramePartFromType(type);
            assertEquals(type, part.getClass().getSimpleName());
            // The memento stores the same name, so a saved part rebuilds as its own class.
            assertEquals(type, part.createMemento().getFramePartType());
        }
        // Null and unknown names give null rather than an exception.
        assertNull(FramePart.CreateFramePartFromType(null));
        assertNull(FramePart.CreateFramePartFromType("NoSuchFramePart"));
    }

    @Test
    public void aRestoredPartKeepsItsTimesAndPathAndDrawsTheSame() {
        // Robolectric's application context is stored in the global before the GIF part is built
        // with it.
        AppGlobals.appContext = ApplicationProvider.getApplicationContext();
        FramePart part = new GifFramePart(720, AppGlobals.appContext, "frame/gif/02.webp", 1000, 4000, 320, 240);
        part.setPath("frame/gif/02.webp");
        FramePartMemento memento = part.createMemento();
        FramePart restored = FramePart.CreateFramePartFromType(memento.getFramePartType());
        // The restored part is built by type name and then takes the memento's times and path.
        restored.restoreFromMemento(memento);
        assertEquals(1000, restored.getStartTime());
        assertEquals(4000, restored.getEndTime());
        assertEquals("frame/gif/02.webp", restored.getPath());
        CountingCanvas canvas = new CountingCanvas(320, 240);
        // 2000 lies inside 1000..4000, so one frame bitmap is drawn.
        restored.draw(canvas, 2000);
        assertEquals(1, canvas.bitmaps);
        // The touch path is the folder part of the path.
        assertEquals("frame/gif", restored.getTouchPath());
    }

    @Test
    public void rangeIsHalfOpenAndMovesWhole() {
        FramePart part = new CloseScreenFramePart(720, 1000, 2000, 320, 240);
        assertTrue(part.contains(1000));
        // The range is half open: 1000 is inside, 2000 is not.
        assertFalse(part.contains(2000));
        part.move(500);
        // move shifts both ends by 500: 1000..2000 becomes 1500..2500.
        assertEquals(1500, part.getStartTime());
        assertEquals(2500, part.getEndTime());
        // The two closing bars are drawn from the moved start on.
        CountingCanvas canvas = new CountingCanvas(320, 240);
        part.draw(canvas, 1500);
        assertEquals(2, canvas.rects);
    }
}
