package mobi.alriro.magovideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import mobi.alriro.ffplayerlib.core.TestMedia;
import mobi.alriro.ffplayerlib.core.VideoGrabber;
import player.FrameListener;
import player.PartPlayer;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.CRC32;

import android.view.KeyEvent;

import app.util.SharedPrefsUtil;
import com.fentalix.mediafilemanage.VideoManageActivity;
import com.fentalix.onlinemusic.utils.MusicSysConfig;
import mobi.alriro.ffplayerlib.mementos.ProjectDraftManager;
import mobi.alriro.magovideo.utils.FileUtils;
import mobi.alriro.magovideo.widgets.ExitDialog;
import org.robolectric.shadows.ShadowDialog;
import mobi.alriro.ffplayerlib.part.ImageVideoPart;
import mobi.alriro.videotracks.tracks.BaseTrack;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.resources.BgColorImageRes;
import mobi.alriro.magovideo.resources.BgImageRes;
import mobi.alriro.animtext.EditTextDialog;
import mobi.alriro.magovideo.widgets.BgGroupView;
import mobi.alriro.magovideo.widgets.EffectGroupView;
import mobi.alriro.magovideo.widgets.MusicView;
import mobi.alriro.magovideo.widgets.ScaleView;
import mobi.alriro.magovideo.widgets.StickerSelectView;
import mobi.alriro.magovideo.widgets.TouchGroupView;
import mobi.alriro.magovideo.widgets.PhotoTimeAdjustView;
import mobi.alriro.magovideo.widgets.SpeedView;
import mobi.alriro.magovideo.widgets.VideoEditBottomView;

