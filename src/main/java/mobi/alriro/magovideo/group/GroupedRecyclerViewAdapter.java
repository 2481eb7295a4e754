/*
 * Flattens a list of groups into one RecyclerView sequence in which each group takes an optional
 * header, its children and an optional footer, in that order. Subclasses supply the counts,
 * layouts and binding through the abstract methods. Every position lookup walks the groups from
 * the first, so its cost grows with the group count and it always reflects the subclass's current
 * counts. View types pack a category in the high byte and the subclass's own type in the low byte,
 * and onCreateViewHolder splits them again to pick the layout. Optional header-click and
 * child-long-click listeners are attached at bind time.
 */
package mobi.alriro.magovideo.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter over groups: each group is an optional header, its children and an
 * optional footer, laid out one after the other. Subclasses give the counts, the layouts and the
 * binding; this class maps adapter positions to (group, child) and back.
 */
public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * These are the category bits of a view type; the low byte is left free for the subclass's
     * type from getHeaderViewType, getFooterViewType or getChildViewType.
     */
    public static final int TYPE_HEADER = 0x0100;
    public static final int TYPE_FOOTER = 0x0200;
    public static final int TYPE_CHILD = 0x0300;

    protected Context mContext;

    /**
     * The selected child (group and child index) the subclasses highlight; -1 while nothing is
     * selected.
     */
    protected int isSelectGroup = -1;
    protected int isSelectChild = -1;
    /**
     * Set by subclasses through setSetFirst.
     */
    protected boolean isSetFirst;

    /**
     * Both listeners are read again inside the click handlers, so clearing one stops callbacks
     * from holders that were bound while it was set.
     */
    private OnHeaderClickListener mOnHeaderClickListener;
    private OnChildLongClickListener mOnChildLongClickListener;

    public GroupedRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout callbacks receive the full view type, including the subclass's low byte.
        int layoutId = getLayoutId(viewType);
        View view = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        return new BaseViewHolder(view);
    }

    private int getLayoutId(int viewType) {
        // Masking off the low byte leaves the category; anything that is neither a header nor a
        // footer gets the child layout.
        int type = viewType & 0xff00;
        if (type == TYPE_HEADER) {
            return getHeaderLayout(viewType);
        } else if (type == TYPE_FOOTER) {
            return getFooterLayout(viewType);
        }
        return getChildLayout(viewType);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        // Both values come from the position at bind time; the handlers below recompute them on
        // click because the holder may have moved since.
        final int type = judgeType(position);
        final int groupPosition = getGroupPositionForPosition(position);
        if (type == TYPE_HEADER) {
            if (mOnHeaderClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // NO_POSITION is mapped to -1, so a click on a holder that is being
                        // removed is ignored.
                        int p = holder.getAdapterPosition();
                        int gp = p == RecyclerView.NO_POSITION ? -1 : getGroupPositionForPosition(p);
                        if (mOnHeaderClickListener != null && gp >= 0) {
                            mOnHeaderClickListener.onHeaderClick(GroupedRecyclerViewAdapter.this, holder, gp);
                        }
                    }
                });
            }
            onBindHeaderViewHolder(holder, groupPosition);
        } else if (type == TYPE_FOOTER) {
            onBindFooterViewHolder(holder, groupPosition);
        } else {
            // A child's index within its group is derived from the absolute position; for example,
            // position 6 becomes child 0 of group 1 in the example at getChildPositionForPosition.
            final int childPosition = getChildPositionForPosition(groupPosition, position);
            if (mOnChildLongClickListener != null) {
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int p = holder.getAdapterPosition();
                        int gp = getGroupPositionForPosition(p);
                        int cp = getChildPositionForPosition(gp, p);
                        if (mOnChildLongClickListener != null && gp >= 0 && cp >= 0) {
                            mOnChildLongClickListener.onChildLongClick(v, gp, cp);
                        }
                        // Returning true consumes the long press, so no plain click follows it.
                        return true;
                    }
                });
            }
            onBindChildViewHolder(holder, groupPosition, childPosition);
        }
    }

    /**
     * A non-empty payload list on a child goes to the payload bind; everything else is a full bind.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // Headers and footers have no payload bind, so they always get a full bind even when a
        // payload was sent.
        if (payloads == null || payloads.isEmpty() || judgeType(position) != TYPE_CHILD) {
            onBindViewHolder(holder, position);
            return;
        }
        int groupPosition = getGroupPositionForPosition(position);
        int childPosition = getChildPositionForPosition(groupPosition, position);
        onBindChildViewHolder(holder, groupPosition, childPosition, payloads);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        int groupCount = getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            // The total is the sum of every group's header, children and footer, which matches the
            // walk in judgeType.
            count += countGroupItem(i);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int type = judgeType(position);
        int groupPosition = getGroupPositionForPosition(position);
        if (type == TYPE_HEADER) {
            // Only the low 8 bits of the subclass type are kept. For example, a child type of 2
            // yields 0x0302, and a subclass type of 256 gives the same value as 0.
            return TYPE_HEADER | (getHeaderViewType(groupPosition) & 0xff);
        } else if (type == TYPE_FOOTER) {
            return TYPE_FOOTER | (getFooterViewType(groupPosition) & 0xff);
        }
        int childPosition = getChildPositionForPosition(groupPosition, position);
        return TYPE_CHILD | (getChildViewType(groupPosition, childPosition) & 0xff);
    }

    /**
     * The default of 0 gives one layout per category; override these to vary the layout by group
     * or child.
     */
    public int getHeaderViewType(int groupPosition) {
        return 0;
    }

    public int getFooterViewType(int groupPosition) {
        return 0;
    }

    public int getChildViewType(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * TYPE_HEADER, TYPE_FOOTER or TYPE_CHILD for an adapter position.
     */
    public int judgeType(int position) {
        // Walks the groups with a running end index and returns as soon as the position falls
        // inside the current group's header, children or footer. If group 0 has a header, 3
        // children and a footer, position 0 gives header, positions 1 to 3 give child and position
        // 4 gives footer.
        int itemCount = 0;
        int groupCount = getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            if (hasHeader(i)) {
                itemCount += 1;
                if (position < itemCount) {
                    return TYPE_HEADER;
                }
            }
            itemCount += getChildrenCount(i);
            if (position < itemCount) {
                return TYPE_CHILD;
            }
            if (hasFooter(i)) {
                itemCount += 1;
                if (position < itemCount) {
                    return TYPE_FOOTER;
                }
            }
        }
        // A position past the last item is reported as a child.
        return TYPE_CHILD;
    }

    /**
     * Number of adapter items the group takes: header, children and footer.
     */
    public int countGroupItem(int groupPosition) {
        int count = 0;
        // A group index out of range counts as 0 items.
        if (groupPosition >= 0 && groupPosition < getGroupCount()) {
            if (hasHeader(groupPosition)) {
                count += 1;
            }
            count += getChildrenCount(groupPosition);
            if (hasFooter(groupPosition)) {
                count += 1;
            }
        }
        return count;
    }

    public int countGroupRangeItem(int start, int count) {
        int size = 0;
        int groupCount = getGroupCount();
        // The range is clipped at the group count, so asking for more groups than exist sums only
        // up to the last one.
        for (int i = start; i < groupCount && i < start + count; i++) {
            size += countGroupItem(i);
        }
        return size;
    }

    /**
     * Group of an adapter position, or -1 past the end.
     */
    public int getGroupPositionForPosition(int position) {
        int count = 0;
        int groupCount = getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            count += countGroupItem(i);
            // count is the exclusive end of group i, so the first group whose end exceeds the
            // position owns it.
            if (position < count) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Child index inside the group for an adapter position, or -1 when the position is the
     * group's header or footer.
     */
    public int getChildPositionForPosition(int groupPosition, int position) {
        if (groupPosition >= 0 && groupPosition < getGroupCount()) {
            // Works backwards from the end of the group. Take group 0 with 5 items (header, 3
            // children, footer) and group 1 with a header and 2 children. Position 6 gives
            // itemCount 8 and groupItemCount 3, so p = 3 - (8 - 6) = 1, and removing the header
            // gives child 0.
            int itemCount = countGroupRangeItem(0, groupPosition + 1);
            int groupItemCount = countGroupItem(groupPosition);
            int p = groupItemCount - (itemCount - position);
            if (hasHeader(groupPosition)) {
                p -= 1;
            }
            // On the header p becomes -1, and on the footer p equals the children count, so both
            // fall outside this range and return -1.
            if (p >= 0 && p < getChildrenCount(groupPosition)) {
                return p;
            }
        }
        return -1;
    }

    public int getPositionForGroupHeader(int groupPosition) {
        if (groupPosition >= 0 && groupPosition < getGroupCount() && hasHeader(groupPosition)) {
            // The header is the group's first item, so its position equals the item count of all
            // earlier groups.
            return countGroupRangeItem(0, groupPosition);
        }
        return -1;
    }

    public int getPositionForGroupFooter(int groupPosition) {
        if (groupPosition >= 0 && groupPosition < getGroupCount() && hasFooter(groupPosition)) {
            // The footer is the group's last item, so its position is the end of the range through
            // this group minus one.
            return countGroupRangeItem(0, groupPosition + 1) - 1;
        }
        return -1;
    }

    public int getPositionForChild(int groupPosition, int childPosition) {
        if (groupPosition >= 0 && groupPosition < getGroupCount()
                && childPosition >= 0 && childPosition < getChildrenCount(groupPosition)) {
            // Children start after all earlier groups, and after this group's header if it has
            // one.
            int p = countGroupRangeItem(0, groupPosition);
            if (hasHeader(groupPosition)) {
                p += 1;
            }
            return p + childPosition;
        }
        return -1;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    /**
     * Rebinds the whole group: header, children and footer.
     */
    public void notifyGroupChanged(int groupPosition) {
        // The group's first item is its header, or else its first child; a group with neither has
        // no start index here.
        int index = getPositionForGroupHeader(groupPosition);
        if (index < 0) {
            index = getPositionForChild(groupPosition, 0);
        }
        int itemCount = countGroupItem(groupPosition);
        // A valid group with no header and no children (only a footer, or nothing) falls back to a
        // full refresh; an invalid group does nothing.
        if (index >= 0 && itemCount > 0) {
            notifyItemRangeChanged(index, itemCount);
        } else if (groupPosition >= 0 && groupPosition < getGroupCount()) {
            notifyDataSetChanged();
        }
    }

    public void notifyChildChanged(int groupPosition, int childPosition) {
        int index = getPositionForChild(groupPosition, childPosition);
        if (index >= 0) {
            // Nothing happens when the group and child pair is out of range.
            notifyItemChanged(index);
        }
    }

    public void notifyChildChanged(int groupPosition, int childPosition, Object payload) {
        int index = getPositionForChild(groupPosition, childPosition);
        if (index >= 0) {
            // The payload reaches the payload variant of onBindChildViewHolder through the
            // three-argument onBindViewHolder.
            notifyItemChanged(index, payload);
        }
    }

    /**
     * Called after the group was opened; its children stay counted while it is closed, so they are
     * rebound, not inserted.
     */
    public void notifyChildrenInserted(int groupPosition) {
        int index = getPositionForChild(groupPosition, 0);
        int count = getChildrenCount(groupPosition);
        // With no children, or an invalid group, getPositionForChild returns -1 and the whole list
        // is refreshed instead.
        if (index >= 0 && count > 0) {
            notifyItemRangeChanged(index, count);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Called after the group was closed; the whole list is rebound.
     */
    public void notifyChildrenRemoved(int groupPosition) {
        notifyDataSetChanged();
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        // Rebinding everything is what attaches the listener, since onBindViewHolder sets the
        // click handlers only while a listener is present.
        mOnHeaderClickListener = listener;
        notifyDataChanged();
    }

    public void setOnChildLongClickListener(OnChildLongClickListener listener) {
        mOnChildLongClickListener = listener;
        notifyDataChanged();
    }

    /**
     * Must reflect the current data on every call, because getItemCount and the position lookups
     * call it each time rather than caching it.
     */
    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    /**
     * Partial bind of a child with the payloads given to notifyChildChanged; by default a full
     * bind.
     */
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition, List<Object> payloads) {
        onBindChildViewHolder(holder, groupPosition, childPosition);
    }

    public interface OnHeaderClickListener {
        void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition);

        void setTabSelect(int groupPosition, int childPosition);
    }

    public interface OnChildLongClickListener {
        void onChildLongClick(View v, int groupPosition, int childPosition);
    }
}
