/*
 * Robolectric tests cover the online music screens, fed by local HTTP servers. setUp starts
 * LocalServers' music server and the ads SDK, and open() builds each screen and records its
 * controller so that closeScreens destroys it after the test. Lists load off the main thread, so
 * waitFor alternates looper time and real sleep. Some tests open the editor with a clip, pick
 * music through "More" or a banner group, download into the public Downloads folder and check the
 * static VideoActivity.videoProject. Others point the static UrlService URLs at a JDK HttpServer
 * with bad answers and restore them in finally.
 */
package com.fentalix.onlinemusic;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.fentalix.onlinemusic.bean.OnlineMusicData;
import com.fentalix.onlinemusic.resources.OnlineJsonManage1;
import com.fentalix.onlinemusic.resources.OnlineMusicManager;
import com.fentalix.onlinemusic.service.UrlService;
import com.sun.net.httpserver.HttpServer;

import mobi.alriro.ffplayerlib.resource.MusicRes;
import mobi.alriro.magovideo.activity.VideoActivity;
import mobi.alriro.magovideo.application.RightVideoApplication;
import mobi.alriro.magovideo.start.LocalServers;
import player.AppGlobals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor's music "More" screen, fed by the local online-music server. */
@RunWith(RobolectricTestRunner.class)
public class FindOnlineMusicActivityTest {

    @Before
    public void setUp() {
        // With storage reported as mounted, the download path under the public Downloads directory
        // can be used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LocalServers.startMusicAndGiphy();
        // Home starts the ads SDK before the editor can open this screen.
        ((RightVideoApplication) ApplicationProvider.getApplicationContext()).initializeAdsSdk(() -> {
        });
        // Idling runs whatever the server start and SDK start posted to the main looper before the
        // test opens a screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Holds every screen controller, both those open() builds and editors a test adds itself, so
     * closeScreens can take them down.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup().visible();
        screens.add(screen);
        return screen.get();
    }

