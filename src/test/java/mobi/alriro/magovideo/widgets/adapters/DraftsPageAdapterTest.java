/*
 * Checks the drafts page and videos page that DraftsPageAdapter builds. page makes a new adapter,
 * reads the saved drafts through initData and lays out the chosen page at 1080x1920. list lays out
 * the page's RecyclerView again, and the tests call it after each click so changed rows are bound
 * again before they are read. Draft tests save drafts through TestDrafts first and check the
 * order, length and date texts of the rows. Selection tests long-press rows, use select-all and
 * delete, and confirm in a DraftDelDialog. The videos test installs a TestMediaStore and checks
 * which videos the second page lists.
 */
package mobi.alriro.magovideo.widgets.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.mediafilemanage.TestMediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.alriro.ffplayerlib.mementos.ProjectDraft;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.widgets.DraftDelDialog;

/** The draft list rules of the works screen's drafts page. */
@RunWith(RobolectricTestRunner.class)
public class DraftsPageAdapterTest {

    private Activity host;
    private FrameLayout container;
    private File clip;

    @Before
    public void setUp() throws Exception {
        // Each test sees only the drafts it saves itself; the empty-list test counts on this.
        TestDrafts.freshManager();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(host);
        // An empty temp file: a draft saved with its path has a clip to open, one saved with null
        // has none.
        clip = File.createTempFile("clip", ".mp4");
    }

    private View page(int index) {
        // A new adapter on each call, so drafts saved before page is called are the ones read.
        DraftsPageAdapter adapter = new DraftsPageAdapter(host, Arrays.asList("Drafts", "Videos"));
        adapter.initData();
        View page = (View) adapter.instantiateItem(container, index);
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1080, 1920);
        return page;
    }

    /**
     * Laid out again after clicks so rows whose state changed are bound again before they are
     * read.
     */
    private static RecyclerView list(View page) {
        RecyclerView list = page.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1800);
        return list;
    }

    private static List<String> dates(RecyclerView list) {
        List<String> dates = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            dates.add(((TextView) list.getChildAt(i).findViewById(R.id.draft_date_txt)).getText().toString());
        }
        return dates;
    }

    @Test
    public void noDrafts_showsThePlaceholder() {
        RecyclerView list = list(page(0));
        // With no drafts the list holds one row, the placeholder text.
        assertEquals(1, list.getChildCount());
        assertEquals(host.getString(R.string.no_draft_has_been_created_yet),
                ((TextView) list.getChildAt(0).findViewById(R.id.home_text_no_video)).getText().toString());
    }

    @Test
    public void draftsListNewestFirstWithLengthAndDate_aDraftWithoutClipsCannotBeEdited() throws Exception {
        TestDrafts.save(1600000000000L, clip.getPath(), 754000);        // 2020-09-13, 12:34
        TestDrafts.save(1700000000000L, clip.getPath(), 3723000);       // 2023-11-14, over an hour
        TestDrafts.save(1500000000000L, null, 0);                      // 2017-07-14, nothing to open

        RecyclerView list = list(page(0));

        // Rows come newest first by save time, whatever order the drafts were saved in.
        assertEquals(Arrays.asList("2023-11-14", "2020-09-13", "2017-07-14"), dates(list));
        // 3723000 ms is 3723 s, one hour two minutes three seconds; 754000 ms is 754 s, twelve
        // minutes 34 seconds, shown without an hour part.
        assertEquals("01:02:03", ((TextView) list.getChildAt(0).findViewById(R.id.draft_time_txt)).getText().toString());
        assertEquals("12:34", ((TextView) list.getChildAt(1).findViewById(R.id.draft_time_txt)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.draft_edit_img).getVisibility());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.draft_edit_img).getVisibility());
    }

    @Test
    public void longPressSelectAllAndDelete_removesTheDraftsFromDiskAndHidesTheBar() throws Exception {
        ProjectDraft a = TestDrafts.save(1600000000000L, clip.getPath(), 1000);
        ProjectDraft b = TestDrafts.save(1700000000000L, clip.getPath(), 1000);
        View page = page(0);
        RecyclerView list = list(page);
        View bar = page.findViewById(R.id.works_bottom_select);

        page.findViewById(R.id.works_delete).performClick();
        // Delete with nothing selected opens no confirmation; no earlier DraftDelDialog exists in
        // this test that could match.
        assertFalse(ShadowDialog.getLatestDialog() instanceof DraftDelDialog); // nothing selected yet

        // A long press turns on select mode with that row selected, which shows the bottom bar and
        // the row's pressed mark.
        list.getChildAt(0).performLongClick();
        list(page);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.draft_pressed_img).getVisibility());

        page.findViewById(R.id.works_select_all).performClick();
        assertTrue(page.findViewById(R.id.img_select_all).isSelected());
        page.findViewById(R.id.works_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof DraftDelDialog);
        confirm.findViewById(R.id.btn_exit_ok).performClick();
        // Runs the work the OK click posted to the main looper before the files and the bar are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(new File(a.getDraftPath()).exists());
        assertFalse(new File(b.getDraftPath()).exists());
        assertEquals(View.GONE, bar.getVisibility());
        list = list(page);
        // Both drafts gone, only the placeholder row remains.
        assertEquals(1, list.getChildCount());
        assertTrue(list.getChildAt(0).findViewById(R.id.home_text_no_video) != null);
    }

    @Test
    public void editModeOnAndOff_keepsTheDraftWithoutClipsUneditable() throws Exception {
        TestDrafts.save(1600000000000L, clip.getPath(), 1000);
        TestDrafts.save(1500000000000L, null, 0);
        View page = page(0);
        RecyclerView list = list(page);

        // The first long press turns edit mode on, the second turns it off; list is laid out in
        // between so the row is bound again.
        list.getChildAt(0).performLongClick();
        list(page);
        list.getChildAt(0).performLongClick();
        list = list(page);

        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.draft_edit_img).getVisibility());
        // The draft saved without a clip keeps its edit icon hidden after the mode goes on and
        // off.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.draft_edit_img).getVisibility());
    }

    /** The videos page alone, over the app's folder and a folder whose name begins like it. */
    private View videosPage() {
        // The app's folder is MagoVideo under the public movies folder; the second video sits in
        // MagoVideoOld, whose name begins with the same text.
        File movies = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "MagoVideo");
        TestMediaStore store = TestMediaStore.install();
        store.addVideo(new File(movies, "video_2023_11_14_22_13_20.mp4").getPath(), 3000, 1700000000L);
        store.addVideo(movies.getPath() + "Old/video_2023_11_15_08_00_00.mp4", 3000, 1700035200L);
        return page(1);
    }

    @Test
    public void videosPageAlone_listsTheAppsFolderOnly_selectAndDeleteAsksToConfirm() {
        View page = videosPage();
        RecyclerView videos = page.findViewById(R.id.recycler_view2);
        // Only the video in MagoVideo is listed; the one in the folder that merely begins the same
        // way is left out.
        assertEquals(1, videos.getChildCount());
        videos.getChildAt(0).performLongClick();
        // Laid out again after the long press so the row's pressed mark is in place before it is
        // clicked.
        page.layout(0, 0, 1080, 1920);
        // Clicking the pressed mark selects the video, so delete then has something to confirm.
        videos.getChildAt(0).findViewById(R.id.pressed_img).performClick();
        page.findViewById(R.id.works_delete2).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DraftDelDialog);
    }
}
