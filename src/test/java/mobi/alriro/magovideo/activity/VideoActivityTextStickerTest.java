/*
 * Drives VideoActivity under Robolectric on a clip generated once per class, checking that typed
 * text, built-in stickers and DIY stickers reach the static VideoActivity.videoProject and respond
 * to the editor's panels. Each test gets a fresh editor from openEditor, which waits until the
 * project holds one video part; close tears the activity down and clears the static project so no
 * test sees another's stickers. Input goes through small helpers: click and drag dispatch events
 * and then run the main looper, find walks the view tree, and layout gives lists and pagers a
 * fixed size so their children exist before a test clicks them. textSticker reads a text sticker
 * back from the project, and pickBuiltIn adds a built-in one.
 */
package mobi.alriro.magovideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.util.DensityUtil;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.animtext.EditTextDialog;
import mobi.alriro.animtext.FaderAnimText;
import mobi.alriro.cutoutlayout.view.CropImageView;
import mobi.alriro.ffplayerlib.resource.TouchVideoSticker;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.lib.instatextview.textview.InstaTextView;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.view.TouchStickerView;
import mobi.alriro.magovideo.widgets.AnimTextStyleView;
import mobi.alriro.magovideo.widgets.EditorStickerView;
import mobi.alriro.magovideo.widgets.StickerSelectView;

