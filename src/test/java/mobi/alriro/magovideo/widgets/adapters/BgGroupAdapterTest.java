/*
 * Checks the background group list of BgGroupAdapter: three plain rows and one group row. Clicking
 * the group row's icon opens it, and its two backgrounds appear as rows right after it, so the
 * list grows from four children to six. Each opened row must show its resource's name and a name
 * background in its colour: red set through BgColorImageRes.setColor, blue through
 * WBRes.setColorIcon. The group's manager is an inline EffectItemMananger over a fixed list of the
 * two backgrounds.
 */
package mobi.alriro.magovideo.widgets.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.resources.BgColorImageRes;
import mobi.alriro.magovideo.resources.EffectGroupRes;
import mobi.alriro.magovideo.resources.EffectItemMananger;

/** The background group list: a group past the first three opens onto its backgrounds. */
@RunWith(RobolectricTestRunner.class)
public class BgGroupAdapterTest {

    /**
     * Sets the name and returns the same object, so callers can cast it back to its own class.
     */
    private static WBRes res(WBRes res, String name) {
        res.setName(name);
        return res;
    }

    @Test
    public void anOpenedGroupShowsItsBackgroundsWithTheirNameColours() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BgColorImageRes red = (BgColorImageRes) res(new BgColorImageRes(), "red");
        red.setColor(Color.RED);
        WBRes sky = res(new WBRes(), "sky");
        sky.setColorIcon(Color.BLUE);
        List<WBRes> items = Arrays.asList(red, sky);
        EffectGroupRes group = (EffectGroupRes) res(new EffectGroupRes(), "Colors");
        group.setIconType(WBRes.LocationType.CACHE);
        // Count and index lookups are backed by items; lookups by name find nothing.
        group.setEffectManager(new EffectItemMananger() {
            public int getCount() { return items.size(); }
            public WBRes getRes(int index) { return items.get(index); }
            public WBRes getRes(String name) { return null; }
            public boolean isRes(String name) { return false; }
        });
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        // A growable ArrayList copy, since a list from Arrays.asList can't change size.
        list.setAdapter(new BgGroupAdapter(host, new ArrayList<>(Arrays.asList(
                res(new WBRes(), "None"), res(new WBRes(), "Blur"), res(new WBRes(), "Photo"), group))));
        layout(list);

        // Row 3 is the group, the fourth row after None, Blur and Photo.
        list.getChildAt(3).findViewById(R.id.ll_group_icon).performClick();
        // A second layout turns the rows the click inserted into children of the list.
        layout(list);

        assertEquals(6, list.getChildCount());
        int[] colors = {Color.RED, Color.BLUE};
        for (int i = 0; i < 2; i++) {
            // The opened rows follow the group at positions 4 and 5, in the order the manager
            // returns them.
            View row = list.getChildAt(4 + i);
            assertEquals(items.get(i).getName(), ((TextView) row.findViewById(R.id.tv_item_name)).getText().toString());
            ColorDrawable nameBg = (ColorDrawable) ((ImageView) row.findViewById(R.id.img_name_bg)).getDrawable();
            assertEquals(colors[i], nameBg.getColor());
        }
    }

    /**
     * A 20000 px height lets every row lay out at once; RecyclerView only makes children for rows
     * inside its bounds, so child index equals adapter position here.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }
}