    /** The music screens end as they do once left (their onDestroy clears the shared banner rows). */
    @After
    public void closeScreens() {
        // Controllers are taken down in the order they were added, so an editor added first is
        // destroyed before the music screens opened from it.
        screens.forEach(screen -> screen.pause().stop().destroy());
    }

    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each of up to 150 rounds moves the paused main looper 100 ms ahead, checks the
        // condition, then sleeps 100 ms so network threads can finish. That is about 15 s before
        // it gives up. It returns false rather than throwing, so callers wrap it in assertTrue.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    @Test
    public void bannerAndFeaturedComeFromTheServer_aTrackDownloadsIntoTheDownloadedList() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), FindOnlineMusicActivity.class);
        intent.putExtra("video_time", 10000L);
        Activity screen = open(FindOnlineMusicActivity.class, intent);

        ViewPager banner = screen.findViewById(R.id.music_icon_vp);
        // 24 groups from the server, six a banner page.
        assertTrue(waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 4));

        RecyclerView featured = screen.findViewById(R.id.details_rv);
        // Three Featured rows come back from the local server before anything is laid out.
        assertTrue(waitFor(() -> featured.getAdapter() != null && featured.getAdapter().getItemCount() == 3));
        // Measuring and laying out at 720×1280 makes the rows bind, so holder 0 exists.
        featured.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        featured.layout(0, 0, 720, 1280);
        // The row shows the name without ".mp3", while the downloaded file is that name with a
        // further ".mp3" appended, under AppGlobals.storagePath/onlineMusic.
        assertEquals("Sunny_Walk", ((TextView) featured.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_music_name)).getText().toString());

        File downloaded = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                AppGlobals.storagePath + "/onlineMusic/Sunny_Walk.mp3.mp3");
        // The file is deleted first, so waitFor(isFile) only passes on a fresh download; the
        // parent directories are made for it.
        downloaded.delete();
        downloaded.getParentFile().mkdirs();
        // The device's player knows the track's stream (Robolectric's MediaPlayer plays nothing by itself).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(UrlService.musicRecommendPathUrl + "Sunny_Walk.mp3"),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        // On mobile data the first tap asks before streaming; agreeing lets the next tap select and play the row.
        featured.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_item_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestDialog returns the most recent dialog shown, which must be the streaming
        // warning.
        android.app.Dialog warning = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(warning instanceof com.fentalix.onlinemusic.widgets.FlowTipsDialog && warning.isShowing());
        warning.findViewById(R.id.btn_exit_ok).performClick();
        assertTrue(!warning.isShowing());
        // The selected row's download button then downloads the track.
        featured.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_item_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The rows are laid out again after selection and playback, so the holder found next has
        // the current download control.
        featured.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        featured.layout(0, 0, 720, 1280);
        featured.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fl_music_download).performClick();
        assertTrue(waitFor(downloaded::isFile));
        // An equal length to the server's source file, read relative to the working directory,
        // shows the whole track arrived.
        assertEquals(new File("stubs/musicserver/data/audio/Sunny_Walk.mp3").length(), downloaded.length());
        // The download also registers the track with the OnlineMusicManager singleton under its
        // server name "Sunny_Walk.mp3".
        assertTrue(waitFor(() -> com.fentalix.onlinemusic.resources.OnlineMusicManager.getInstance().getResList().stream()
                .anyMatch(m -> "Sunny_Walk.mp3".equals(m.getMusicName()))));
    }

    /**
     * The editor opened the way the picker opens it (a new project of one clip in the "Tag" prefs), with a
     * one-second clip made by ffmpeg; the host's H.264 decoder is what the project asks about when it sizes the canvas.
     */
    public static ActivityController<VideoActivity> openEditorWithAClip() throws Exception {
        File clip = mobi.alriro.ffplayerlib.core.TestMedia.video(320, 240, 25, 1);
        mobi.alriro.ffplayerlib.core.TestMedia.addHostAvcDecoder();
        // Cleared first so the wait below sees this editor's project and not an older one.
        VideoActivity.videoProject = null;
        ActivityController<VideoActivity> editor = Robolectric.buildActivity(VideoActivity.class,
                mobi.alriro.magovideo.activity.VideoActivityTest.newProject(clip)).setup();
        // The project is built on a worker thread and shown from the main looper.
        assertTrue(waitFor(() -> VideoActivity.videoProject != null && VideoActivity.videoProject.getVideoPartCount() == 1));
        // The caller owns the returned controller and must add it to screens for teardown, as both
        // tests do.
        return editor;
    }

    static void layOut(RecyclerView list) {
        // Package-visible and static so other tests can give any list the same 720×1280 layout
        // before reading holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
    }

    /** On Wi-Fi a track list streams and downloads without asking; taps the first track (it plays) and downloads it. */
    private static File downloadFirstTrack(Activity screen, String streamUrl) throws Exception {
        ShadowConnectivityManager network = shadowOf(screen.getSystemService(ConnectivityManager.class));
        // The arguments describe an available, connected network of the Wi-Fi type with subtype 0,
        // replacing whatever network the shadow reported before.
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        RecyclerView featured = screen.findViewById(R.id.details_rv);
        // The featured list must reach three rows before any holder is touched.
        assertTrue(waitFor(() -> featured.getAdapter() != null && featured.getAdapter().getItemCount() == 3));
        layOut(featured);
        File downloaded = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                AppGlobals.storagePath + "/onlineMusic/Sunny_Walk.mp3.mp3");
        downloaded.delete();
        downloaded.getParentFile().mkdirs();
        // The stream URL is a parameter because the Featured list and a banner group serve the
        // same file from different paths.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(streamUrl), new ShadowMediaPlayer.MediaInfo(2000, 0));
        featured.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_item_download).performClick();
        // A single tap on Wi-Fi starts playback; idling lets the player's prepare and start
        // callbacks run.
        shadowOf(Looper.getMainLooper()).idle();
        layOut(featured);
        // Prepared and playing: the row shows its pause control.
        assertEquals(View.VISIBLE, featured.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_play).getVisibility());
        featured.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fl_music_download).performClick();
        assertTrue(waitFor(downloaded::isFile));
        // A final layout leaves current holders, so callers can tap "use" on row 0 straight away.
        layOut(featured);
        return downloaded;
    }

    /** From the editor: music "More", a Featured track plays, downloads and is used; the editor's project gets it as audio. */
    @Test
    public void aDownloadedTrackIsUsedAndTheEditorsProjectGetsItsAudio() throws Exception {
        ActivityController<VideoActivity> opened = openEditorWithAClip();
        // Added to screens so closeScreens destroys the editor as well.
        screens.add(opened);
        VideoActivity editor = opened.get();
        editor.findViewById(mobi.alriro.magovideo.R.id.bottom_fl).findViewById(mobi.alriro.magovideo.R.id.btn_music).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The panel is laid out so its first children exist; child 1 is "More".
        RecyclerView panel = editor.findViewById(mobi.alriro.magovideo.R.id.fl_secondary_content).findViewById(mobi.alriro.magovideo.R.id.recycler_view);
        layOut(panel);
        // Entries: None, More, then the bundled tracks.
        panel.getChildAt(1).findViewById(mobi.alriro.magovideo.R.id.music_item).performClick();
        // The editor starts the music screen for a result, and the shadow records the intent
        // without launching it.
        ShadowActivity.IntentForResult more = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(FindOnlineMusicActivity.class.getName(), more.intent.getComponent().getClassName());

        // The screen is built from the recorded intent, so it carries the extras the editor put
        // in.
        Activity screen = open(FindOnlineMusicActivity.class, more.intent);
        File downloaded = downloadFirstTrack(screen, UrlService.musicRecommendPathUrl + "Sunny_Walk.mp3");
        RecyclerView featured = screen.findViewById(R.id.details_rv);
        featured.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fl_music_use).performClick();
        layOut(featured);
        assertTrue(screen.isFinishing());
        // The result code is DownloadMusicFragment.AUDIO rather than RESULT_OK.
        assertEquals(DownloadMusicFragment.AUDIO, shadowOf(screen).getResultCode());

        // Shadows do not pass results between activities, so the result is handed to the editor by
        // hand, matched to its request by the recorded intent.
        shadowOf(editor).receiveResult(more.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // The editor lays the music in 320 ms after the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(VideoActivity.videoProject.getAudioPartCount() > 0);
        assertEquals(downloaded.getPath(), VideoActivity.videoProject.getMusic().getMusicNativePath());
    }

    /** A banner group's track, used on its details screen, reaches the editor through the event bus; both music screens close. */
    @Test
    public void aBannerGroupsTrackReachesTheEditorThroughTheBus() throws Exception {
        ActivityController<VideoActivity> opened = openEditorWithAClip();
        screens.add(opened);
        VideoActivity editor = opened.get();
        // Starting the screen directly, not for a result, leaves no result path; the track has to
        // reach the editor some other way.
        Intent intent = new Intent(editor, FindOnlineMusicActivity.class);
        Activity screen = open(FindOnlineMusicActivity.class, intent);
        ViewPager banner = screen.findViewById(R.id.music_icon_vp);
        assertTrue(waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 4));
        // A 720×400 layout makes the banner instantiate its first page as child 0.
        banner.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        banner.layout(0, 0, 720, 400);
        RecyclerView groups = banner.getChildAt(0).findViewById(R.id.music_icon_rv);
        layOut(groups);
        // The first group on the first banner page opens that group's details screen.
        groups.getChildAt(0).performClick();
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(BannerDetailsActivity.class.getName(), details.getComponent().getClassName());

        Activity group = open(BannerDetailsActivity.class, details);
        // A group's track streams from musicPathUrl, the group name from the details extra, then
        // "/Sunny_Walk.mp3".
        File downloaded = downloadFirstTrack(group, UrlService.musicPathUrl + details.getStringExtra(BannerDetailsActivity.detailsName) + "/Sunny_Walk.mp3");
        RecyclerView tracks = group.findViewById(R.id.details_rv);
        tracks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fl_music_use).performClick();
        layOut(tracks);
        // Using the track finishes both the details screen and the music screen beneath it.
        assertTrue(group.isFinishing() && screen.isFinishing());
        // 400 ms covers the editor's 320 ms delay before it lays in the music.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(downloaded.getPath(), VideoActivity.videoProject.getMusic().getMusicNativePath());
        assertTrue(VideoActivity.videoProject.getAudioPartCount() > 0);
    }

    /** The Downloaded tab plays a downloaded track and deletes it after asking. */
    @Test
    public void theDownloadedTabPlaysAndDeletesATrack() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), FindOnlineMusicActivity.class);
        FindOnlineMusicActivity screen = open(FindOnlineMusicActivity.class, intent);
        File downloaded = downloadFirstTrack(screen, UrlService.musicRecommendPathUrl + "Sunny_Walk.mp3");
        // The download makes the new track the last entry, so with count n it sits at index n − 1.
        int count = OnlineMusicManager.getInstance().getResList().size();
        // The local file path gets its own media info, because the Downloaded tab plays the file
        // and not the stream.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(downloaded.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        ((ViewPager) screen.findViewById(R.id.music_vp)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The Downloaded list is found by fragment type, not by index in the fragment manager.
        RecyclerView list = screen.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DownloadMusicFragment)
                .findFirst().get().getView().findViewById(R.id.recycler_view);
        layOut(list);
        int last = count - 1;
        // The row is selected first and laid out again, so its play button is bound when it is
        // pressed.
        list.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.item_layout).performClick();
        layOut(list);
        list.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.btn_music_play).performClick();
        // 300 ms of looper time lets playback start and the row show its playing indicator.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.voice_play).getVisibility());

        list.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.download_music_del).performClick();
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof com.fentalix.onlinemusic.widgets.ExitDialog);
        // Confirming the dialog deletes both the file and its entry.
        ask.findViewById(R.id.btn_exit_ok).performClick();
        assertTrue(!ask.isShowing());
        assertTrue(!downloaded.exists());
        assertEquals(count - 1, OnlineMusicManager.getInstance().getResList().size());
        // The manager's list and the adapter each shrink by one.
        assertEquals(count - 1, list.getAdapter().getItemCount());
    }

    /** Offline, tapping a track that isn't downloaded asks to connect: cancel closes the dialog, the other button opens the Wi-Fi settings. */
    @Test
    public void offlineATrackTapAsksToConnectAndItsButtonsWork() throws Exception {
        // A null intent is enough here, since this screen needs no extras.
        FindOnlineMusicActivity screen = open(FindOnlineMusicActivity.class, null);
        RecyclerView featured = screen.findViewById(R.id.details_rv);
        assertTrue(waitFor(() -> featured.getAdapter() != null && featured.getAdapter().getItemCount() == 3));
        layOut(featured);
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                AppGlobals.storagePath + "/onlineMusic/Sunny_Walk.mp3.mp3").delete();
        // A null active network reports the device as offline.
        shadowOf(screen.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Each round taps again to get a new dialog, then presses one of its buttons.
        for (int button : new int[]{R.id.text_cancel, R.id.text_setting}) {
            featured.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_item_download).performClick();
            android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue(ask instanceof com.fentalix.onlinemusic.widgets.ConnectWifiDialog && ask.isShowing());
            ask.findViewById(button).performClick();
            assertTrue(!ask.isShowing());
        }
        // Only the settings button starts an activity, and its intent carries
        // ACTION_WIFI_SETTINGS.
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
    }

    /** A list request that answers with something other than JSON shows FlowTipsDialog; no connection shows the offline hint. */
    @Test
    public void aBadAnswerShowsTheTipsDialog_noConnectionShowsTheOfflineHint() throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build the URLs.
        HttpServer portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        portal.createContext("/", ex -> {
            // Every path answers 200 with an HTML page, so the groups response cannot be read as
            // JSON.
            byte[] page = "<html>Sign in to this network</html>".getBytes("UTF-8");
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        portal.start();
        // The URLs are static and shared by later tests, so the originals are saved and restored
        // in finally.
        String home = UrlService.musicHomeUrl;
        String item = UrlService.musicItemUrl;
        try {
            UrlService.musicHomeUrl = "http://127.0.0.1:" + portal.getAddress().getPort() + "/api/myMovie/getGroups";
            // A port nothing listens on: the connection is refused.
            UrlService.musicItemUrl = "http://127.0.0.1:1/api/myMovie/getMusicsByGroupId?groupId=";
            Activity screen = open(FindOnlineMusicActivity.class, null);
            // The groups request that is not JSON leads to FlowTipsDialog.
            assertTrue(waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.fentalix.onlinemusic.widgets.FlowTipsDialog));
            android.app.Dialog tips = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue(tips.isShowing());
            assertEquals(screen.getString(R.string.dialog_tips), ((TextView) tips.findViewById(R.id.txt_exit_title)).getText().toString());
            tips.findViewById(R.id.btn_exit_ok).performClick();
            assertTrue(!tips.isShowing());
            View featured = ((FindOnlineMusicActivity) screen).getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof OnlineMusicFragment).findFirst().get().getView();
            // The refused item request shows the no-internet view and hides the loading view
            // rather than leaving it spinning.
            assertTrue(waitFor(() -> featured.findViewById(R.id.no_internet).getVisibility() == View.VISIBLE));
            assertEquals(View.GONE, featured.findViewById(R.id.loading_linear).getVisibility());
        } finally {
            UrlService.musicHomeUrl = home;
            UrlService.musicItemUrl = item;
            // stop(0) closes the server at once, without waiting for open exchanges.
            portal.stop(0);
        }
    }

    /** Answers every request on a local port with the given status and body. */
    private static HttpServer answering(int status, String body) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The declared length is the UTF-8 byte count, not the character count, so a
            // multi-byte body stays complete.
            byte[] page = body.getBytes("UTF-8");
            ex.sendResponseHeaders(status, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        server.start();
        return server;
    }

    /** A Featured list with one track an hour long ("1:02:05") still shows all its tracks. */
    @Test
    public void aFeaturedTrackInHourFormStillListsTheTracks() throws Exception {
        // One duration has three fields, "1:02:05", and the other two, "00:02"; the list must
        // still show both rows.
        HttpServer list = answering(200, "{\"name\":\"Featured\",\"data\":["
                + "{\"id\":1,\"name\":\"Long_Mix.mp3\",\"duration\":\"1:02:05\"},"
                + "{\"id\":2,\"name\":\"Sunny_Walk.mp3\",\"duration\":\"00:02\"}]}");
        String item = UrlService.musicItemUrl;
        try {
            // Only the item URL is swapped; the groups still come from the local music server.
            UrlService.musicItemUrl = "http://127.0.0.1:" + list.getAddress().getPort() + "/api/myMovie/getMusicsByGroupId?groupId=";
            Activity screen = open(FindOnlineMusicActivity.class, null);
            RecyclerView featured = screen.findViewById(R.id.details_rv);
            assertTrue(waitFor(() -> featured.getAdapter() != null && featured.getAdapter().getItemCount() == 2));
        } finally {
            UrlService.musicItemUrl = item;
            list.stop(0);
        }
    }

    /** A category list takes each track's name and id from the server and orders the tracks by the category's id rules. */
    @Test
    public void aCategoryListOrdersTheServersTracksByItsRules() {
        // Gson parses the same JSON shape the server sends into OnlineMusicData.
        OnlineMusicData data = new com.google.gson.Gson().fromJson("{\"name\":\"Recommend\",\"data\":["
                + "{\"id\":475,\"name\":\"Calm.mp3\",\"duration\":\"00:02\"},"
                + "{\"id\":478,\"name\":\"Sunny_Walk.mp3\",\"duration\":\"00:02\"}]}", OnlineMusicData.class);
        OnlineJsonManage1 manager = new OnlineJsonManage1(data.getData(), "Recommend");
        assertEquals(2, manager.getCount());
        // The server sends id 475 (Calm) then 478 (Sunny_Walk), but the manager puts Sunny_Walk
        // first and Calm second. The id comes back as the string "475".
        assertEquals("Sunny_Walk.mp3", ((MusicRes) manager.getRes(0)).getMusicName());
        assertEquals("475", ((MusicRes) manager.getRes(1)).getMusicId());
    }

    /** A list request that the server answers with an error status ends in the offline hint, not an endless loading. */
    @Test
    public void anErrorStatusShowsTheOfflineHint() throws Exception {
        // A 500 status with a plain-text body checks the error branch rather than a parse failure.
        HttpServer list = answering(500, "Internal Server Error");
        String item = UrlService.musicItemUrl;
        try {
            UrlService.musicItemUrl = "http://127.0.0.1:" + list.getAddress().getPort() + "/api/myMovie/getMusicsByGroupId?groupId=";
            FindOnlineMusicActivity screen = open(FindOnlineMusicActivity.class, null);
            View featured = screen.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof OnlineMusicFragment).findFirst().get().getView();
            assertTrue(waitFor(() -> featured.findViewById(R.id.no_internet).getVisibility() == View.VISIBLE));
            // The loading view must be gone, so the screen does not keep loading after the error.
            assertEquals(View.GONE, featured.findViewById(R.id.loading_linear).getVisibility());
        } finally {
            UrlService.musicItemUrl = item;
            list.stop(0);
        }
    }
}
