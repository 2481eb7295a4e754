/*
 * Builds a RecyclerView over a TouchGroupAdapter holding four effect groups (A with three effects,
 * B with two, C with one, D with two) and checks which rows it shows as groups are tapped. rows()
 * forces a layout at a fixed size and reads each row's label. tap() finds a row by that label and
 * clicks its icon view, so every check goes through the laid-out views. Effects the adapter
 * reports through its listener are collected in picked.
 */
package mobi.alriro.magovideo.widgets.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.solnenex.bean.MaterialGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.resources.EffectGroupRes;
import mobi.alriro.magovideo.resources.EffectItemMananger;

/** Expanding and collapsing the groups of the touch group list, and picking their effects. */
@RunWith(RobolectricTestRunner.class)
public class TouchGroupAdapterTest {

    private RecyclerView list;
    /**
     * Filled in call order by onClick; the second test reads only its first entry.
     */
    private final List<WBRes> picked = new ArrayList<>();

    @Before
    public void setUp() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<WBRes> groups = new ArrayList<>(Arrays.asList(
                group("A", "a1", "a2", "a3"), group("B", "b1", "b2"), group("C", "c1"), group("D", "d1", "d2")));
        TouchGroupAdapter adapter = new TouchGroupAdapter(host, groups);
        adapter.setListener(new OnClickResListener() {
            @Override
            public void onClick(WBRes wbRes, boolean isRefresh) {
                picked.add(wbRes);
            }

            @Override
            public void onRefreshBgGroup(MaterialGroup bgBean) {
            }
        });
        list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        // With no item animator, inserted and removed rows are not kept around for animation, so
        // the next layout in rows() shows only the final rows.
        list.setItemAnimator(null);
        list.setAdapter(adapter);
    }

    private static EffectGroupRes group(String name, String... effects) {
        List<WBRes> items = new ArrayList<>();
        for (String effect : effects) {
            WBRes item = new WBRes();
            item.setName(effect);
            items.add(item);
        }
        EffectGroupRes group = new EffectGroupRes();
        group.setName(name);
        group.setIconType(WBRes.LocationType.CACHE);
        // Serves the effects by index only; lookups by name find nothing and report no match.
        group.setEffectManager(new EffectItemMananger() {
            public int getCount() { return items.size(); }
            public WBRes getRes(int index) { return items.get(index); }
            public WBRes getRes(String name) { return null; }
            public boolean isRes(String name) { return false; }
        });
        return group;
    }

    /** The names of the rows as the list shows them, after a layout pass. */
    private List<String> rows() {
        // The exact 20000 px height leaves room for every row, so all rows become children and
        // child index equals row position; the seven rows after opening A fit easily. In a short
        // list, lower rows would not be laid out and tap() could not find them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_group_name);
            // Group rows carry tv_group_name and effect rows carry tv_item_name; a row with
            // neither would throw a NullPointerException when its text is read.
            if (name == null) {
                name = list.getChildAt(i).findViewById(R.id.tv_item_name);
            }
            names.add(name.getText().toString());
        }
        return names;
    }

    private void tap(String row) {
        // indexOf takes the first match, so row labels must be unique; the assertion message is
        // the label that was not found.
        int index = rows().indexOf(row);
        assertTrue(row, index >= 0);
        View child = list.getChildAt(index);
        View button = child.findViewById(R.id.ll_group_icon);
        (button != null ? button : child.findViewById(R.id.ll_item_icon)).performClick();
    }

    @Test
    public void openingAnotherGroupClosesTheOpenOneAndOpensTheTappedOne() {
        tap("A");
        assertEquals(Arrays.asList("A", "a1", "a2", "a3", "B", "C", "D"), rows());
        // The last group, below the open one.
        tap("D");
        assertEquals(Arrays.asList("A", "B", "C", "D", "d1", "d2"), rows());
        // A group above the open one.
        tap("B");
        assertEquals(Arrays.asList("A", "B", "b1", "b2", "C", "D"), rows());
        tap("C");
        assertEquals(Arrays.asList("A", "B", "C", "c1", "D"), rows());
        // A second tap closes it.
        tap("C");
        assertEquals(Arrays.asList("A", "B", "C", "D"), rows());
    }

    @Test
    public void aTappedEffectIsTheOneShownAfterAGroupAboveItChanged() {
        // C opens with c1. Tapping D closes C and opens D, so the rows become A, B, C, D, d1, d2,
        // with d2 at index 5, one place above where it would be had c1 stayed.
        tap("C");
        tap("D");
        tap("d2");
        assertEquals("d2", picked.get(0).getName());
    }
}
