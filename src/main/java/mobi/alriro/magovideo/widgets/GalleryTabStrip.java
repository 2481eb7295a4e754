package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.util.DensityUtil;

/**
 * Row of text tabs (the pager's page titles) over a ViewPager. A tab can carry a red dot: the
 * tab given to setDotsPosition shows one; with setSelectShowDot(true) the selected tab shows one
 * too.
 */
public class GalleryTabStrip extends HorizontalScrollView {

    private static final int SELECTED_TEXT = Color.parseColor("#FF00B8A9");
    private static final int NORMAL_TEXT = Color.WHITE;

    private LinearLayout tabsContainer;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private Typeface tabTypeface;
    private int tabTypefaceStyle = Typeface.NORMAL;
    private int currentPosition;
    private int dotsPosition = -1;
    private boolean selectShowDot;

    public GalleryTabStrip(Context context) {
        this(context, null);
    }

    public GalleryTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                updateTabStyles();
                if (position < tabsContainer.getChildCount()) {
                    smoothScrollTo(tabsContainer.getChildAt(position).getLeft(), 0);
                }
                if (delegatePageListener != null) {
                    delegatePageListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrollStateChanged(state);
                }
            }
        });
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    public void setTypeface(Typeface typeface, int style) {
        this.tabTypeface = typeface;
        this.tabTypefaceStyle = style;
        updateTabStyles();
    }

    public void setDotsPosition(int position) {
        this.dotsPosition = position;
        updateTabStyles();
    }

    public void setSelectShowDot(boolean show) {
        this.selectShowDot = show;
        updateTabStyles();
    }

    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = pager.getAdapter();
        int padding = DensityUtil.dpToPx(getContext(), 12);
        int dotSize = DensityUtil.dpToPx(getContext(), 6);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            FrameLayout tab = new FrameLayout(getContext());
            TextView text = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            text.setText(title == null ? String.valueOf(i + 1) : title);
            text.setGravity(Gravity.CENTER);
            text.setPadding(padding, 0, padding, 0);
            tab.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            View dot = new View(getContext());
            dot.setBackgroundColor(Color.RED);
            FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.RIGHT);
            tab.addView(dot, dotParams);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            FrameLayout tab = (FrameLayout) tabsContainer.getChildAt(i);
            TextView text = (TextView) tab.getChildAt(0);
            text.setTypeface(tabTypeface, tabTypefaceStyle);
            text.setTextColor(i == currentPosition ? SELECTED_TEXT : NORMAL_TEXT);
            boolean dot = i == dotsPosition || (selectShowDot && i == currentPosition);
            tab.getChildAt(1).setVisibility(dot ? VISIBLE : GONE);
        }
    }
}
