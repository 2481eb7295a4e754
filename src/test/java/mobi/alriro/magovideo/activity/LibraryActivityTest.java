/*
 * Checks that LibraryActivity builds its list from the MediaStore audio table, and that using a
 * track writes it into FindOnlineMusicActivity.musicRes and ends the screen with result code
 * MusicListFragment.AUDIO. AudioStore is registered under MediaStore.AUTHORITY, so the activity's
 * audio query reaches its two fixed rows. The test lays the list out, clicks the track row and
 * runs the main looper. It then lays the list out again and clicks that row's use button.
 */
package mobi.alriro.magovideo.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.onlinemusic.FindOnlineMusicActivity;
import com.fentalix.onlinemusic.MusicListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mobi.alriro.magovideo.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "My Music": LibraryActivity lists the device's audio from MediaStore and hands the used track back. */
@RunWith(RobolectricTestRunner.class)
public class LibraryActivityTest {

    /** The device's audio table, as MediaStore answers it. */
    public static class AudioStore extends ContentProvider {
        /**
         * Returning true reports the provider as ready; it keeps no state to set up.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query gets the same two rows, whatever URI, projection, selection or sort is
            // passed. The list count of 2 below therefore shows that the activity itself drops the
            // IS_MUSIC 0 row.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.SIZE, MediaStore.Audio.AudioColumns.IS_MUSIC});
            // The test expects this artist read back as "unknown", so the angle brackets are
            // removed on the way. DURATION 61000 ms comes back as the track's end time.
            c.addRow(new Object[]{1, "Road Song", "<unknown>", "/sdcard/Music/road.mp3", 61000, 1000, 1});
            // IS_MUSIC is 0, so this row must not reach the list.
            c.addRow(new Object[]{2, "Ringtone", "Phone", "/sdcard/Ringtones/ring.mp3", 3000, 100, 0});
            return c;
        }

        /**
         * The activity only reads, so type, insert, delete and update just answer null or 0.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void listsTheDevicesMusicAndUsesThePickedTrack() {
        // Registered before the activity is built, because the list is already filled when setup
        // returns.
        Robolectric.setupContentProvider(AudioStore.class, MediaStore.AUTHORITY);
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().visible().get();
        RecyclerView list = library.findViewById(R.id.recycler_view);
        // The scan row, then the one track MediaStore marks as music (ringtones are left out).
        assertEquals(2, list.getAdapter().getItemCount());
        // RecyclerView makes no view holders until it is measured and laid out; 720 by 1280 px
        // leaves room for both rows, so position 1 gets a holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_layout).performClick();
        // Runs the work the click posted; the second layout rebinds the changed row before its
        // music_use button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        list.layout(0, 0, 720, 1280);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.music_use).performClick();

        // musicRes is static state on FindOnlineMusicActivity, written by the use button, so it
        // outlives the finished activity.
        assertEquals("Road Song", FindOnlineMusicActivity.musicRes.getMusicName());
        assertEquals("unknown", FindOnlineMusicActivity.musicRes.getMusicAuthor());
        assertEquals(61000, FindOnlineMusicActivity.musicRes.getEndTime());
        assertTrue(library.isFinishing());
        // The result code tells the caller the pick came from local audio.
        assertEquals(MusicListFragment.AUDIO, shadowOf(library).getResultCode());
    }
}
