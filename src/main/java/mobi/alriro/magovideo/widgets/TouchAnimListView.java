/*
 * Shows a horizontal RecyclerView, inflated from a layout, that lists resources from the
 * TouchAnimManager singleton through a TouchListAdapter, and tracks the selected resource. The
 * selection starts as the manager's first resource. setClickListener wraps the caller's listener
 * so that the selection is updated before each click is forwarded.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.solnenex.bean.MaterialGroup;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.resources.touch.TouchAnimManager;
import mobi.alriro.magovideo.widgets.adapters.OnClickResListener;
import mobi.alriro.magovideo.widgets.adapters.OnLongClickResListener;
import mobi.alriro.magovideo.widgets.adapters.TouchListAdapter;

public class TouchAnimListView extends FrameLayout {
	private RecyclerView recyclerView;
	private TouchListAdapter adapter;
	private WBRes selectedRes;
	public TouchAnimListView(Context context) {
		super(context);
		iniView();
	}

	public TouchAnimListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		iniView();
	}

	private void iniView()
	{
		LayoutInflater inflater= (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.view_touch_anim_list,this,true);

		recyclerView= (RecyclerView) findViewById(R.id.recycler_view);
		// The adapter and the initial selection both use the instance returned by
		// TouchAnimManager.getInstance.
		adapter=new TouchListAdapter(getContext(), TouchAnimManager.getInstance(getContext()));
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
		recyclerView.setAdapter(adapter);
		recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);

		selectedRes=TouchAnimManager.getInstance(getContext()).getRes(0);
	}

	public WBRes getSelectedRes() {
		return selectedRes;
	}

	/**
	 * The wrapper replaces any listener set before. It records the clicked resource first, so
	 * getSelectedRes already returns it when the caller's onClick runs.
	 */
	public void setClickListener(final OnClickResListener listener){
		adapter.setListener(new OnClickResListener() {
			@Override
			public void onClick(WBRes emptyRes, boolean isCheck) {
				selectedRes=emptyRes;
				listener.onClick(emptyRes,isCheck);
			}

			// Group refreshes are not passed on to the caller's listener.
			@Override
			public void onRefreshBgGroup(MaterialGroup group) {

			}
		});
	}

	public void update(){
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * After this, update does nothing; the listener setters use the adapter, so they belong before
	 * release.
	 */
	public void release(){
		if(adapter!=null){
			adapter.release();
			adapter=null;
		}
	}

	/**
	 * Adds nothing beyond the superclass call.
	 */
	@Override
	public void invalidate() {
		super.invalidate();
	}

	public void setLongClickListener(OnLongClickResListener longClickListener) {
		adapter.setLongListener(longClickListener);
	}
}
