/*
 * Draws a row of small dot views, one per page, and marks the current page by selection state.
 * initialize rebuilds the row and tabList together, then selectTap flips the dots so that only the
 * current one is unselected.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.magovideo.R;

import app.util.DensityUtil;

public class HomeDraftsTabStrip extends LinearLayout {

    /**
     * Holds the dots in the order they were added to the layout, so a list index is also the dot's
     * position in the row.
     */
    private List<View> tabList = new ArrayList<>();

    public HomeDraftsTabStrip(Context context) {
        super(context);
    }

    public HomeDraftsTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void addWhiteDotView() {
        View view = new View(getContext());
        view.setBackground(getContext().getResources().getDrawable(R.drawable.shape_home_drafts_tab_dot_selector));

        // Each dot is a 5 dp square with 1 dp on either side, so one dot takes 7 dp of row width.
        int dotW = DensityUtil.dpToPx(getContext(),5.0F);
        int dotM = DensityUtil.dpToPx(getContext(),1.0F);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotW, dotW);
        params.leftMargin = dotM;
        params.rightMargin = dotM;

        addView(view, params);
        tabList.add(view);

    }

    public void initialize(int tabCount) {
        removeAllViews();
        if(tabList.size() > 0){
            tabList.clear();
        }
        for (int i = 0; i < tabCount; i++) {
            addWhiteDotView();
        }
        // With a tabCount of zero, index 0 fails the range check in selectTap and no dot changes.
        selectTap(0);
    }

    // Every dot is marked selected except the one at the given index
    public void selectTap(int index){
        for(View view : tabList){
            view.setSelected(true);
        }
        if(index >= 0 && index < tabList.size()){
            tabList.get(index).setSelected(false);
        }
    }

}
