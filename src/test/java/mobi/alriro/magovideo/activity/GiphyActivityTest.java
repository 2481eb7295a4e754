/*
 * Covers two parts of the sticker code. GiphyActivity must survive a pull-to-refresh before any
 * reply and after an empty search reply from a local server. GiphyAssetsManager must count the
 * files it finds in the gif folder on external storage. The search URL is placed by reflection,
 * and a private method is called to fetch it.
 */
package mobi.alriro.magovideo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.resources.GiphyAssetsManager;
import mobi.alriro.magovideo.start.LocalServers;
import mobi.alriro.magovideo.type.StickerTypeEnum;

/** The GIPHY search screen that saves to renvania/gif, and the sticker list built from that folder. */
@RunWith(RobolectricTestRunner.class)
public class GiphyActivityTest {

    @Test
    public void aSearchReplyIsShown_aPullBeforeAnyReplyIsHarmless() throws Exception {
        GiphyActivity a = Robolectric.buildActivity(GiphyActivity.class).setup().get();
        // A refresh before any data has loaded must not throw. Idling the looper runs whatever the
        // refresh posted.
        a.onRefresh();
        shadowOf(Looper.getMainLooper()).idle();

        // Starts the local server that answers the search request below.
        LocalServers.startMusicAndGiphy();
        // The private uriList field is set to a query for the local server, and getDataForNet is
        // called by reflection to fetch it.
        ReflectionHelpers.setField(a, "uriList", "http://127.0.0.1:8098/v1/gifs/search?q=nothing-like-this&api_key=key&limit=24");
        ReflectionHelpers.callInstanceMethod(a, "getDataForNet");
        RecyclerView grid = a.findViewById(R.id.rv);
        // This polls up to 100 times, sleeping 50 ms and advancing the looper 50 ms each time,
        // until the reply has produced an adapter.
        for (int i = 0; i < 100 && grid.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // no result: only the footer, and the not-found panel
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.not_fount).getVisibility());
        // A refresh after a reply has been shown must not throw either. The looper is advanced one
        // second to let it finish.
        a.onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void filesWithoutADotAfterTheirUnderscoreAreListed() throws Exception {
        // External storage is marked mounted so that the folder below can be created and listed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "renvania/gif");
        dir.mkdirs();
        // The three files are one with an underscore and an extension, one with neither, and one
        // with a dot before its underscore. Each holds a single byte.
        for (String name : new String[] {"abc_12.gif", "sticker", "a.b_3"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                out.write(1);
            }
        }
        // All three files are counted.
        assertEquals(3, new GiphyAssetsManager(RuntimeEnvironment.getApplication(), StickerTypeEnum.GIPHY).getCount());
    }
}
