/*
 * Builds one equal-width text tab per page of a ViewPager and keeps the selected tab's colour in
 * step with the pager. setViewPager attaches the strip's own page listener and builds the tabs.
 * That listener updates the selection and forwards every callback to the delegate set by
 * setOnPageChangeListener. Dots are not child views: the positions collected by setDotsPosition
 * are drawn as circles in onDraw over the tab at that index. Each selection change invalidates the
 * strip, so the hidden-dot rule for the current tab is redrawn.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.HashSet;
import java.util.Set;

/**
 * Row of text tabs over a pager, titles from the adapter's page titles. A tab can carry a dot
 * that marks a style in use; setSelectShowDot decides whether the current tab shows its dot too.
 */
public class GalleryTabStrip extends HorizontalScrollView {
    private static final int TEXT_COLOR = Color.parseColor("#FF9E9E9E");
    private static final int SELECTED_TEXT_COLOR = Color.WHITE;

    private LinearLayout tabsContainer;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private Typeface typeface;
    private int typefaceStyle = Typeface.NORMAL;
    private boolean selectShowDot = true;
    private Set<Integer> dotPositions = new HashSet<>();
    private Paint dotPaint;
    private float dotRadius;

    public GalleryTabStrip(Context context) {
        this(context, null);
    }

    public GalleryTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab row to the strip's width so the weight-1 tabs share it.
        // setWillNotDraw(false) lets onDraw run, which draws the dots.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(Color.parseColor("#FF6190"));
        // 2.5dp in pixels; onDraw also derives the dot's inset from it.
        dotRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5f, getResources().getDisplayMetrics());
    }

    public void setTypeface(Typeface typeface, int style) {
        // Stored as well as applied, so tabs rebuilt by notifyDataSetChanged get the same face.
        this.typeface = typeface;
        this.typefaceStyle = style;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTypeface(typeface, style);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // onPageSelected reaches this listener only after the strip has updated its own selection.
        this.delegatePageListener = listener;
    }

    public void setSelectShowDot(boolean selectShowDot) {
        this.selectShowDot = selectShowDot;
        invalidate();
    }

    /**
     * Marks the tab at position with a dot.
     */
    public void setDotsPosition(int position) {
        // A set, so marking a position twice has no effect; nothing in this class removes a
        // position.
        dotPositions.add(position);
        invalidate();
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Each call adds another listener to the pager, and earlier ones stay attached.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                updateSelected(position);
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

    public void notifyDataSetChanged() {
        // All tabs are rebuilt and the pager's current item is selected again, so call this after
        // the adapter's pages or titles change. With no pager or adapter, the strip is left empty.
        tabsContainer.removeAllViews();
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            if (typeface != null) {
                tab.setTypeface(typeface, typefaceStyle);
            }
            final int position = i;
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            // Width 0 with weight 1 gives every tab an equal share of the container.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        updateSelected(pager.getCurrentItem());
    }

    private void updateSelected(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? SELECTED_TEXT_COLOR : TEXT_COLOR);
        }
        // Redraws the dots, because whether the current tab's dot shows depends on the selected
        // position.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int current = pager == null ? -1 : pager.getCurrentItem();
        for (int position : dotPositions) {
            // A dot marked for a tab that does not exist is kept but not drawn, e.g. position 5
            // with three tabs.
            if (position >= tabsContainer.getChildCount()) {
                continue;
            }
            if (position == current && !selectShowDot) {
                continue;
            }
            View tab = tabsContainer.getChildAt(position);
            // The centre sits four radii in from the tab's right edge and down from its top; with
            // 2.5dp dots, that is 10dp each way.
            canvas.drawCircle(tab.getRight() - dotRadius * 4, tab.getTop() + dotRadius * 4, dotRadius, dotPaint);
        }
    }
}
