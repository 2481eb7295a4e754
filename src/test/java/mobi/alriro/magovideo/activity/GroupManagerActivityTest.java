/*
 * Runs once for each of four group-manager screens, each with its group type code. Each run stores
 * three MaterialGroup rows of that type, opens the screen, drags the first row's handle down one
 * row, and deletes the new top row after confirming. The order is checked through the insert times
 * held in the table and through the row labels, where the text after the leading "g" is the id.
 * waitFor alternates idling the main looper and sleeping, because loading the list and writing the
 * database may finish after the call that starts them.
 */
package mobi.alriro.magovideo.activity;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.solnenex.bean.MaterialGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import common.AppDataManager;
import database.materials.DaoSession;
import mobi.alriro.magovideo.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each of the four manager screens lists the downloaded groups of its kind, a drag on a row's
 * handle swaps the stored order of two groups, and a confirmed delete removes a free group.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GroupManagerActivityTest {

    /**
     * The test name shows the screen class from each row.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        return Arrays.asList(new Object[][]{
                {BgGroupManagerActivity.class, "01"},
                {StickerGroupManagerActivity.class, "14"},
                {EffectGroupManagerActivity.class, "12"},
                {TouchGroupManagerActivity.class, "10"}});
    }

    private final Class<? extends Activity> screen;
    private final String type;

    /**
     * The runner passes each row of screens() to this constructor.
     */
    public GroupManagerActivityTest(Class<? extends Activity> screen, String type) {
        this.screen = screen;
        this.type = type;
    }

    @Test
    public void listsReordersByDragAndDeletes() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DaoSession db = AppDataManager.getInstance();
        for (int i = 1; i <= 3; i++) {
            // For type "14" the ids are 1401, 1402 and 1403. The insert times are 100, 200 and
            // 300.
            long id = Long.parseLong(type) * 100 + i;
            // The JSON repeats the id, name, type and permission "01" that the screen reads for
            // each group.
            db.insertOrReplace(new MaterialGroup(id, "g" + id, null, "0", type, "01", "{\"groupId\":" + id
                    + ",\"groupName\":\"g" + id + "\",\"groupType\":\"" + type + "\",\"permission\":\"01\",\"isGl\":\"0\"}",
                    null, null, null, i * 100L));
        }
        // visible() attaches the window, so the rows are laid out and can receive touches.
        Activity activity = Robolectric.buildActivity(screen).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // The wait needs three adapter items and three child views, since the drag below uses the
        // view at child index 0.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3));
        // The ids and insert times are recorded in the order the screen shows them, so the test
        // does not depend on how the screen sorts.
        long first = idAt(list, 0);
        long second = idAt(list, 1);
        long firstTime = stored(first).getInsertTime();
        long secondTime = stored(second).getInsertTime();

        // Long press on the first row's handle, drag it one row down, let go.
        View row = list.getChildAt(0);
        View handle = row.findViewById(R.id.btn_move);
        // The centre of the handle in list coordinates is the row's offset plus the handle's
        // offset within the row.
        float x = row.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = row.getTop() + handle.getTop() + handle.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(list, down, MotionEvent.ACTION_DOWN, x, y);
        // Idling one second while the finger is down passes the long-press timeout, so the drag
        // starts before the moves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(list, down, MotionEvent.ACTION_MOVE, x, y + 2);
        // The finger moves past one full row height, plus 4 px, so the dragged row crosses exactly
        // one neighbour.
        touch(list, down, MotionEvent.ACTION_MOVE, x, y + row.getHeight() + 4);
        touch(list, down, MotionEvent.ACTION_UP, x, y + row.getHeight() + 4);
        // The drop swaps the stored insert times of the two groups, and the second group now shows
        // first.
        assertTrue(waitFor(() -> stored(first).getInsertTime() == secondTime && stored(second).getInsertTime() == firstTime));
        assertEquals(second, idAt(list, 0));

        // Delete the row now on top and confirm.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_del_item).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit_ok).performClick();
        // The group must be gone from the table, and the adapter must hold two rows.
        assertTrue(waitFor(() -> stored(second) == null && list.getAdapter().getItemCount() == 2));
        // After the deletion the group that was dragged down is now on top.
        assertEquals(first, idAt(list, 0));
    }

    private static long idAt(RecyclerView list, int position) {
        // The label is "g" followed by the id, so dropping the first character and parsing the
        // rest gives the id back.
        TextView name = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_group_name);
        return Long.parseLong(name.getText().toString().substring(1));
    }

    /** The stored row as the table has it now, not the session's cached entity. */
    private static MaterialGroup stored(long id) {
        // detachAll empties the session's cache of loaded groups, so load reads the row from the
        // table again.
        AppDataManager.getInstance().getDao(MaterialGroup.class).detachAll();
        return AppDataManager.getInstance().load(MaterialGroup.class, id);
    }

    private static void touch(View view, long downTime, int action, float x, float y) {
        // All events of one gesture share the down time and each has its own event time. Every
        // event is recycled after it is dispatched.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // This tries up to 100 rounds of advancing the looper 200 ms and then sleeping 20 ms. It
        // returns false on timeout, so the caller's assertTrue fails.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
