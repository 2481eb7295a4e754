/*
 * Pins a copy of the current group's header over a RecyclerView. The first RecyclerView added gets
 * a scroll listener, and a wrap-content FrameLayout is placed above it. On each scroll, and on
 * each setSticky change, updateStickyView finds the group of the first visible item, builds or
 * reuses one header holder through the adapter, and shows or hides that frame. The holder and its
 * bound group are cached between scrolls, so a header is created only when its view type changes
 * and rebound only when the group changes.
 */
package mobi.alriro.magovideo.group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Frame around a RecyclerView with a GroupedRecyclerViewAdapter. While sticky, the header of the
 * group the list has scrolled into is pinned over the start of the list; setSticky(false) hides
 * the pinned header (used while a header tap scrolls the list).
 */
public class StickyHeaderLayout extends FrameLayout {

    /**
     * Set once, from the first RecyclerView child; any later RecyclerView is added as a plain
     * child.
     */
    private RecyclerView recyclerView;
    private FrameLayout stickyLayout;
    /**
     * The one holder shown in stickyLayout; stickyGroup is the group it is bound to, or -1 when it
     * must be bound again.
     */
    private BaseViewHolder stickyHolder;
    private int stickyGroup = -1;
    private boolean isSticky = true;

    public StickyHeaderLayout(Context context) {
        super(context);
    }

    public StickyHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (recyclerView == null && child instanceof RecyclerView) {
            recyclerView = (RecyclerView) child;
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    updateStickyView();
                }
            });
            super.addView(child, index, params);
            stickyLayout = new FrameLayout(getContext());
            // Added after the list, so FrameLayout draws it on top of the list; index -1 appends
            // it.
            super.addView(stickyLayout, -1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            return;
        }
        super.addView(child, index, params);
    }

    public void setSticky(boolean sticky) {
        if (isSticky != sticky) {
            isSticky = sticky;
            // Refreshes at once, so the change shows without waiting for a scroll.
            updateStickyView();
        }
    }

    public boolean isSticky() {
        return isSticky;
    }

    private void updateStickyView() {
        // Null until a RecyclerView has been added, which also guards the recyclerView use below.
        if (stickyLayout == null) {
            return;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (!isSticky || !(adapter instanceof GroupedRecyclerViewAdapter) || recyclerView.getChildCount() == 0) {
            stickyLayout.setVisibility(GONE);
            return;
        }
        GroupedRecyclerViewAdapter gAdapter = (GroupedRecyclerViewAdapter) adapter;
        int firstPosition = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0));
        int group = gAdapter.getGroupPositionForPosition(firstPosition);
        // The real header is on screen as the first item: nothing needs pinning.
        if (group < 0 || !gAdapter.hasHeader(group)
                || gAdapter.getPositionForGroupHeader(group) == firstPosition) {
            stickyLayout.setVisibility(GONE);
            return;
        }
        int viewType = gAdapter.getItemViewType(gAdapter.getPositionForGroupHeader(group));
        // Only a header of a different view type needs a new holder, so scrolling through groups
        // of one type reuses it.
        if (stickyHolder == null || stickyHolder.getItemViewType() != viewType) {
            stickyLayout.removeAllViews();
            stickyHolder = gAdapter.onCreateViewHolder(stickyLayout, viewType);
            stickyLayout.addView(stickyHolder.itemView);
            stickyGroup = -1;
        }
        // Example: the first visible item is at position 7 in group 2, whose header is at 5. The
        // frame shows group 2's header, bound once and kept until the first item falls in another
        // group.
        if (stickyGroup != group) {
            gAdapter.onBindHeaderViewHolder(stickyHolder, group);
            stickyGroup = group;
        }
        stickyLayout.setVisibility(VISIBLE);
    }
}
