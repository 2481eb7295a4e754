/*
 * Robolectric tests drive the media picker from Home's new-video button, or from an add-to-project
 * intent, through to the editor. setUp copies one real clip into two folders and writes a PNG,
 * then registers all three in TestMediaStore with different modification times. Each test lays out
 * the picker's grids to reach view holders, taps them and checks the static selection list, the
 * "Tag" shared-prefs handoff and the intent the picker starts. Loading runs on worker threads, so
 * waitForLoad and openEditor poll while idling the main looper. tearDown destroys the picker and
 * editor controllers and clears the static VideoActivity.videoProject.
 */
package com.fentalix.mediafilemanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import app.media.list.MediaListFragment;
import app.util.SharedPrefsUtil;
import media.gallery.MediaSelectionAdapter;
import media.gallery.RotatedMediaItem;
import mobi.alriro.ffplayerlib.core.TestMedia;
import mobi.alriro.ffplayerlib.part.ImageVideoPart;
import mobi.alriro.magovideo.activity.GalleryActivity;
import mobi.alriro.magovideo.activity.HomeActivity;
import mobi.alriro.magovideo.activity.VideoActivity;
import player.AppGlobals;

/**
 * NATIVE graphics gives real Canvas and Bitmap drawing, which drawnGrid depends on when it draws
 * the grid into a bitmap to place the day headers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoManageActivityTest {

    // 2024-03-01, 2024-03-05 and 2024-03-05 12:00 UTC, in seconds.
    private static final long MAR_1 = 1709294400L;
    /**
     * MAR_5 − MAR_1 = 345600 s, four spans of 86400 s, so the two videos land in different day
     * groups and moviesVideo sorts first when the newest comes first.
     */
    private static final long MAR_5 = 1709640000L;

    private Application app;
    /**
     * Tests may add extra rows before startPicker; rows added after the picker has loaded are not
     * re-read by any helper here.
     */
    private TestMediaStore store;
    /**
     * These absolute paths are compared against RotatedMediaItem.getPath() and against the paths
     * stored in the prefs JSON, so they must be built exactly as the store rows are.
     */
    private String cameraVideo;
    private String moviesVideo;
    private String photo;
    /**
     * Set by startPicker; a non-null value tells tearDown there is a picker to take down.
     */
    private ActivityController<VideoManageActivity> controller;
    /**
     * Only openEditor sets this; editors built directly inside a test are not tracked here.
     */
    private ActivityController<VideoActivity> editor;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Both static application contexts point at the Robolectric application before any
        // activity is built.
        AppConfig.appContext = app;
        AppGlobals.appContext = app;
        // Granting both the per-media read permissions and the older storage permissions lets any
        // permission check the picker or its loaders make pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The folder names Camera, Movies and Pictures become the folder entries the picker groups
        // by; the Camera test matches on that name.
        File root = new File(app.getFilesDir(), "DCIM");
        cameraVideo = new File(root, "Camera/older.mp4").getPath();
        moviesVideo = new File(root, "Movies/newer.mp4").getPath();
        photo = new File(root, "Pictures/photo.png").getPath();
        // Real media, so that the editor can open them: a 2 s clip in two folders and a PNG.
        File clip = TestMedia.video(320, 240, 25, 2);
        for (String video : new String[]{cameraVideo, moviesVideo}) {
            // Files.copy does not create missing directories, so each parent is made first. The
            // two videos are byte-identical copies that differ only in path and store date.
            new File(video).getParentFile().mkdirs();
            Files.copy(clip.toPath(), new File(video).toPath());
        }
        new File(photo).getParentFile().mkdirs();
        // A blank 200×300 image matches the width and height that addImage records for it.
        ImageIO.write(new BufferedImage(200, 300, BufferedImage.TYPE_INT_RGB), "png", new File(photo));
        // The store is installed only after the files exist, so touch() leaves them intact and the
        // recorded size is the real clip length.
        store = TestMediaStore.install();
        store.addVideo(cameraVideo, 2000, MAR_1);
        store.addVideo(moviesVideo, 2000, MAR_5);
        store.addImage(photo, MAR_5);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Driving the picker through pause, stop and destroy lets its own teardown run before
            // the next test builds another picker.
            controller.pause().stop().destroy();
        }
        if (editor != null) {
            editor.pause().stop().destroy();
            // videoProject is static and would otherwise still be set in the next test.
            VideoActivity.videoProject = null;
        }
    }

    /**
     * Runs the main looper until the worker threads of the grids and folder lists have posted.
     */
    private static void waitForLoad(MediaListFragment fragment, int expected) {
        // Each round runs the main looper and then sleeps 10 ms, so worker threads get time to
        // post. After 200 rounds, about 2 s of sleep, the test fails. The size must match exactly,
        // so a list that stops at another count also ends in the AssertionError.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List list = fragment.getMediaBeanList();
            if (list != null && list.size() == expected) {
                // One more idle runs whatever was posted together with the new list before the
                // caller reads the views.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("media not loaded");
    }

    private VideoManageActivity startPicker(Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and making it
        // visible. Keeping the controller lets tearDown destroy it.
        controller = Robolectric.buildActivity(VideoManageActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * A raw Class is used both as the "gallery_next_activity" extra and for comparing the started
     * component's name.
     */
    private static final Class EDITOR = VideoActivity.class;

    /**
     * The picker as Home's "new video" button opens it.
     */
    private Intent intentFromHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(mobi.alriro.magovideo.R.id.btn_home_video).performClick();
        // The shadow records the intent instead of launching it, and the picker is then built from
        // that very intent. The assertion first checks that the button still targets the picker.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoManageActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Builds the editor from the intent the picker started and waits for its project.
     */
    private void openEditor(Intent intent) throws InterruptedException {
        // The device's H.264 decoder, which the project asks about when it sizes the canvas.
        mobi.alriro.ffplayerlib.core.TestMedia.addHostAvcDecoder();
        // Cleared first so the loop below waits for the project this editor builds, not for one
        // left over from earlier.
        VideoActivity.videoProject = null;
        editor = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        // The loop stops once the project holds two parts, or after 200 rounds of a 25 ms sleep
        // plus an idle, about 5 s. It does not fail on a timeout; the caller's assertions do.
        for (int i = 0; i < 200 && (VideoActivity.videoProject == null
                || VideoActivity.videoProject.getVideoPartCount() < 2); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static MediaListFragment fragment(VideoManageActivity picker, int page) {
        ViewPager pager = picker.findViewById(R.id.view_pager);
        // Changing the page and idling lets the pager attach that page's fragment. The lookup
        // assumes the fragment list follows page order: 0 for videos, 1 for photos.
        pager.setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        return (MediaListFragment) picker.getSupportFragmentManager().getFragments().get(page);
    }

    private static RecyclerView grid(MediaListFragment fragment) {
        RecyclerView grid = fragment.getView().findViewById(R.id.recycler_view);
        // An explicit 1080×1920 measure and layout makes the RecyclerView bind its cells; without
        // it, findViewHolderForAdapterPosition finds no holder.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    private static View thumbnail(RecyclerView grid, int position) {
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        // Positions that have not been laid out return null here, and the message names the
        // position that is missing.
        assertNotNull("no cell at " + position, holder);
        return holder.itemView.findViewById(R.id.img_studio_icon);
    }

    private static String badge(RecyclerView grid, int position) {
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        View select = holder.itemView.findViewById(R.id.select_layout);
        // Returns the count text only while the select overlay is showing, so null means the cell
        // is not picked. It assumes the holder exists.
        return select.getVisibility() == View.VISIBLE
                ? ((TextView) holder.itemView.findViewById(R.id.txt_select_count)).getText().toString() : null;
    }

    @Test
    public void homeOpensPickerListingByDateAndFolderAndTwoPicksOpenTheEditor() throws Exception {
        VideoManageActivity picker = startPicker(intentFromHome());
        MediaListFragment videos = fragment(picker, 0);
        // Only the two videos count here; the photo belongs to the second page.
        waitForLoad(videos, 2);

        // Newest first, each in its own day group.
        List<RotatedMediaItem> items = videos.getMediaBeanList();
        assertEquals(moviesVideo, items.get(0).getPath());
        assertEquals(cameraVideo, items.get(1).getPath());
        // Different folder paths confirm the two rows come from Camera and Movies rather than from
        // one folder.
        assertFalse(items.get(0).getFolderPath().equals(items.get(1).getFolderPath()));

        // The folder list holds "All" and the two video folders; picking Camera shows its video only.
        picker.findViewById(R.id.btn_type_videos).performClick();
        RecyclerView folders = picker.findViewById(R.id.rec_folder_list_video);
        assertEquals(View.VISIBLE, folders.getVisibility());
        assertEquals(3, folders.getAdapter().getItemCount());
        // The AT_MOST height lets the folder list wrap its three rows, and the layout creates the
        // children the loop scans.
        folders.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        folders.layout(0, 0, 1080, 1920);
        View cameraRow = null;
        // Rows are matched by their visible name; if several matched, the last one would win.
        for (int i = 0; i < folders.getChildCount(); i++) {
            View row = folders.getChildAt(i);
            if ("Camera".contentEquals(((TextView) row.findViewById(R.id.tv_folder_name)).getText())) {
                cameraRow = row;
            }
        }
        assertNotNull(cameraRow);
        cameraRow.performClick();
        // The Camera filter leaves exactly one item, so the wait needs a count of 1.
        waitForLoad(videos, 1);
        assertEquals(cameraVideo, ((RotatedMediaItem) videos.getMediaBeanList().get(0)).getPath());

        // One video, then the photo from the photos page, then Next.
        thumbnail(grid(videos), 0).performClick();
        // Turning to page 1 starts the photo fragment's own load, which holds just the PNG.
        MediaListFragment photos = fragment(picker, 1);
        waitForLoad(photos, 1);
        thumbnail(grid(photos), 0).performClick();
        // The right-hand counter totals the picks from both pages: one video and one photo give
        // "2".
        assertEquals("2", ((TextView) picker.findViewById(R.id.txt_select_count_right)).getText().toString());
        picker.findViewById(R.id.btn_next).performClick();

        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(EDITOR.getName(), next.getComponent().getClassName());
        assertEquals(VideoActivity.PROJECT_FROM_NEW, next.getIntExtra("project_type_key", 0));
        assertTrue(picker.isFinishing());
        // The handoff is stored in the "Tag" prefs: a count under the number key, then one JSON
        // object per pick under the key with the pick index appended (0, 1) in the order picked.
        // Here the video has type 2 and the photo type 1.
        assertEquals(2, SharedPrefsUtil.getInt2(app, "Tag", "gallery_video_info_number_key"));
        JSONObject first = new JSONObject(SharedPrefsUtil.getString2(app, "Tag", "gallery_select_video_info_key0"));
        JSONObject second = new JSONObject(SharedPrefsUtil.getString2(app, "Tag", "gallery_select_video_info_key1"));
        assertEquals(2, first.getInt("type"));
        assertEquals(cameraVideo, first.getString("path"));
        assertEquals(1, second.getInt("type"));
        assertEquals(photo, second.getString("path"));
        // The static OutVideoInfoList holds only the video pick, not the photo.
        assertEquals(1, GalleryActivity.OutVideoInfoList.size());
        assertEquals(cameraVideo, GalleryActivity.OutVideoInfoList.get(0).getPath());

        // The editor opened from that intent holds both, in the order picked.
        openEditor(next);
        assertEquals(2, VideoActivity.videoProject.getVideoPartCount());
        assertEquals(cameraVideo, VideoActivity.videoProject.getVideoPart(0).getVideoSource().getPath());
        // Part 1 being an ImageVideoPart shows that the photo keeps its place after the video.
        assertTrue(VideoActivity.videoProject.getVideoPart(1) instanceof ImageVideoPart);
    }

    @Test
    public void confirmingWithNothingPickedOpensAnEditorThatClosesAtOnce() throws Exception {
        VideoManageActivity picker = startPicker(intentFromHome());
        waitForLoad(fragment(picker, 0), 2);
        picker.findViewById(R.id.btn_next).performClick();

        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(EDITOR.getName(), next.getComponent().getClassName());
        // With nothing picked, the count is 0 and the static list is empty, yet Next still starts
        // the editor.
        assertEquals(0, SharedPrefsUtil.getInt2(app, "Tag", "gallery_video_info_number_key"));
        assertTrue(GalleryActivity.OutVideoInfoList.isEmpty());
        // The editor closes in onCreate, before any of its views are made.
        assertTrue(Robolectric.buildActivity(VideoActivity.class, next).create().get().isFinishing());
    }

    @Test
    public void longPressOpensTheFullScreenPreviewOfThatItem() {
        VideoManageActivity picker = startPicker(intentFromHome());
        MediaListFragment videos = fragment(picker, 0);
        waitForLoad(videos, 2);
        // Position 1 is cameraVideo, the older video, so the preview must open on the second page
        // rather than the first.
        thumbnail(grid(videos), 1).performLongClick();

        Intent intent = shadowOf(picker).getNextStartedActivity();
        assertEquals(PreviewAty.class.getName(), intent.getComponent().getClassName());
        // The default of -1 tells a missing "position" extra apart from a real index of 0.
        assertEquals(1, intent.getIntExtra("position", -1));
        PreviewAty preview = Robolectric.buildActivity(PreviewAty.class, intent).setup().get();
        // FLAG_FULLSCREEN is tested as a bit within the window attribute flags.
        assertTrue((preview.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        ViewPager pager = preview.findViewById(R.id.view_pager);
        // The preview pager holds both videos from the grid and opens on the item that was
        // pressed.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertFalse(preview.isFinishing());
    }

    @Test
    public void selectionKeepsTapOrderAllowsRepeatsAndRefusesDamagedVideos() {
        // touch() writes a small placeholder file for broken.mp4, and its duration is 0. Its time,
        // 60 s before MAR_1, sorts it last at position 2.
        store.addVideo(new File(app.getFilesDir(), "DCIM/Camera/broken.mp4").getPath(), 0, MAR_1 - 60);
        VideoManageActivity picker = startPicker(intentFromHome());
        MediaListFragment videos = fragment(picker, 0);
        waitForLoad(videos, 3);
        RecyclerView grid = grid(videos);

        // Tap order numbers the badges; a repeated tap adds the same video again.
        thumbnail(grid, 1).performClick();
        thumbnail(grid, 0).performClick();
        thumbnail(grid, 1).performClick();
        // The grid is laid out again so the cells show the taps before the badges are read.
        grid(videos);
        // The static list is held by reference, so later size checks see whatever the picker
        // changes afterwards.
        List selected = MediaSelectionAdapter.selectedItems;
        assertEquals(3, selected.size());
        assertEquals(cameraVideo, ((RotatedMediaItem) selected.get(0)).getPath());
        assertEquals(moviesVideo, ((RotatedMediaItem) selected.get(1)).getPath());
        assertEquals(cameraVideo, ((RotatedMediaItem) selected.get(2)).getPath());
        // Badges are two-digit, zero-padded numbers; the video picked twice shows "01", the number
        // of its first pick.
        assertEquals("01", badge(grid, 1));
        assertEquals("02", badge(grid, 0));

        // A video without a duration is refused with a message.
        thumbnail(grid, 2).performClick();
        // The refused tap leaves the list at three, while the counter still counts the repeat, so
        // it reads "3".
        assertEquals(3, selected.size());
        assertEquals(app.getString(R.string.video_is_destroy), ShadowToast.getTextOfLatestToast());
        assertEquals("3", ((TextView) picker.findViewById(R.id.txt_select_count_right)).getText().toString());
    }

    @Test
    public void addingClipsToTheOpenProjectReturnsThemAsTheResultAndMarksImportedOnes() throws Exception {
        // The prefs hold a JSON array of paths already in the project. Listing moviesVideo makes
        // its cell, position 0, show the imported label.
        SharedPrefsUtil.putString(app, "Tag", "selection_paths_key", "[\"" + moviesVideo + "\"]");
        Intent intent = new Intent(app, VideoManageActivity.class);
        // In add-to-project mode, with the editor as the next activity, the picker hands its picks
        // back instead of starting something new.
        intent.putExtra("gallery_type_key", VideoManageActivity.TYPE_ADD_TO_PROJECT);
        intent.putExtra("gallery_next_activity", EDITOR);
        VideoManageActivity picker = startPicker(intent);
        MediaListFragment videos = fragment(picker, 0);
        waitForLoad(videos, 2);
        RecyclerView grid = grid(videos);
        // Position 0 is moviesVideo, the newest, and position 1 is cameraVideo.
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_imported).getVisibility());
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_imported).getVisibility());

        thumbnail(grid, 1).performClick();
        picker.findViewById(R.id.btn_next).performClick();

        // This mode ends with RESULT_OK and finishes the picker without starting any activity.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
        assertEquals(null, shadowOf(picker).getNextStartedActivity());
        // This mode uses other keys: "_1_" follows the number key, and "_1" plus the index follows
        // the info key, so index 0 gives "gallery_select_video_info_key_10".
        assertEquals(1, SharedPrefsUtil.getInt2(app, "Tag", "gallery_video_info_number_key_1_"));
        JSONObject clip = new JSONObject(SharedPrefsUtil.getString2(app, "Tag", "gallery_select_video_info_key_10"));
        assertEquals(cameraVideo, clip.getString("path"));
    }

    @Test
    public void dayHeaderSelectsTheWholeDayThenClearsIt() {
        // A third row 60 s before MAR_5 shares moviesVideo's day, so that day group holds two
        // videos; touch() writes its placeholder file.
        store.addVideo(new File(app.getFilesDir(), "DCIM/Camera/same-day.mp4").getPath(), 4000, MAR_5 - 60);
        VideoManageActivity picker = startPicker(intentFromHome());
        MediaListFragment videos = fragment(picker, 0);
        waitForLoad(videos, 3);
        // The grid is drawn as well as laid out so that the day headers are in place before the
        // tap.
        RecyclerView grid = drawnGrid(videos);

        // The first day's header sits above the first row, its "select day" button at the right.
        int top = grid.findViewHolderForAdapterPosition(0).itemView.getTop();
        // The tap lands 40 px from the right edge and 20 px above the first cell's top, at x =
        // 1040, inside the first header.
        float x = 1080 - 40;
        float y = top - 20;
        tapAt(grid, x, y);
        List selected = MediaSelectionAdapter.selectedItems;
        // Only the two videos of the newest day are picked, moviesVideo first; cameraVideo belongs
        // to an earlier day and stays out.
        assertEquals(2, selected.size());
        assertEquals(moviesVideo, ((RotatedMediaItem) selected.get(0)).getPath());

        // The grid is drawn again and the same spot tapped a second time; that empties the whole
        // selection.
        tapAt(drawnGrid(videos), x, y);
        assertTrue(selected.isEmpty());
    }

    @Test
    public void dayHeaderClearsItsDayWhenAnotherMonthHasTheSameDayNumber() {
        store.addVideo(new File(app.getFilesDir(), "DCIM/Camera/same-day.mp4").getPath(), 4000, MAR_5 - 60);
        // 2024-02-05 12:00 UTC: the same day number a month earlier.
        store.addVideo(new File(app.getFilesDir(), "DCIM/Camera/february.mp4").getPath(), 4000, MAR_5 - 29 * 86400L);
        VideoManageActivity picker = startPicker(intentFromHome());
        MediaListFragment videos = fragment(picker, 0);
        waitForLoad(videos, 4);
        RecyclerView grid = drawnGrid(videos);

        int top = grid.findViewHolderForAdapterPosition(0).itemView.getTop();
        tapAt(grid, 1080 - 40, top - 20);
        List selected = MediaSelectionAdapter.selectedItems;
        // The header picks only the two rows of its own day, not the older row with the same day
        // number; the second tap clears both.
        assertEquals(2, selected.size());
        tapAt(drawnGrid(videos), 1080 - 40, top - 20);
        assertTrue(selected.isEmpty());
    }

    /**
     * The grid laid out and drawn, so its day headers are in place.
     */
    private static RecyclerView drawnGrid(MediaListFragment fragment) {
        RecyclerView grid = grid(fragment);
        // The bitmap matches the 1080×1920 layout, so the drawing pass places the headers where
        // tapAt expects them.
        grid.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920,
                android.graphics.Bitmap.Config.ARGB_8888)));
        return grid;
    }

    private static void tapAt(View view, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        // Both events carry the same coordinates and no meta state, with the up 50 ms after the
        // down, so the view sees a tap rather than a long press.
        android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        // Idling runs the click handling the touch posted before the caller checks the selection.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
