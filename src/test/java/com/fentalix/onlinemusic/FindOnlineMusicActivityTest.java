package com.fentalix.onlinemusic;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.fentalix.onlinemusic.service.UrlService;

import mobi.alriro.magovideo.application.RightVideoApplication;
import mobi.alriro.magovideo.start.LocalServers;
import player.AppGlobals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12: the editor's music "More" screen, fed by the local online-music server. */
@RunWith(RobolectricTestRunner.class)
public class FindOnlineMusicActivityTest {

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LocalServers.startMusicAndGiphy();
        // Home starts the ads SDK before the editor can open this screen.
        ((RightVideoApplication) ApplicationProvider.getApplicationContext()).initializeAdsSdk(() -> {
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void bannerAndFeaturedComeFromTheServer_aTrackDownloadsIntoTheDownloadedList() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), FindOnlineMusicActivity.class);
        intent.putExtra("video_time", 10000L);
        Activity screen = Robolectric.buildActivity(FindOnlineMusicActivity.class, intent).setup().visible().get();

        ViewPager banner = screen.findViewById(R.id.music_icon_vp);
        // 24 groups from the server, six a banner page.
        assertTrue(waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 4));

        RecyclerView featured = screen.findViewById(R.id.details_rv);
        assertTrue(waitFor(() -> featured.getAdapter() != null && featured.getAdapter().getItemCount() == 3));
        featured.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        featured.layout(0, 0, 720, 1280);

        File downloaded = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                AppGlobals.storagePath + "/onlineMusic/Sunny_Walk.mp3");
        downloaded.delete();
        downloaded.getParentFile().mkdirs();
        // The device's player knows the track's stream (Robolectric's MediaPlayer plays nothing by itself).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(UrlService.musicRecommendPathUrl + "Sunny_Walk"),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        // On mobile data the first tap asks before streaming; agreeing lets the next tap select and play the row.
        featured.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_item_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog warning = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(warning instanceof com.fentalix.onlinemusic.widgets.FlowTipsDialog && warning.isShowing());
        warning.findViewById(R.id.btn_exit_ok).performClick();
        assertTrue(!warning.isShowing());
        // The selected row's download button then downloads the track.
        featured.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_item_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        featured.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        featured.layout(0, 0, 720, 1280);
        featured.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fl_music_download).performClick();
        assertTrue(waitFor(downloaded::isFile));
        assertEquals(new File("stubs/musicserver/data/audio/Sunny_Walk.mp3").length(), downloaded.length());
        assertTrue(waitFor(() -> com.fentalix.onlinemusic.resources.OnlineMusicManager.getInstance().getResList().stream()
                .anyMatch(m -> "Sunny_Walk".equals(m.getMusicName()))));
    }
}
