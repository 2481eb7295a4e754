/*
 * A horizontal, scroll-lockable strip of frame items, built the same way as the filter bar but fed
 * by the FrameItemMananger singleton. Construction inflates the layout, attaches a
 * LockLinearLayoutManager and a LongTouchListAdapter to the RecyclerView, and records the
 * manager's first resource as the selection. Callers pass a touch listener through to the adapter,
 * refresh it with update() and lock or unlock scrolling. release() frees the adapter, after which
 * the adapter-based calls are skipped.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.resources.effect.FrameItemMananger;
import mobi.alriro.magovideo.widgets.adapters.LockLinearLayoutManager;
import mobi.alriro.magovideo.widgets.adapters.LongTouchListAdapter;

public class FrameListBar extends FrameLayout {

    private RecyclerView frameList;
    private LockLinearLayoutManager lockLinearLayoutManager;
    private LongTouchListAdapter adapter;
    private WBRes selectedRes;


    public FrameListBar(Context context) {
        this(context, null);
    }

    public FrameListBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors both end here, so initLayout runs exactly once per
     * instance.
     */
    public FrameListBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }


    private void initLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_frame_list_bar, this, true);
        frameList = (RecyclerView) findViewById(R.id.frame_list);
        lockLinearLayoutManager = new LockLinearLayoutManager(getContext());
        lockLinearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        frameList.setLayoutManager(lockLinearLayoutManager);
        adapter = new LongTouchListAdapter(getContext(), FrameItemMananger.getInstance(getContext()));
        // Taken before the adapter is attached and never reassigned in this class, so the reported
        // selection stays the first frame.
        selectedRes = FrameItemMananger.getInstance(getContext()).getRes(0);
        frameList.setAdapter(adapter);
        frameList.setOverScrollMode(View.OVER_SCROLL_NEVER);

    }

    public WBRes getSelectedRes() {
        return selectedRes;
    }

    public void setFilterOnItemTouchListener(OnItemTouchListener onItemTouchListener) {
        if (adapter != null) {
            adapter.setOnItemTouchListener(onItemTouchListener);
        }
    }

    public void update() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }


    /**
     * Safe to call after release(), since release() clears only the adapter reference.
     */
    public void setScrollEnabled(boolean enabled) {
        lockLinearLayoutManager.setScrollEnabled(enabled);
    }


    @Override
    public void invalidate() {
        super.invalidate();
    }

    /**
     * Dropping the adapter reference makes update() and setFilterOnItemTouchListener silent
     * afterwards; repeated calls are harmless.
     */
    public void release() {
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }

    }
}
