/*
 * Groups are found only by comparing neighbouring titles from the HeaderProvider: equal non-null
 * titles form one group, keyed everywhere by the position of its first item. attach() installs a
 * span lookup that closes each group's last row and a gesture detector that sends taps to
 * onHeaderTap. getItemOffsets reserves headHeight, plus the year strip, above a group's first row.
 * onDrawOver draws the headers into that space, records where they went and, when sticky, redraws
 * the top group's header pinned. Header views are cached per group and rebound on each draw until
 * refresh().
 */
package decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * Group headers for a grid: every group starts on a new row, with its header view drawn in the
 * space above that row (and the year strip above the header when a new year group starts). With
 * sticky set, the header of the group at the top stays pinned until the next header pushes it up.
 */
public class GroupDecoration extends RecyclerView.ItemDecoration {

    private final HeaderProvider provider;
    private final YearDecoration yearDecoration;
    private final int headHeight;
    private final boolean sticky;
    private final GroupClickListener clickListener;

    /**
     * Header views built by the provider, keyed by group start and reused across draws.
     */
    private final Map<Integer, View> headers = new HashMap<>();
    /**
     * Where each header was last drawn, keyed by the position of the group's first item.
     */
    private final Map<Integer, Rect> drawnHeaders = new HashMap<>();
    /**
     * Copied from the layout manager in attach(); it stays 1 if attach() is never called.
     */
    private int spanCount = 1;

    private GroupDecoration(Builder builder) {
        this.provider = builder.provider;
        this.yearDecoration = builder.yearDecoration;
        this.headHeight = builder.headHeight;
        this.sticky = builder.sticky;
        this.clickListener = builder.clickListener;
    }

