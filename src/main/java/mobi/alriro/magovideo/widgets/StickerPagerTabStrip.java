/*
 * Builds a row of fixed-size square icon tabs, one per page of a ViewPager, and keeps the
 * highlighted tab in step with the page. setViewPager attaches a page listener and builds the
 * tabs. notifyDataSetChanged rebuilds them, taking each icon from the adapter when it implements
 * IconTabProvider, and then highlights the pager's current item. Every tab is exactly tabSize wide
 * with no margins, so scrollToChild can compute a tab's offset as index times tabSize.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.example.solnenex.bean.MaterialGroup;

import app.util.DensityUtil;

/**
 * Row of icon tabs over the sticker pager, one tab a page. The tab of the current page is
 * highlighted; a tap on a tab selects its page.
 */
public class StickerPagerTabStrip extends HorizontalScrollView {

    /**
     * Icons of the pages: a bitmap for built-in groups, otherwise the shop group whose icon url is
     * loaded.
     */
    public interface IconTabProvider {
        Bitmap getPageIconResBitmap(int index);

        MaterialGroup getPageIconUrl(int index);
    }

    /**
     * Translucent tint painted behind the selected tab's icon.
     */
    private static final int SELECTED_COLOR = Color.parseColor("#33FF6190");

    private LinearLayout tabsContainer;
    private ViewPager pager;
    private int tabSize;
    /**
     * The last index passed to updateTabIcon, -1 before the first call; it is not checked against
     * the tab count.
     */
    private int selectedIndex = -1;

    public StickerPagerTabStrip(Context context) {
        this(context, null);
    }

    public StickerPagerTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tabSize = DensityUtil.dpToPx(context, 44f);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabIcon(position);
            }
        });
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            ImageView tab = new ImageView(getContext());
            tab.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // A sixth of the tab size on every side, about 7dp of a 44dp tab, keeps the icon inset
            // inside its square.
            int padding = tabSize / 6;
            tab.setPadding(padding, padding, padding, padding);
            // A bitmap wins over the group's icon url. If the adapter is not a provider, the tabs
            // stay blank but still select their page.
            if (pager.getAdapter() instanceof IconTabProvider) {
                IconTabProvider provider = (IconTabProvider) pager.getAdapter();
                Bitmap bmp = provider.getPageIconResBitmap(i);
                if (bmp != null) {
                    tab.setImageBitmap(bmp);
                } else {
                    MaterialGroup group = provider.getPageIconUrl(i);
                    if (group != null && group.getIconUrl() != null) {
                        Glide.with(getContext()).load(group.getIconUrl()).into(tab);
                    }
                }
            }
            final int position = i;
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(tabSize, tabSize));
        }
        updateTabIcon(pager.getCurrentItem());
    }

    /**
     * Highlights the tab of the given page.
     */
    public void updateTabIcon(int index) {
        selectedIndex = index;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            // Called by the page listener and after each rebuild; an index outside the tabs leaves
            // none highlighted.
            tab.setSelected(i == index);
            tab.setBackgroundColor(i == index ? SELECTED_COLOR : Color.TRANSPARENT);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Scrolls so the tab at position sits offset pixels from the left edge.
     */
    public void scrollToChild(int position, int offset) {
        if (position < 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        // Example: with 132px tabs, position 3 and offset 100 give 296. A negative result is
        // clamped to 0, scrolling to the start.
        int x = position * tabSize - offset;
        scrollTo(Math.max(0, x), 0);
    }

    /**
     * Drops the tabs and their icons.
     */
    public void release() {
        // Clears each icon drawable before removing the tabs, so the views drop their images; a
        // later notifyDataSetChanged builds them again.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            if (tab instanceof ImageView) {
                ((ImageView) tab).setImageDrawable(null);
            }
        }
        tabsContainer.removeAllViews();
    }
}
