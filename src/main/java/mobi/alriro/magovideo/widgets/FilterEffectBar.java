/*
 * A horizontal, scroll-lockable strip of filter items. Construction inflates a layout and attaches
 * a LockLinearLayoutManager and a LongTouchListAdapter to its RecyclerView; the adapter is fed by
 * the FilterItemMananger singleton, and that manager's first resource becomes the selection.
 * Callers then forward a touch listener to the adapter, refresh it with update() and toggle
 * scrolling. release() comes last, and after it the adapter-backed calls do nothing.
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
import mobi.alriro.magovideo.resources.effect.FilterItemMananger;
import mobi.alriro.magovideo.widgets.adapters.LockLinearLayoutManager;
import mobi.alriro.magovideo.widgets.adapters.LongTouchListAdapter;

public class FilterEffectBar extends FrameLayout {
    private RecyclerView filterList;
    private LockLinearLayoutManager lockLinearLayoutManager;
    private LongTouchListAdapter adapter;
    private WBRes selectedRes;


    public FilterEffectBar(Context context) {
        this(context, null);
    }

    public FilterEffectBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so the layout is built once whichever constructor
     * is used.
     */
    public FilterEffectBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }


    private void initLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_effect_filter_bar, this, true);
        filterList = (RecyclerView) findViewById(R.id.filter_list);
        lockLinearLayoutManager = new LockLinearLayoutManager(getContext());
        lockLinearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        filterList.setLayoutManager(lockLinearLayoutManager);
        adapter = new LongTouchListAdapter(getContext(), FilterItemMananger.getInstance(getContext()));
        filterList.setAdapter(adapter);
        filterList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Index 0 of the manager's resources; selectedRes is assigned only here, so getSelectedRes
        // returns this item whatever the user touches.
        selectedRes = FilterItemMananger.getInstance(getContext()).getRes(0);
    }

    public WBRes getSelectedRes(){
        return selectedRes;
    }


    public void setFilterOnItemTouchListener(OnItemTouchListener onItemTouchListener){
        if(adapter != null){
            adapter.setOnItemTouchListener(onItemTouchListener);
        }
    }

    public void update() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }


    /**
     * Still works after release(), because only the adapter is dropped and the layout manager
     * stays attached.
     */
    public void setScrollEnabled(boolean enabled) {
        lockLinearLayoutManager.setScrollEnabled(enabled);
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    /**
     * Nulling the adapter turns later update() and listener calls into no-ops, and a second
     * release() does nothing.
     */
    public void release(){
        if(adapter != null){
            adapter.release();
            adapter = null;
        }
    }
}