/**
 * The editor opened the way the picker opens it (project type 5, the picked clips in the "Tag"
 * prefs), with two clips made by ffmpeg for the test.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    private static File clipA;
    private static File clipB;
    private static File photo;

    private ActivityController<VideoActivity> controller;
    private VideoActivity activity;

    @BeforeClass
    public static void makeClips() throws Exception {
        File dir = Files.createTempDirectory("editor-clips").toFile();
        clipA = TestMedia.video(320, 240, 25, 2);
        clipB = TestMedia.video(360, 640, 25, 3);   // 360 wide (16n + 8): its thumbnails once overran their buffer
        photo = new File(dir, "c.png");
        Process p = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i",
                "color=c=red:size=320x240", "-frames:v", "1", photo.getPath()).redirectErrorStream(true).start();
        assertEquals(0, p.waitFor());
    }

    @Before
    public void openEditor() throws Exception {
        TestMedia.addHostAvcDecoder();
        VideoActivity.videoProject = null;
        open(newProject(clipA, clipB));
    }

    /** What the picker leaves for a new project of these clips: a count and one JSON entry per clip, and the editor's intent. */
    public static Intent newProject(File... clips) {
        Context ctx = ApplicationProvider.getApplicationContext();
        SharedPrefsUtil.putInt(ctx, "Tag", "gallery_video_info_number_key", clips.length);
        for (int i = 0; i < clips.length; i++) {
            SharedPrefsUtil.putString(ctx, "Tag", "gallery_select_video_info_key" + i,
                    "{\"type\":2,\"path\":\"" + clips[i].getPath() + "\"}");
        }
        return new Intent(ctx, VideoActivity.class).putExtra(VideoActivity.PROJECT_TYPE_KEY, VideoActivity.PROJECT_FROM_NEW);
    }

    /** Opens the editor and waits for its project of two clips. */
    private void open(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        activity = controller.get();
        // The project is built on a worker thread and shown from the main looper.
        for (int i = 0; i < 200 && (VideoActivity.videoProject == null
                || VideoActivity.videoProject.getVideoPartCount() < 2); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(VideoActivity.videoProject);
        assertEquals(2, VideoActivity.videoProject.getVideoPartCount());
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
        VideoActivity.videoProject = null;
    }

    private void click(View root, int id) {
        View v = root.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), v);
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View clipBar() {
        return ((ViewGroup) activity.findViewById(R.id.bottom_fl_2)).getChildAt(0);
    }

    /** Each main-menu button opens its panel (text: the typing dialog); the panels' OK closes them. */
    @Test
    public void mainMenuOpensPanels() {
        FrameLayout secondary = activity.findViewById(R.id.fl_secondary_content);
        Object[][] panels = {{R.id.btn_touch, TouchGroupView.class}, {R.id.btn_effect, EffectGroupView.class},
                {R.id.btn_music, MusicView.class}, {R.id.btn_bg, BgGroupView.class}, {R.id.btn_scale, ScaleView.class}};
        for (Object[] panel : panels) {
            click(activity.findViewById(R.id.bottom_fl), (int) panel[0]);
            assertTrue(panel[1] + " opens", ((Class<?>) panel[1]).isInstance(secondary.getChildAt(0)));
            click(activity.findViewById(R.id.root_layout), R.id.img_second_menu_ok);
            // The panels are taken away 300 ms after the menu starts to hide.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
            assertEquals(panel[1] + " closes", 0, secondary.getChildCount());
        }
        click(activity.findViewById(R.id.bottom_fl), R.id.btn_sticker);
        ViewGroup stickers = activity.findViewById(R.id.bottom_sticker_fl);
        assertTrue(stickers.getChildAt(0) instanceof StickerSelectView);
        // Back closes the sticker picker.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        assertEquals(0, stickers.getChildCount());
        click(activity.findViewById(R.id.bottom_fl), R.id.btn_text);
        assertTrue(ShadowDialog.getLatestDialog() instanceof EditTextDialog);
    }

    /** Another app shares two videos (gallery content URIs): the manifest filter picks the editor, which opens with them. */
    @Test
    public void opensFromSendMultiple() throws Exception {
        controller.pause().stop().destroy();
        VideoActivity.videoProject = null;
        // The other app's clips, in the media store as a gallery holds them.
        android.content.ContentResolver resolver = ApplicationProvider.getApplicationContext().getContentResolver();
        java.util.ArrayList<android.net.Uri> uris = new java.util.ArrayList<>();
        for (File clip : new File[]{clipB, clipA}) {
            android.content.ContentValues values = new android.content.ContentValues();
            values.put(android.provider.MediaStore.Video.Media.DISPLAY_NAME, clip.getName());
            values.put(android.provider.MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            android.net.Uri uri = resolver.insert(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            try (java.io.OutputStream out = resolver.openOutputStream(uri)) {
                Files.copy(clip.toPath(), out);
            }
            uris.add(uri);
        }
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("video/mp4")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        java.util.List<android.content.pm.ResolveInfo> found = ApplicationProvider.getApplicationContext()
                .getPackageManager().queryIntentActivities(send, 0);
        assertEquals(1, found.size());
        assertEquals(VideoActivity.class.getName(), found.get(0).activityInfo.name);
        open(send.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name));
        // In the order sent: the 3 s clip, then the 2 s one.
        assertEquals(3000, VideoActivity.videoProject.getVideoPart(0).getLengthInTime(), 100);
        assertEquals(2000, VideoActivity.videoProject.getVideoPart(1).getLengthInTime(), 100);
    }

    /** Copy, rotate, mirror and delete a clip from the clip bar. */
    @Test
    public void editAClip() {
        VideoPart first = VideoActivity.videoProject.getVideoPart(0);
        click(activity.findViewById(R.id.bottom_fl), R.id.btn_edit);
        assertTrue(clipBar() instanceof VideoEditBottomView);

        click(clipBar(), R.id.btn_rotate);
        assertEquals(90, first.getRotate());
        click(clipBar(), R.id.btn_mirror);
        assertTrue(first.isMirror());

        click(clipBar(), R.id.btn_copy);
        assertEquals(3, VideoActivity.videoProject.getVideoPartCount());
        assertNull("the bar closes after a copy", clipBar());

        click(activity.findViewById(R.id.bottom_fl), R.id.btn_edit);
        click(clipBar(), R.id.btn_delete);
        assertEquals(2, VideoActivity.videoProject.getVideoPartCount());
    }

    /** The last clip of a project is never deleted. */
    @Test
    public void lastClipStays() {
        click(activity.findViewById(R.id.bottom_fl), R.id.btn_edit);
        click(clipBar(), R.id.btn_delete);
        click(activity.findViewById(R.id.bottom_fl), R.id.btn_edit);
        click(clipBar(), R.id.btn_delete);
        assertEquals(1, VideoActivity.videoProject.getVideoPartCount());
    }

    /** Speed: the slider at its right end plays the clip faster, so the timeline gets shorter; OK closes the panel. */
    @Test
    public void speedPanel() {
        long before = VideoActivity.videoProject.getDuration();
        click(activity.findViewById(R.id.bottom_fl), R.id.btn_edit);
        click(clipBar(), R.id.btn_time_fx);
        FrameLayout txt = activity.findViewById(R.id.botton_txt_fl);
        assertTrue(txt.getChildAt(0) instanceof SpeedView);
        android.widget.SeekBar bar = txt.findViewById(R.id.seek_bar);
        bar.setProgress(bar.getMax());
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertTrue(VideoActivity.videoProject.getVideoPart(0).getPlaySpeedMultiple() > 1f);
        assertTrue(VideoActivity.videoProject.getDuration() < before);
        click(activity.findViewById(R.id.root_layout), R.id.img_second_menu_ok);
        assertEquals(0, txt.getChildCount());
    }

    /** Drags the timeline left by px, as a finger does, which moves the playhead later. */
    private void scrub(int px) throws InterruptedException {
        View tracks = activity.findViewById(R.id.main_multiple_tracks_view);
        float x = tracks.getWidth() / 2f, y = tracks.getHeight() / 3f;
        long t = android.os.SystemClock.uptimeMillis();
        tracks.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= px / 5; i++) {
            tracks.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 30, android.view.MotionEvent.ACTION_MOVE, x - i * 5, y, 0));
        }
        tracks.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + px * 6 + 30, android.view.MotionEvent.ACTION_UP, x - px, y, 0));
        // The player takes the seek on its own thread (the frame a cut splits at) and reports its
        // time back to the activity.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A quick horizontal swipe flings the timeline on past the finger's travel. */
    @Test
    public void flingTheTimeline() throws Exception {
        View tracks = activity.findViewById(R.id.main_multiple_tracks_view);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        double before = (double) field(tracks, "xScroll");
        float x = tracks.getWidth() / 2f, y = tracks.getHeight() / 3f;
        long t = android.os.SystemClock.uptimeMillis();
        tracks.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            tracks.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x - i * 10, y, 0));
        }
        tracks.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x - 40, y, 0));
        // The fling adds half the finger's travel (20 px), animated over 300 ms.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        double moved = (double) field(tracks, "xScroll") - before;
        assertTrue("moved " + moved, moved > 50);
    }

    /** Split: with the playhead inside the first clip, cut makes two clips of it. */
    @Test
    public void splitAClip() throws Exception {
        // A new project plays its first frames, then pauses by itself; the playhead time the
        // activity holds comes from those frames, reported on the player's thread.
        VideoPart first = VideoActivity.videoProject.getVideoPart(0);
        for (int i = 0; i < 200 && (long) field(activity, "playNowTime") <= first.getStartTime() + 50; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        long now = (long) field(activity, "playNowTime");
        assertTrue("playhead " + now + " inside clip 1", first.getStartTime() + 50 < now && now < first.getEndTime() - 50);
        scrub(100);
        // Paused, the scrub shows its frame and moves the editor's time there; the cut is made there.
        long at = (long) field(activity, "playNowTime");
        assertTrue("scrubbed from " + now + " to " + at, now + 200 < at && at < first.getEndTime() - 50);
        assertShowsFrameAt(at);
        click(activity.findViewById(R.id.bottom_fl), R.id.btn_edit);
        click(clipBar(), R.id.btn_cut);
        assertEquals(3, VideoActivity.videoProject.getVideoPartCount());
        assertEquals(clipA.getPath(), VideoActivity.videoProject.getVideoPart(1).getVideoSource().getPath());
        assertEquals(at, VideoActivity.videoProject.getVideoPart(0).getLengthInTime(), 50);
    }

    /** The background strip laid out wide enough to hold every item. */
    private RecyclerView bgStrip() {
        RecyclerView list = activity.findViewById(R.id.fl_secondary_content).findViewById(R.id.frame_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 40000, 300);
        return list;
    }

    /** The first laid-out child of the strip whose bound resource passes the check, clicked. */
    private void clickBg(RecyclerView list, java.util.function.Predicate<View> isIt) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (isIt.test(list.getChildAt(i))) {
                assertTrue(list.getChildAt(i).performClick());
                return;
            }
        }
        throw new AssertionError("no such item among " + list.getChildCount());
    }

    /** A colour, then an image from the shop's background group, become the project's background. */
    @Test
    public void setABackground() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        mobi.alriro.magovideo.start.LocalServers.startAll();
        click(activity.findViewById(R.id.bottom_fl), R.id.btn_bg);
        assertTrue(((ViewGroup) activity.findViewById(R.id.fl_secondary_content)).getChildAt(0) instanceof BgGroupView);
        // The groups come from the shop server: Blur and Color first, then the downloadable groups.
        for (int i = 0; i < 200 && (bgStrip().getAdapter() == null
                || ((mobi.alriro.magovideo.group.GroupedRecyclerViewAdapter) bgStrip().getAdapter()).getGroupCount() <= 2); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // Each group's header, tapped twice, opens and closes its group; the strip, laid out by the window,
        // stays whole.
        RecyclerView strip = activity.findViewById(R.id.fl_secondary_content).findViewById(R.id.frame_list);
        mobi.alriro.magovideo.group.GroupedRecyclerViewAdapter groups = (mobi.alriro.magovideo.group.GroupedRecyclerViewAdapter) strip.getAdapter();
        for (int tap = 0; tap < groups.getGroupCount() * 2; tap++) {
            int header = groups.getPositionForGroupHeader(tap / 2);
            strip.scrollToPosition(header);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            assertTrue(strip.findViewHolderForAdapterPosition(header).itemView.performClick());
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(150));
        }
        strip.scrollToPosition(0);
        // A colour swatch is the item laid out at a fixed width.
        clickBg(bgStrip(), v -> v.findViewById(R.id.bg_white) != null && v.findViewById(R.id.root_view).getLayoutParams().width > 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getPlayView().getBackgroundRes() instanceof BgColorImageRes);

        // An image of a shop group (its download arrow shown) is downloaded first, then applied.
        clickBg(bgStrip(), v -> v.findViewById(R.id.iv_down) != null && v.findViewById(R.id.iv_down).getVisibility() == View.VISIBLE);
        for (int i = 0; i < 200 && activity.getPlayView().getBackgroundRes() instanceof BgColorImageRes; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        BgImageRes image = (BgImageRes) activity.getPlayView().getBackgroundRes();
        assertTrue(!(image instanceof BgColorImageRes) && new File(image.getImageFileName()).isFile());
    }

    static Object field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) throw e;
            }
        }
    }

    /** A tap on the timeline at x in its own coordinates (on screen: x - xScroll + startLocation). */
    private void tapTimeline(double contentX, float y) throws Exception {
        View tracks = activity.findViewById(R.id.main_multiple_tracks_view);
        float x = (float) (contentX - (double) field(tracks, "xScroll") + (float) field(tracks, "startLocation"));
        long t = android.os.SystemClock.uptimeMillis();
        tracks.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        tracks.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The timeline's "+" opens the picker for the open project (21); the photo it leaves joins the
     * timeline, and its duration is set from the photo's clip bar.
     */
    @Test
    public void addAPhotoAndSetItsDuration() throws Exception {
        View tracks = activity.findViewById(R.id.main_multiple_tracks_view);
        tracks.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                tracks.getWidth(), tracks.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        // The "+" is drawn after the last clip.
        android.graphics.Rect plus = (android.graphics.Rect) field(field(tracks, "addPartButton"), "drawPartRect");
        tapTimeline(plus.centerX(), (float) (plus.centerY() - (double) field(tracks, "yScroll")));
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(picker);
        assertEquals(VideoManageActivity.TYPE_ADD_TO_PROJECT, picker.requestCode);
        assertEquals(VideoManageActivity.TYPE_ADD_TO_PROJECT, picker.intent.getIntExtra("gallery_type_key", 0));

        // What the picker leaves for the open project, then its OK.
        SharedPrefsUtil.putInt(activity, "Tag", "gallery_video_info_number_key_1_", 1);
        SharedPrefsUtil.putString(activity, "Tag", "gallery_select_video_info_key_10",
                "{\"type\":1,\"path\":\"" + photo.getPath() + "\"}");
        shadowOf(activity).receiveResult(picker.intent, android.app.Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, VideoActivity.videoProject.getVideoPartCount());
        assertEquals(0, SharedPrefsUtil.getInt2(activity, "Tag", "gallery_video_info_number_key_1_"));
        ImageVideoPart added = (ImageVideoPart) VideoActivity.videoProject.getVideoPart(2);
        assertEquals(5000, added.getLengthInTime(), 100);

        // A tap on the photo in the timeline opens its bar; its time button, the slider to 10 s, OK.
        BaseTrack photoTrack = ((java.util.List<? extends BaseTrack>) field(tracks, "videoTracks")).get(2);
        tapTimeline((photoTrack.getLeftValue() + photoTrack.getRightValue()) / 2,
                photoTrack.getTopValue() + photoTrack.getTrackHeight() / 2);
        click(clipBar(), R.id.btn_time);
        FrameLayout txt = activity.findViewById(R.id.botton_txt_fl);
        android.widget.SeekBar bar = txt.findViewById(R.id.pic_duration_seek_bar);
        bar.setProgress(bar.getMax());
        // The OK shows with the panel (back would discard the new duration).
        assertTrue(activity.findViewById(R.id.img_second_menu_ok).isShown());
        click(activity.findViewById(R.id.root_layout), R.id.img_second_menu_ok);
        assertEquals(10000, added.getLengthInTime(), 100);
    }

    /**
     * Canvas 1:1 sets the project ratio to 1 and stops following the video; after 9:16 the video
     * view, its picture and the sticker layer above it share one rectangle of that ratio.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void canvasScale() {
        click(activity.findViewById(R.id.bottom_fl), R.id.btn_scale);
        click(activity.findViewById(R.id.fl_secondary_content), R.id.btn_canvas_11);
        assertEquals(1f, VideoActivity.videoProject.getVideoVolumeScale(), 0f);
        assertTrue(!VideoActivity.videoProject.isCanvasScaleFollowVideo());
        click(activity.findViewById(R.id.fl_secondary_content), R.id.btn_canvas_916);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        mobi.alriro.ffplayerlib.player.OESPlayView video = activity.findViewById(R.id.oes_play_view);
        View stickers = activity.findViewById(R.id.draw_sticker_view);
        assertEquals(9f / 16f, video.getWidth() / (float) video.getHeight(), 0.01f);
        assertEquals(new android.graphics.Rect(stickers.getLeft(), stickers.getTop(), stickers.getRight(), stickers.getBottom()),
                new android.graphics.Rect(video.getLeft(), video.getTop(), video.getRight(), video.getBottom()));
        // The 4:3 clip fills the canvas's width.
        assertEquals(video.getWidth(), video.getShowVideoHandler().getShowWidth());
    }

    /** Bundled music: a track from the music panel becomes the project's audio; "None" removes it. */
    @Test
    public void bundledMusic() throws Exception {
        // Home copies the bundled tracks to disk before the editor is opened.
        FileUtils.getInstance(activity).copyAssetsToSD("music", MusicSysConfig.dir);
        click(activity.findViewById(R.id.bottom_fl), R.id.btn_music);
        // Entries: None, More, then the two bundled tracks.
        pickMusic(2);
        assertEquals("Don't fret", VideoActivity.videoProject.getMusic().getMusicName());
        assertMusicParts(37000);

        // The panel now shows the volume bar; OK brings the track list back, where "Corporate" replaces
        // the track and "None" clears the audio.
        click(activity.findViewById(R.id.root_layout), R.id.img_second_menu_ok);
        pickMusic(3);
        assertEquals("Corporate", VideoActivity.videoProject.getMusic().getMusicName());
        assertMusicParts(26000);
        click(activity.findViewById(R.id.root_layout), R.id.img_second_menu_ok);
        pickMusic(0);
        assertEquals(0, VideoActivity.videoProject.getAudioPartCount());
    }

    /** Picks an entry of the music panel's track list, laid out wide enough to hold every entry. */
    private void pickMusic(int entry) {
        RecyclerView list = activity.findViewById(R.id.fl_secondary_content).findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 300);
        assertTrue(list.getChildAt(entry).findViewById(R.id.music_item).performClick());
        // The music is laid in 320 ms after it is picked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
    }

    /** The project's audio: parts of the track's length, one after another from 0 to past the project's end. */
    private static void assertMusicParts(long trackLength) {
        mobi.alriro.ffplayerlib.core.TimelineData project = VideoActivity.videoProject;
        assertTrue(project.getAudioPartCount() > 0);
        for (int i = 0; i < project.getAudioPartCount(); i++) {
            assertEquals(i * trackLength, project.getAudioPart(i).getStartTime());
            assertEquals((i + 1) * trackLength, project.getAudioPart(i).getEndTime());
        }
        assertTrue(project.getAudioPart(project.getAudioPartCount() - 1).getEndTime() >= project.getDuration());
    }

    /** A sound effect without an icon, as a draft may hold one, selected on the timeline: its strip draws. */
    @Test
    public void selectedSoundEffectWithoutAnIconDraws() throws Exception {
        mobi.alriro.ffplayerlib.core.AudioClip sound = new mobi.alriro.ffplayerlib.core.AudioClip();
        sound.load(TestMedia.music(2).getPath());
        mobi.alriro.ffplayerlib.part.AudioEffectPart effect = new mobi.alriro.ffplayerlib.part.AudioEffectPart(sound, 0, 1000);
        effect.setAudioName("Bell");
        VideoActivity.videoProject.addAudioPart(effect);
        mobi.alriro.videotracks.MultipleTracksView tracks = activity.findViewById(R.id.main_multiple_tracks_view);
        tracks.addAudioEffectPart(effect, true);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertNotNull(field(tracks, "selectTrackPart"));
        tracks.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                tracks.getWidth(), tracks.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
    }

    /** Back on a new project asks to keep it; "Save draft" closes the editor and stores a draft Home lists. */
    @Test
    public void backSavesADraft() throws Exception {
        ProjectDraftManager.getInstance().searchNativeDrafts();
        int before = ProjectDraftManager.getInstance().getCount();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        ExitDialog dialog = (ExitDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.findViewById(R.id.btn_exit_ok).performClick());
        // The editor closes 300 ms after the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        assertTrue(activity.isFinishing());
        // The project has been a draft since it opened; Save keeps it, and Home counts it and lists it.
        assertTrue(before > 0);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("(" + before + ")", ((android.widget.TextView) home.findViewById(R.id.tv_draft_count)).getText().toString());
        assertEquals(before, ((RecyclerView) home.findViewById(R.id.home_recycler)).getAdapter().getItemCount());
        assertEquals(clipA.getPath(), ProjectDraftManager.getInstance().getDraft(0).getNowMemento().firstVideoPath());
    }

    /** Leaving the editor lets the screen turn off: the screen lock taken on resume is let go on pause, and taken again on return. */
    @Test
    public void leavingTheEditorLetsTheScreenTurnOff() {
        android.os.PowerManager.WakeLock lock = org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        controller.pause();
        assertTrue(!lock.isHeld());
        controller.resume();
        assertTrue(lock.isHeld());
    }

    private PartPlayer player() throws Exception {
        return (PartPlayer) field(activity.getPlayView(), "glFfmpegPlayer");
    }

    /** The Y plane of a clip's frame, read by a grabber of the test's own. */
    static long frameCrc(String path, int frame, int size) {
        VideoGrabber grabber = new VideoGrabber(path);
        grabber.play();
        grabber.setFrameNumber(frame);
        byte[][] yuv = {new byte[size], new byte[size / 4], new byte[size / 4]};
        grabber.readFrameYUV(yuv);
        grabber.release();
        CRC32 crc = new CRC32();
        crc.update(yuv[0]);
        return crc.getValue();
    }

    /** The player shows the frame of time at (project time), the clip's own picture of it. */
    private void assertShowsFrameAt(long at) throws Exception {
        PartPlayer player = player();
        VideoPart part = player.getCurrentPart();
        assertEquals(at, part.getStartTime() + player.getFrameIndex() * part.getFrameWaitTime(), 1);
        CRC32 crc = new CRC32();
        crc.update(player.getYuvPlanes()[0]);
        assertEquals(frameCrc(part.getVideoSource().getPath(), part.getStartFrameIndex() + player.getFrameIndex(),
                player.getYuvPlanes()[0].length), crc.getValue());
    }

    /** Waits (real time, the player plays on its own thread) until the editor's play time passes ms. */
    private long playUntil(long ms) throws Exception {
        for (int i = 0; i < 400 && (long) field(activity, "playNowTime") < ms; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
        }
        return (long) field(activity, "playNowTime");
    }

    /** Lets about ms of real time pass, running the main looper (the player plays on its own thread). */
    private static void pass(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 25) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
        }
    }

    /** The play button, clicked until it has started playback (after the new project's first frames, 6 at 25 fps). */
    private void play() throws Exception {
        playUntil(240);
        for (int i = 0; i < 2 && !player().isPlaying(); i++) {
            click(activity.findViewById(R.id.root_layout), R.id.btn_play);
        }
        assertTrue(player().isPlaying());
    }

    /** Play, pause at about 1.5 s, play again: playback goes on from the pause. */
    @Test
    public void playGoesOnFromAPause() throws Exception {
        play();
        assertTrue(playUntil(1500) >= 1500);
        click(activity.findViewById(R.id.root_layout), R.id.btn_play);
        // Paused for a while: the pause is not taken for the end of the video.
        pass(600);
        long paused = (long) field(activity, "playNowTime");
        play();
        // The first time reported after play is the next one on from the pause, not one from the start.
        long now = paused;
        for (int i = 0; i < 200 && now == paused; i++) {
            pass(25);
            now = (long) field(activity, "playNowTime");
        }
        assertTrue("paused at " + paused + ", playing at " + now, paused < now && now < paused + 1000);
    }

    /** The first playback shows each frame the clip has for its time, while the timeline makes its thumbnails. */
    @Test
    public void firstPlaybackShowsTheClipsFrames() throws Exception {
        PartPlayer player = player();
        List<Object[]> shown = Collections.synchronizedList(new ArrayList<>());
        ((List<FrameListener>) field(player, "frameListeners")).add(new FrameListener() {
            @Override
            public void onYuvFrames(ByteBuffer[] planes, int stride, int width, int height) {
                VideoPart part = player.getCurrentPart();
                CRC32 crc = new CRC32();
                crc.update(planes[0].array());
                shown.add(new Object[]{part.getVideoSource().getPath(), part.getStartFrameIndex() + player.getFrameIndex(),
                        planes[0].capacity(), crc.getValue()});
            }

            @Override
            public void update() {
            }

            @Override
            public void onFrame(android.graphics.Bitmap source) {
            }
        });
        play();
        playUntil(VideoActivity.videoProject.getDuration() - 200);
        click(activity.findViewById(R.id.root_layout), R.id.btn_play);
        int wrong = 0;
        synchronized (shown) {
            for (Object[] f : shown) {
                if (frameCrc((String) f[0], (int) f[1], (int) f[2]) != (long) f[3]) wrong++;
            }
        }
        assertTrue(shown.size() + " frames shown", shown.size() > 20);
        assertEquals(wrong + " of " + shown.size() + " wrong", 0, wrong);
    }
}