    /**
     * Makes the manager end each group's last row early so the next group starts a new row, and
     * routes header taps to the click listener.
     */
    public void attach(final RecyclerView recyclerView, final GridLayoutManager layoutManager) {
        // Read once here; the span lookup and getItemOffsets both use this copy.
        spanCount = layoutManager.getSpanCount();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int count = recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
                // An item followed by another item of its group takes a single span.
                if (position + 1 < count && isSameGroup(position, position + 1)) {
                    return 1;
                }
                // The last item of a group, or of the list, fills the rest of its row. With 4
                // spans and a 6-item group, the last has index 5, and 5 % 4 = 1, so it takes 3
                // spans and the next group starts a new row.
                return spanCount - (indexInGroup(position) % spanCount);
            }
        });
        final GestureDetector detector = new GestureDetector(recyclerView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        // A tap on a header returns true on the up event, which lets the
                        // RecyclerView take the gesture, so the item beneath does not also get the
                        // tap.
                        return onHeaderTap((int) e.getX(), (int) e.getY());
                    }
                });
        // Every tap counts on its own; a quick second tap is not taken for a double tap.
        detector.setOnDoubleTapListener(null);
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return detector.onTouchEvent(e);
            }
        });
    }

    /**
     * Drops the cached header views, so the next draw builds them from the data again.
     */
    public void refresh() {
        headers.clear();
        drawnHeaders.clear();
        if (yearDecoration != null) {
            yearDecoration.clear();
        }
    }

    private boolean isSameGroup(int a, int b) {
        String ta = provider.getGroupTitle(a);
        String tb = provider.getGroupTitle(b);
        // A null title never matches, so an untitled item forms a group of its own and gets no
        // header.
        return ta != null && ta.equals(tb);
    }

    private int groupStart(int position) {
        int start = position;
        // Scans backwards while the title matches. For example, with titles A, A, B, B, B,
        // position 4 walks back to 2.
        while (start > 0 && isSameGroup(start - 1, position)) {
            start--;
        }
        return start;
    }

    private int indexInGroup(int position) {
        return position - groupStart(position);
    }

    private boolean hasYearStrip(int groupStart) {
        // A zero-height year decoration counts as no strip, so neither the offsets nor the drawing
        // add anything for it.
        return yearDecoration != null && yearDecoration.getHeight() > 0 && yearDecoration.isYearStart(groupStart);
    }

    private View getHeader(int groupStart, RecyclerView parent) {
        View header = headers.get(groupStart);
        if (header == null) {
            // First use builds the view; later uses rebind the cached one, so the provider gets
            // back views it made earlier.
            header = provider.createHeaderView(groupStart);
            if (header == null) {
                return null;
            }
            headers.put(groupStart, header);
        } else {
            provider.bindHeaderView(header, groupStart);
        }
        // The view is sized on every use to the list's inner width and headHeight, since it has no
        // parent to lay it out.
        layoutView(header, parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), headHeight);
        return header;
    }

    private static void layoutView(View view, int width, int height) {
        // LayoutParams are set only when none exist; the EXACTLY specs below fix the size
        // regardless of them.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private static void drawView(Canvas c, View view, int left, int top) {
        // save and restore keep the translation from carrying into the next header's drawing.
        c.save();
        c.translate(left, top);
        view.draw(c);
        c.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Views without an adapter position and untitled items get no offset.
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || provider.getGroupTitle(position) == null) {
            return;
        }
        int start = groupStart(position);
        // Every item of the group's first row makes room, so the row stays level.
        if (position - start < spanCount) {
            // For example, headHeight 40 and a 24 px year strip give the first row 64 px of room.
            outRect.top = headHeight + (hasYearStrip(start) ? yearDecoration.getHeight() : 0);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Rebuilt on every draw, so taps only match headers drawn in the last frame.
        drawnHeaders.clear();
        int left = parent.getPaddingLeft();
        int width = parent.getWidth() - left - parent.getPaddingRight();
        // Top edge of the highest header, or its year strip, drawn for a later group; the pinned
        // header must stay above it.
        int stickyBottomLimit = Integer.MAX_VALUE;
        int firstGroupStart = -1;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || provider.getGroupTitle(position) == null) {
                continue;
            }
            int start = groupStart(position);
            if (firstGroupStart < 0) {
                // The first attached child with a title decides which group's header is pinned.
                firstGroupStart = start;
            }
            // Only a group's first item draws its header. The group's later items, even as the
            // first visible child, only set firstGroupStart.
            if (position != start) {
                continue;
            }
            // The header fills the space getItemOffsets reserved above the first item, with the
            // year strip above that.
            int top = child.getTop() - headHeight;
            if (hasYearStrip(start)) {
                View yearView = yearDecoration.getView(start);
                if (yearView != null) {
                    layoutView(yearView, width, yearDecoration.getHeight());
                    drawView(c, yearView, left, top - yearDecoration.getHeight());
                }
            }
            View header = getHeader(start, parent);
            if (header != null) {
                drawView(c, header, left, top);
                drawnHeaders.put(start, new Rect(left, top, left + width, top + headHeight));
            }
            // The year strip belongs to the next header, so its height is also taken off the
            // limit.
            if (start != firstGroupStart && top < stickyBottomLimit) {
                stickyBottomLimit = top - (hasYearStrip(start) ? yearDecoration.getHeight() : 0);
            }
        }
        if (sticky && firstGroupStart >= 0) {
            View first = parent.getChildAt(0);
            // Pinning starts only once the first child's header would slide above the top padding;
            // until then the normally drawn header is already in place.
            if (first != null && first.getTop() - headHeight < parent.getPaddingTop()) {
                // The pinned header is pushed up by the next group's header (or year strip).
                int top = Math.min(parent.getPaddingTop(), stickyBottomLimit - headHeight);
                // With padding 0, headHeight 40 and the next header at 25, top came out as min(0,
                // 25 - 40) = -15: the pinned header is pushed 15 px up.
                View header = getHeader(firstGroupStart, parent);
                if (header != null) {
                    drawView(c, header, left, top);
                    // Replaces any rectangle put for this group during the loop, so taps hit the
                    // pinned copy.
                    drawnHeaders.put(firstGroupStart, new Rect(left, top, left + width, top + headHeight));
                }
            }
        }
    }

    private boolean onHeaderTap(int x, int y) {
        if (clickListener == null) {
            return false;
        }
        // Rectangles are checked in HashMap order, and the first one holding the point wins.
        for (Map.Entry<Integer, Rect> entry : drawnHeaders.entrySet()) {
            Rect rect = entry.getValue();
            if (!rect.contains(x, y)) {
                continue;
            }
            View header = headers.get(entry.getKey());
            // The fallback is the header root's id, which may itself be NO_ID.
            int viewId = header == null ? View.NO_ID : header.getId();
            if (header instanceof ViewGroup) {
                // The tap is moved into the header's own coordinates, since the header was laid
                // out at 0,0.
                View hit = findChildAt((ViewGroup) header, x - rect.left, y - rect.top);
                if (hit != null) {
                    viewId = hit.getId();
                }
            }
            // The group's first position is reported, not the position of the item under the tap.
            clickListener.onGroupClick(entry.getKey(), viewId);
            return true;
        }
        return false;
    }

    /**
     * The deepest visible child with an id under the point, in the group's coordinates.
     */
    private static View findChildAt(ViewGroup group, int x, int y) {
        // Children are walked from last to first, so the one drawn on top wins where they overlap.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE
                    || x < child.getLeft() || x >= child.getRight() || y < child.getTop() || y >= child.getBottom()) {
                continue;
            }
            if (child instanceof ViewGroup) {
                View inner = findChildAt((ViewGroup) child, x - child.getLeft(), y - child.getTop());
                if (inner != null) {
                    return inner;
                }
            }
            // A hit child without an id is passed over, and its earlier siblings under the point
            // are tried next.
            if (child.getId() != View.NO_ID) {
                return child;
            }
        }
        return null;
    }

    /**
     * Title, view and rebinding of the header of the group whose first item is at position.
     */
    public interface HeaderProvider {

        /**
         * Equal non-null titles on neighbouring positions make one group; null means the item has
         * no header.
         */
        String getGroupTitle(int position);

        /**
         * Called for a group with no cached view; null means no header is drawn or tappable for
         * that group.
         */
        View createHeaderView(int position);

        /**
         * Called on every draw of a cached header, to fill it for that group.
         */
        void bindHeaderView(View view, int position);
    }

    public static class Builder {
        private final HeaderProvider provider;
        private YearDecoration yearDecoration;
        /**
         * Left at 0 it reserves no room, and headers are laid out zero pixels high.
         */
        private int headHeight;
        private boolean sticky;
        private GroupClickListener clickListener;

        private Builder(HeaderProvider provider) {
            this.provider = provider;
        }

        public static Builder create(HeaderProvider provider) {
            return new Builder(provider);
        }

        public Builder yearDecoration(YearDecoration yearDecoration) {
            this.yearDecoration = yearDecoration;
            return this;
        }

        public Builder headHeight(int headHeight) {
            this.headHeight = headHeight;
            return this;
        }

        public Builder sticky(boolean sticky) {
            this.sticky = sticky;
            return this;
        }

        public Builder clickListener(GroupClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public GroupDecoration build() {
            return new GroupDecoration(this);
        }
    }
}