/**
 * Text, stickers and DIY stickers, in the editor opened the way the picker opens it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // real font metrics, so a font change can resize the text
public class VideoActivityTextStickerTest {

    /**
     * Shared by every test, which only read it, so it is built once in makeClip.
     */
    private static File clip;
    private ActivityController<VideoActivity> controller;
    private VideoActivity activity;

    @BeforeClass
    public static void makeClip() throws Exception {
        clip = mobi.alriro.ffplayerlib.core.TestMedia.video(320, 240, 25, 6);
    }

    @Before
    public void openEditor() throws Exception {
        // The host's H.264 decoder, which the project asks about when it sizes the canvas.
        mobi.alriro.ffplayerlib.core.TestMedia.addHostAvcDecoder();
        // Cleared first so the wait below cannot pass on a project left behind by an earlier test.
        VideoActivity.videoProject = null;
        controller = Robolectric.buildActivity(VideoActivity.class, VideoActivityTest.newProject(clip)).setup();
        activity = controller.get();
        // The project is filled in after setup returns, so the test polls until it holds exactly
        // the one clip.
        waitFor(() -> VideoActivity.videoProject != null && VideoActivity.videoProject.getVideoPartCount() == 1);
        assertNotNull(VideoActivity.videoProject);
    }

    @After
    public void close() {
        // Lifecycle calls go in the order a real activity goes through them; the static project is
        // then dropped because it outlives the activity.
        controller.pause().stop().destroy();
        VideoActivity.videoProject = null;
    }

    /**
     * Polls up to 200 times with 25 ms sleeps, about 5 s, running the main looper each round so
     * posted callbacks can change the condition. It never fails on timeout; the caller's
     * assertions do. The closing 200 ms idle lets follow-up work settle even when the condition
     * held at once.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * performClick returns true only when a click listener ran, so the assert also checks the view
     * is wired up; the 200 ms idle then runs handlers the click posted with a delay.
     */
    private void click(View v) {
        assertNotNull(v);
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * Depth-first, pre-order search that can match the root itself; it returns the first match or
     * null when none exists.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Width is exactly 1080 and height at most 1200. A RecyclerView creates its item views only on
     * layout, so without this getChildAt would return null.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
    }

    private EditTextDialog openTextDialog() {
        click(activity.findViewById(R.id.bottom_fl).findViewById(R.id.btn_text));
        // The latest dialog is the one the click just opened, which is why the asserts can require
        // it to be an EditTextDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof EditTextDialog);
        assertTrue(dialog.isShowing());
        return (EditTextDialog) dialog;
    }

    /**
     * Returns the first AnimTextSticker in the project, or null. The tests add at most one.
     */
    private AnimTextSticker textSticker() {
        for (VideoSticker sticker : VideoActivity.videoProject.getVideoStickers()) {
            if (sticker instanceof AnimTextSticker) {
                return (AnimTextSticker) sticker;
            }
        }
        return null;
    }

    /** Typed text becomes an animated text sticker; the style panel restyles it. */
    @Test
    public void typedTextBecomesATextStickerThatTheStylePanelRestyles() throws Exception {
        EditTextDialog dialog = openTextDialog();
        dialog.setText("Hello");
        click(dialog.findViewById(R.id.btn_done));
        waitFor(() -> textSticker() != null);
        AnimTextSticker sticker = textSticker();
        assertNotNull(sticker);
        assertEquals("Hello", sticker.getCharSequence());
        assertFalse(dialog.isShowing());

        View root = activity.getWindow().getDecorView();
        AnimTextStyleView style = find(root, AnimTextStyleView.class);
        assertNotNull(style);

        // font: the fourth tile of the font grid; the box is sized to the text in the new font
        click(style.findViewById(R.id.bottom_typeface));
        RecyclerView fonts = style.findViewById(R.id.text_style_fl).findViewById(R.id.recycler_view);
        layout(fonts);
        // Grid child 3 must match index 3 of InstaTextView.getTfList(), so the grid is expected to
        // list the fonts in that order from its first position.
        click(fonts.getChildAt(3).findViewById(R.id.text_view));
        assertEquals(InstaTextView.getTfList().get(3), sticker.getTypeface());
        // The sticker's box must equal the text drawer's measured size after the font change,
        // which native graphics mode makes real.
        assertEquals(sticker.getTextDrawer().getTextWidth(), sticker.getWidth());
        assertEquals(sticker.getTextDrawer().getTextHeight(), sticker.getHeight());

        // animation: "Fader" is the seventh entry
        click(style.findViewById(R.id.bottom_anim));
        RecyclerView anims = style.findViewById(R.id.text_style_fl).findViewById(R.id.recycler_view);
        layout(anims);
        click(anims.getChildAt(6));
        assertTrue(sticker.getAnimText() instanceof FaderAnimText);

        // colour panel: text opacity, border, shadow and label
        click(style.findViewById(R.id.bottom_color));
        ViewPager pages = style.findViewById(R.id.view_pager);
        layout(pages);
        ((SeekBar) pages.findViewById(R.id.text_alpha_bar)).setProgress(100);
        assertEquals(100, sticker.getTextAlpha());
        // size: progress 120 is 12sp above the 9sp minimum; the label shows the size set
        ((SeekBar) pages.findViewById(R.id.text_size_bar)).setProgress(120);
        // px2sp turns the stored pixel size back into sp, so the check does not depend on screen
        // density.
        assertEquals(21, DensityUtil.px2sp(activity, sticker.getTextSize()));
        assertEquals("21", ((TextView) pages.findViewById(R.id.txt_font_size_number)).getText().toString());
        // Walks up from the opacity bar to the first ancestor holding a colour picker, so the
        // picker found is the one on the text page and not one from another page of the pager.
        View textPage = pages.findViewById(R.id.text_alpha_bar);
        while (textPage.findViewById(R.id.view_color_select) == null) {
            textPage = (View) textPage.getParent();
        }
        View colours = textPage.findViewById(R.id.view_color_select);
        int colour = sticker.getTextColor();
        // Drags 300 px left from the picker's centre; only a change of colour is checked, not
        // which colour results.
        drag(colours, colours.getWidth() / 2f, colours.getHeight() / 2f, colours.getWidth() / 2f - 300, colours.getHeight() / 2f);
        assertNotEquals(colour, sticker.getTextColor());
        assertFalse(sticker.isUseBorder());
        // As the asserts before and after show, clicking the border button whose id ends in none
        // switches the border on here; the shadow and background buttons below are checked the
        // same way.
        click(pages.findViewById(R.id.btn_text_border_none));
        assertTrue(sticker.isUseBorder());
        click(pages.findViewById(R.id.btn_text_shadow_none));
        // Enum constants are singletons, so this reference check means the shadow alignment is no
        // longer NONE.
        assertNotSame(TextDrawer.SHADOWALIGN.NONE, sticker.getShadowAlign());
        assertEquals(0, sticker.getBgColor());
        click(pages.findViewById(R.id.btn_text_bg_none));
        assertTrue(sticker.getBgColor() != 0);
    }

    /** An empty text closes the dialog and adds nothing. */
    @Test
    public void anEmptyTextAddsNoSticker() throws Exception {
        EditTextDialog dialog = openTextDialog();
        dialog.setText("");
        click(dialog.findViewById(R.id.btn_done));
        // The dialog still closes for an empty text, so the test waits for that before checking
        // that no sticker was added.
        waitFor(() -> !dialog.isShowing());
        assertFalse(dialog.isShowing());
        assertEquals(null, textSticker());
    }

    /**
     * Sends one gesture that shares a single down time: DOWN, then five evenly spaced MOVEs 20 ms
     * apart, then UP at 120 ms. For a 300 px leftward drag each MOVE steps 60 px. The looper is
     * idled afterwards so the view's posted updates land.
     */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 5f, y0 + (y1 - y0) * i / 5f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A built-in sticker lands on the video, moves and scales; a second comes from the panel opened again; one is deleted. */
    @Test
    public void aBuiltInStickerLandsMovesScalesAndIsDeleted() throws Exception {
        pickBuiltIn(activity.findViewById(R.id.bottom_fl).findViewById(R.id.btn_sticker), 2);

        assertEquals(1, VideoActivity.videoProject.getVideoStickers().size());
        TouchVideoSticker sticker = (TouchVideoSticker) VideoActivity.videoProject.getVideoStickers().get(0);
        assertEquals("gif_emoji_gif", sticker.getGroupName());
        assertNotNull(find(activity.getWindow().getDecorView(), EditorStickerView.class));

        TouchStickerView touch = find(activity.getWindow().getDecorView(), TouchStickerView.class);
        // getShowMatrix takes a time, so the test samples it 10 ms after the sticker starts, while
        // the sticker is showing.
        long time = sticker.getStartTime() + 10;
        // The centre in sticker coordinates, mapped through the show matrix into view coordinates
        // where the drag must start.
        float[] center = {sticker.getWidth() / 2f, sticker.getHeight() / 2f};
        sticker.getShowMatrix(time).mapPoints(center);
        drag(touch, center[0], center[1], center[0] + 40, center[1] + 30);
        float[] moved = {sticker.getWidth() / 2f, sticker.getHeight() / 2f};
        sticker.getShowMatrix(time).mapPoints(moved);
        // A 2 px tolerance absorbs rounding over the five move steps.
        assertEquals(center[0] + 40, moved[0], 2f);
        assertEquals(center[1] + 30, moved[1], 2f);

        // The scale drag starts 10 dp beyond the mapped bottom-right corner and pulls diagonally
        // outward.
        float[] corner = {sticker.getWidth(), sticker.getHeight()};
        sticker.getShowMatrix(time).mapPoints(corner);
        // mapRadius(1f) gives the length a unit vector maps to, i.e. the matrix's scale, so a
        // larger value after the drag means the sticker grew.
        float scaleBefore = sticker.getShowMatrix(time).mapRadius(1f);
        float pad = activity.getResources().getDisplayMetrics().density * 10;
        drag(touch, corner[0] + pad, corner[1] + pad, corner[0] + pad + 60, corner[1] + pad + 60);
        assertTrue(sticker.getShowMatrix(time).mapRadius(1f) > scaleBefore);

        // the panel opened again from the sticker editor still shows live pages
        EditorStickerView editor = find(activity.getWindow().getDecorView(), EditorStickerView.class);
        // Page 3 is the next group; the new sticker is appended as the second entry.
        pickBuiltIn(editor.findViewById(R.id.btn_add), 3);
        assertEquals(2, VideoActivity.videoProject.getVideoStickers().size());
        assertEquals("gif_qmoji_gif", VideoActivity.videoProject.getVideoStickers().get(1).getGroupName());

        editor = find(activity.getWindow().getDecorView(), EditorStickerView.class);
        // Back in the sticker editor leaves one sticker, as the count going from 2 to 1 shows.
        click(editor.findViewById(R.id.btn_back));
        assertEquals(1, VideoActivity.videoProject.getVideoStickers().size());
    }

    /** Opens the sticker panel with the opener and picks the first sticker of the given page. */
    private void pickBuiltIn(View opener, int page) throws Exception {
        click(opener);
        StickerSelectView panel = find(activity.getWindow().getDecorView(), StickerSelectView.class);
        assertNotNull(panel);
        ViewPager pager = panel.findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter() != null);
        pager.setCurrentItem(page);   // 2 is the first built-in group, after GIPHY and DIY
        shadowOf(Looper.getMainLooper()).idle();
        // getItem must return the fragment whose view is attached to this pager; the assertSame on
        // the parent fails if the page view is detached or belongs to an earlier pager.
        View pageView = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
        assertNotNull(pageView);
        assertSame(pager, pageView.getParent());
        RecyclerView grid = find(pageView, RecyclerView.class);
        layout(grid);
        click(grid.getChildAt(0));
    }
    /** The DIY page's add button picks an image, CutoutActivity cuts it, and it lands as a sticker. */
    @Test
    public void aDiyStickerComesBackFromCutout() throws Exception {
        click(activity.findViewById(R.id.bottom_fl).findViewById(R.id.btn_sticker));
        ViewPager pager = find(activity.getWindow().getDecorView(), StickerSelectView.class).findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter() != null);
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = find(((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView(), RecyclerView.class);
        layout(grid);
        // FrameLayout1 inside the first DIY tile is the add button that starts the image pick.
        click(grid.getChildAt(0).findViewById(R.id.FrameLayout1));

        ShadowActivity editor = shadowOf(activity);
        // Robolectric records activities started for a result instead of launching them; this pops
        // the pick request.
        ShadowActivity.IntentForResult pick = editor.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File png = new File(clip.getParentFile(), "pick.png");
        // Needs ffmpeg on the host PATH to write a 200x150 solid red PNG as the picked image; exit
        // code 0 confirms the file was written.
        Process p = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i",
                "color=c=red:s=200x150", "-frames:v", "1", png.getPath()).start();
        assertEquals(0, p.waitFor());
        // Delivers the file URI as if a gallery returned it; the editor answers by starting
        // CutoutActivity for a result.
        editor.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

        ShadowActivity.IntentForResult cut = editor.getNextStartedActivityForResult();
        assertEquals(CutoutActivity.class.getName(), cut.intent.getComponent().getClassName());
        // CutoutActivity is built by hand because Robolectric only recorded its intent.
        CutoutActivity cutout = Robolectric.buildActivity(CutoutActivity.class, cut.intent).setup().get();
        // The cut button is pressed only after the crop view has loaded a bitmap.
        waitFor(() -> ((CropImageView) cutout.findViewById(R.id.crop_image_view)).getImageBitmap() != null);
        click(cutout.findViewById(R.id.btn_cutout));
        waitFor(cutout::isFinishing);
        // Hands the cutout's result code and data back to the editor, closing the round trip that
        // adds the DIY sticker.
        editor.receiveResult(cut.intent, shadowOf(cutout).getResultCode(), shadowOf(cutout).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, VideoActivity.videoProject.getVideoStickers().size());
        assertEquals("diySticker", VideoActivity.videoProject.getVideoStickers().get(0).getGroupName());
        assertNotNull(find(activity.getWindow().getDecorView(), EditorStickerView.class));
    }
}
