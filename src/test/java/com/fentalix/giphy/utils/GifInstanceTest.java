package com.fentalix.giphy.utils;

import android.os.Environment;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.giphy.sdk.ui.views.GiphyDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import mobi.alriro.ffplayerlib.resource.GifStickerRes;
import mobi.alriro.magovideo.start.LocalServers;
import mobi.alriro.magovideo.utils.GifSwap;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.activity.VideoActivity;
import mobi.alriro.magovideo.widgets.GiphySelectGridFragment;

import com.fentalix.giphy.widgets.LinkDialog;
import com.fentalix.onlinemusic.FindOnlineMusicActivityTest;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sticker panel's GIPHY search: picker, search on the local GIPHY server, download, sticker. */
@RunWith(RobolectricTestRunner.class)
public class GifInstanceTest {

    private FragmentActivity activity;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LocalServers.startMusicAndGiphy();
        // The app's folder under Downloads exists on a device that has used the app (the code makes only its subfolders).
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), player.AppGlobals.storagePath).mkdirs();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    /** A picker a failed test left open is closed, so that the next show() builds a fresh one. */
    @After
    public void closePicker() {
        androidx.fragment.app.Fragment picker = activity.getSupportFragmentManager().findFragmentByTag("gifphy");
        if (picker != null) {
            ((GiphyDialogFragment) picker).dismiss();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private GiphyDialogFragment openPicker(AtomicBoolean selected) {
        GifInstance.getInstance().init(activity);
        GifInstance.getInstance().show(activity.getSupportFragmentManager(), () -> selected.set(true));
        shadowOf(Looper.getMainLooper()).idle();
        return (GiphyDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("gifphy");
    }

    @Test
    public void aSearchedGifDownloadsAndBecomesTheGiphySticker() throws Exception {
        AtomicBoolean selected = new AtomicBoolean();
        GiphyDialogFragment picker = openPicker(selected);
        assertTrue(picker.isAdded());

        pickTheOnlyResult(picker, "cat");

        assertTrue(waitFor(selected::get));
        assertEquals(1, GifSwap.resList.size());
        GifStickerRes sticker = (GifStickerRes) GifSwap.resList.get(0);
        File gif = new File(sticker.getGifPath());
        assertEquals(new File("stubs/giphyserver/data/media/cat-dance.gif").length(), gif.length());
        assertTrue(WhetherShowGif.ShowGif);
        // The picker closes once the file is on disk.
        assertFalse(picker.isAdded());
    }

    @Test
    public void aSearchWithNoMatchLeavesTheGridEmpty() throws Exception {
        GiphyDialogFragment picker = openPicker(new AtomicBoolean());
        picker.search("nothing-like-this");
        // The answer comes within a few seconds.
        Thread.sleep(3000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, picker.getResults().size());
        assertTrue(picker.isAdded());
        // Closing the picker lets the next show() build a fresh one.
        picker.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A picked GIF whose address is missing shows LinkDialog; nothing downloads and the picker stays open. */
    @Test
    public void aPickedGifWithoutAnAddressShowsTheLinkDialog() throws Exception {
        AtomicBoolean selected = new AtomicBoolean();
        GiphyDialogFragment picker = openPicker(selected);
        pickTheOnlyResult(picker, "lost");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowDialog.getLatestDialog() instanceof LinkDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(selected.get());
        assertTrue(picker.isAdded());
        picker.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The editor's sticker panel: the GIPHY page's search button opens the picker; the picked GIF becomes a sticker. */
    @Test
    public void theStickerPanelsGiphySearchOpensThePicker() throws Exception {
        org.robolectric.android.controller.ActivityController<VideoActivity> opened = FindOnlineMusicActivityTest.openEditorWithAClip();
        VideoActivity editor = opened.get();
        editor.findViewById(R.id.bottom_fl).findViewById(R.id.btn_sticker).performClick();
        // The panel's groups come after the material list loads (or fails to); the GIPHY page is the first.
        assertTrue(waitFor(() -> editor.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof GiphySelectGridFragment && f.getView() != null)));
        RecyclerView giphyPage = editor.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GiphySelectGridFragment).findFirst().get().getView().findViewById(R.id.recycler_view);
        giphyPage.measure(0, 0);
        giphyPage.layout(0, 0, 720, 300);
        giphyPage.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.FrameLayout1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GiphyDialogFragment picker = (GiphyDialogFragment) editor.getSupportFragmentManager().findFragmentByTag("gifphy");
        assertTrue(picker != null && picker.isAdded());

        // The picked GIF lands in the project as a sticker.
        pickTheOnlyResult(picker, "cat");
        assertTrue(waitFor(() -> VideoActivity.videoProject.getVideoStickerCount() == 1));
        assertFalse(picker.isAdded());
        opened.pause().stop().destroy();
    }

    /** Searches the picker, waits for its one result and taps it in the grid. */
    private static void pickTheOnlyResult(GiphyDialogFragment picker, String query) throws InterruptedException {
        picker.search(query);
        assertTrue(waitFor(() -> picker.getResults().size() == 1));
        RecyclerView grid = findGrid(picker.getView());
        grid.measure(0, 0);
        grid.layout(0, 0, 720, 800);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    private static RecyclerView findGrid(android.view.View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                RecyclerView r = findGrid(g.getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }
}
