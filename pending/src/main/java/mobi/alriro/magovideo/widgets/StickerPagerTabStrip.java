package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.example.solnenex.bean.MaterialGroup;

import app.util.DensityUtil;

/**
 * Row of icon tabs over a ViewPager whose adapter is an IconTabProvider. A tab shows the page's
 * bitmap when the adapter gives one, otherwise the icon of the page's material group. Tapping a
 * tab turns the pager to it; the selected tab is highlighted.
 */
public class StickerPagerTabStrip extends HorizontalScrollView {

    public interface IconTabProvider {
        Bitmap getPageIconResBitmap(int index);

        MaterialGroup getPageIconUrl(int index);
    }

    private static final int SELECTED_BG = Color.parseColor("#FF00796B");

    private LinearLayout tabsContainer;
    private ViewPager pager;
    private int currentPosition;

    public StickerPagerTabStrip(Context context) {
        this(context, null);
    }

    public StickerPagerTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                updateSelection();
                scrollToChild(position, 0);
            }
        });
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = pager.getAdapter();
        int size = DensityUtil.dpToPx(getContext(), 44);
        int padding = DensityUtil.dpToPx(getContext(), 6);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            ImageView tab = new ImageView(getContext());
            tab.setScaleType(ImageView.ScaleType.FIT_CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(size, LinearLayout.LayoutParams.MATCH_PARENT));
            updateTabIcon(i);
        }
        currentPosition = pager.getCurrentItem();
        updateSelection();
    }

    /**
     * Reloads the icon of one tab from the adapter.
     */
    public void updateTabIcon(int index) {
        if (pager == null || !(pager.getAdapter() instanceof IconTabProvider)
                || index < 0 || index >= tabsContainer.getChildCount()) {
            return;
        }
        IconTabProvider provider = (IconTabProvider) pager.getAdapter();
        ImageView tab = (ImageView) tabsContainer.getChildAt(index);
        Bitmap bmp = provider.getPageIconResBitmap(index);
        if (bmp != null) {
            tab.setImageBitmap(bmp);
            return;
        }
        MaterialGroup group = provider.getPageIconUrl(index);
        if (group != null) {
            Bitmap icon = group.getIconBitmap();
            if (icon != null) {
                tab.setImageBitmap(icon);
            } else if (group.getIconUrl() != null) {
                Glide.with(getContext().getApplicationContext()).load(group.getIconUrl()).into(tab);
            }
        }
    }

    /**
     * Scrolls so the tab at position sits offset pixels from the left edge.
     */
    public void scrollToChild(int position, int offset) {
        if (position < 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        int newScrollX = tabsContainer.getChildAt(position).getLeft() - offset;
        scrollTo(Math.max(0, newScrollX), 0);
    }

    private void updateSelection() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            tab.setSelected(i == currentPosition);
            tab.setBackgroundColor(i == currentPosition ? SELECTED_BG : Color.TRANSPARENT);
        }
    }

    /**
     * Drops the tabs and their images.
     */
    public void release() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((ImageView) tabsContainer.getChildAt(i)).setImageBitmap(null);
        }
        tabsContainer.removeAllViews();
    }
}
