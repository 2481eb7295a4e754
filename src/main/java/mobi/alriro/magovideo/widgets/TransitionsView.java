/*
 * Builds a panel of two six-column grids of transition resources, split at the manager's pro
 * index, for choosing the transition at the head of one video part. Construction inflates the
 * layout, fills both adapters and preselects the item that matches the part's current head
 * transition. A pick in either grid goes through setTransToPart, which links one VideoTransition
 * as this part's head and the preceding part's end, then clears the other grid's selection and
 * notifies the listener. The "apply to all" toggle only sets a flag; the host must call
 * setOnDoneListener, which then repeats the last picked type on every other part.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.core.BasePlayer;
import mobi.alriro.ffplayerlib.core.VideoDecoder;
import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.core.VideoTransition;
import mobi.alriro.ffplayerlib.mementos.VideoTransitionType;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.resources.TransManager;
import mobi.alriro.magovideo.resources.TransRes;
import mobi.alriro.magovideo.widgets.adapters.TransAdapter;

public class TransitionsView extends FrameLayout {

	/**
	 * Project holding all parts; used to find the part before this one and to reach every part for
	 * apply-to-all.
	 */
	private TimelineData videoProject;
	private Handler handler = new Handler();
	/**
	 * Becomes true through a delayed post 2000 ms after construction; the host reads it through
	 * isCanRemove().
	 */
	private boolean isCanRemove = false;
	private boolean isAllPartChange = false;//是全部就是应用到全部否只有修改当前的
	private boolean isChangeTrans = false;//是否修改了当前的转场
	/**
	 * Type of the most recent pick in either grid; setOnDoneListener looks it up again to apply it
	 * to the other parts.
	 */
	private VideoTransitionType selectType = VideoTransitionType.NONE;

	private VideoPart videoPart;
	private RecyclerView baseRecyclerView;
	private RecyclerView proRecyclerView;
	private TransAdapter baseTransAdapter;
	private TransAdapter proTransAdapter;
	private TransitionsViewListener listener;
	/**
	 * After iniView this holds only the pro list, because it is reassigned after the base adapter
	 * takes the first list; setVIPPro and update act on it.
	 */
	private List<TransRes> transResList;
	/**
	 * Last resource picked in the pro grid; it stays null until such a pick, and while null
	 * setVIPPro does nothing.
	 */
	private TransRes transRes;

	public TransitionsView(Context context, VideoPart videoPart , TimelineData videoProject) {
		super(context);
		this.videoProject = videoProject;
		this.videoPart = videoPart;
		iniView();
	}

	private void iniView(){
		LayoutInflater mInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.view_transitions, this, true);
		trans_all_text = findViewById(R.id.trans_all_text);
		baseRecyclerView = (RecyclerView)findViewById(R.id.recycler_view);
		proRecyclerView = (RecyclerView)findViewById(R.id.pro_recycler_view);
		baseRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),6));
		proRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),6));
		// Nested scrolling is off so the grids do not take part in nested scrolling with the
		// parent.
		baseRecyclerView.setNestedScrollingEnabled(false);
		proRecyclerView.setNestedScrollingEnabled(false);
		baseRecyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
		proRecyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
		TransManager transManager = TransManager.getInstance(getContext());

		transResList = new ArrayList<>();
		// Indices below getProIndex() form the base grid; e.g. with pro index 8 and count 20,
		// items 0 to 7 go here and 8 to 19 to the pro grid.
		for (int i = 0; i < transManager.getProIndex(); i++) {
			transResList.add((TransRes) transManager.getRes(i));
		}
		baseTransAdapter = new TransAdapter(getContext(), transResList);
		baseRecyclerView.setAdapter(baseTransAdapter);
		baseTransAdapter.setListener(baseAdapterListener);

		transResList = new ArrayList<>();
		for (int i = transManager.getProIndex(); i < transManager.getCount(); i++) {
			transResList.add((TransRes) transManager.getRes(i));
		}
		proTransAdapter = new TransAdapter(getContext(),transResList);
		proRecyclerView.setAdapter(proTransAdapter);
		proTransAdapter.setListener(proAdapterListener);

		VideoTransition videoTrans = videoPart.getHeadTransition();
		if(videoTrans!=null){
			VideoTransitionType transitionType = videoTrans.getTransitionType();
			// The search compares each resource with a probe TransRes that carries only the part's
			// transition type, so the match rests on TransRes.equals; with no match index stays 0
			// and the first base item is selected.
			int index =0;
			for(int i = 0; i < transManager.getCount(); i++){
				WBRes baseRes = transManager.getRes(i);
				TransRes res = (TransRes) baseRes;
				TransRes findTemp = new TransRes();
				findTemp.setVideoTransType(transitionType);
				if(res.equals(findTemp)){
					index = i;
					break;
				}
			}
			// Resources from getProIndex() on are shown in the pro list
			if(index >= transManager.getProIndex()){
				// The pro position is shifted by the pro index, e.g. index 10 with pro index 8
				// selects item 2 of the pro grid.
				proTransAdapter.setSelectedPos(index-transManager.getProIndex());
			}else {
				baseTransAdapter.setSelectedPos(index);
			}
		}else{
			// A part with no head transition shows the first base item as selected.
			baseTransAdapter.setSelectedPos(0);
		}

		if(videoTrans!=null){
			VideoTransitionType transitionType = videoTrans.getTransitionType();
			// Starts at part 1 because part 0 has no part before it; the highlighted look holds
			// only if every later part has the same head type, otherwise the dimmed look is set
			// and the loop stops. With one part the indicator keeps its inflated look, and this
			// sets only the look, not isAllPartChange.
			for(int i=1;i<videoProject.getVideoPartCount();i++){
				VideoPart vp = videoProject.getVideoParts().get(i);
				VideoTransition vt = vp.getHeadTransition();
				if(vt ==null || vt.getTransitionType() ==null || !vt.getTransitionType().equals(transitionType)){
					((ImageView)findViewById(R.id.view_all_trans_select)).setImageResource(R.mipmap.use_all_icon1);
					trans_all_text.setTextColor(Color.parseColor("#666263"));
					break;
				}
				((ImageView)findViewById(R.id.view_all_trans_select)).setImageResource(R.mipmap.use_all_icon2);
				trans_all_text.setTextColor(Color.parseColor("#FF6190"));
			}
		}

		findViewById(R.id.btn_all_trans).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggling flips only the flag and its indicator; the other parts change later, in
				// setOnDoneListener.
				isAllPartChange = !isAllPartChange;
				if(isAllPartChange){
					((ImageView)findViewById(R.id.view_all_trans_select)).setImageResource(R.mipmap.use_all_icon2);
					trans_all_text.setTextColor(Color.parseColor("#FF6190"));
				}else {
					((ImageView)findViewById(R.id.view_all_trans_select)).setImageResource(R.mipmap.use_all_icon1);
					trans_all_text.setTextColor(Color.parseColor("#666263"));
				}
			}
		});

		// The host may remove the panel only once isCanRemove() turns true, 2000 ms after
		// construction.
		handler.postDelayed(() -> isCanRemove = true,2000);
	}


	private TransAdapter.TransAdapterListener baseAdapterListener = new TransAdapter.TransAdapterListener() {
		@Override
		public void onSelectTrans(TransRes transRes) {
			selectType = transRes.getVideoTransType();
			setTransToPart(videoPart,transRes);
			isChangeTrans = true;
			if(listener!=null)
				listener.changeTrans(transRes);
			// Only one grid shows a selection at a time, so the pro grid is cleared.
			proTransAdapter.setSelectedPos(-1);
		}
	};

	private TransAdapter.TransAdapterListener proAdapterListener = new TransAdapter.TransAdapterListener() {
		@Override
		public void onSelectTrans(TransRes transRes) {
			// Remembering the pro pick lets setVIPPro go ahead.
			TransitionsView.this.transRes = transRes;
			selectType = transRes.getVideoTransType();
			setTransToPart(videoPart,transRes);
			isChangeTrans = true;
			if(listener!=null)
				listener.changeTrans(transRes);
			baseTransAdapter.setSelectedPos(-1);
		}
	};

	private void setTransToPart(VideoPart videoPart, TransRes transRes) {
		// Any single-part change resets the apply-to-all indicator to its dimmed look, while
		// isAllPartChange keeps its value.
		int part = videoProject.indexOfVideoPart(videoPart);
		((ImageView)findViewById(R.id.view_all_trans_select)).setImageResource(R.mipmap.use_all_icon1);
		trans_all_text.setTextColor(Color.parseColor("#666263"));
		VideoPart lastVideoPart = videoProject.getVideoPart(part - 1);
		// A type other than NONE is attached only where the project reports that this part needs a
		// transition.
		if(transRes.getVideoTransType()!= VideoTransitionType.NONE){
			if(videoProject.needsTransition(videoPart)){
				// When the preceding part shares the same player object, a VideoDecoder is cloned
				// for it so the two sides of the transition each get their own decoder.
				if(lastVideoPart.getVideoSource()!=null && lastVideoPart.getVideoSource()==videoPart.getVideoSource()){
					BasePlayer bp = videoPart.getVideoSource();
					if(bp instanceof VideoDecoder){
						lastVideoPart.replaceVideoSource(((VideoDecoder)bp).clone());
					}
				}
				// One VideoTransition instance is shared as this part's head and the preceding
				// part's end, with the resource's icon paths copied into it.
				VideoTransition videoTrans = new VideoTransition(transRes.getVideoTransType());
				videoTrans.setIconPath(transRes.getIconFileName());
				videoTrans.setSelectIconPath(transRes.getSelectedIconPath());
				videoPart.setHeadTransition(videoTrans);
				lastVideoPart.setEndTransition(videoTrans,videoProject.isHighResSupported());
			}
		}else{
			// NONE removes the transition from both sides; the null check covers a part with no
			// part before it.
			if(lastVideoPart!=null)
				lastVideoPart.setEndTransition(null,videoProject.isHighResSupported());
			videoPart.setHeadTransition(null);
		}

	}

	public VideoPart getVideoPart() {
		return videoPart;
	}

	public void setListener(TransitionsViewListener listener) {
		this.listener = listener;
	}

	public boolean isCanRemove() {
		return isCanRemove;
	}

	public void cancelTransition() {
		// Unlinks the transition from this part and the one before it, as picking NONE does, but
		// does not notify the listener or touch isChangeTrans.
		int part = videoProject.indexOfVideoPart(videoPart);
		VideoPart lastVideoPart = videoProject.getVideoPart(part - 1);
		lastVideoPart.setEndTransition(null,videoProject.isHighResSupported());
		videoPart.setHeadTransition(null);
		// The base selection is reset and the pro grid selection is cleared.
		baseTransAdapter.setSelectedPos(0);
		proTransAdapter.setSelectedPos(-1);
	}

	public void release(){
		baseTransAdapter.release();
		proTransAdapter.release();
	}

	private OnClickListener backListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			doneListener.onClick(v);
		}
	};

	private View.OnClickListener doneListener;

	public void setOnDoneListener(){
		// Acts only when apply-to-all is on and a pick was made in this panel.
		if(!isAllPartChange || !isChangeTrans)
			return;
		TransManager transManager = TransManager.getInstance(getContext());
		TransRes transRes = null;
		// The resource is found again by type, taking the first match in manager order; if none
		// matches nothing changes.
		for(int i=0;i<transManager.getCount();i++){
			WBRes baseRes = transManager.getRes(i);
			if(baseRes instanceof TransRes && ((TransRes)baseRes).getVideoTransType() == selectType){
				transRes = ((TransRes)baseRes);
				break;
			}
		}
		if(transRes == null)
			return;
		// Every other part gets the same type through setTransToPart, each linked to its own
		// predecessor; parts that do not need a transition keep theirs unless the type is NONE.
		for(VideoPart vp : videoProject.getVideoParts()){
			if(videoPart!=vp){
				setTransToPart(vp,transRes);
			}
		}
	}

	public boolean isChangeTrans() {
		return isChangeTrans;
	}

	public boolean isAllPartChange() {
		return isAllPartChange;
	}

	public interface TransitionsViewListener {
		void changeTrans(TransRes transRes);
	}

	public void setVIPPro(){
		// Marks every pro resource as free to use and tells the pro adapter; needs an earlier pro
		// pick.
		if(proTransAdapter==null||transRes==null)
			return;
		for (int i = 0; i < transResList.size(); i++) {
			transResList.get(i).setFreeUse(true);
		}
		proTransAdapter.setIsVipPRo();
	}

	private TextView trans_all_text ;


	public void  showButtons(){
		// Only the opacity of the two grids changes, between full and 0.3.
		baseRecyclerView.setAlpha(1);
		proRecyclerView.setAlpha(1);
	}
	public void hideButtons(){
		baseRecyclerView.setAlpha(0.3f);
		proRecyclerView.setAlpha(0.3f);
	}

	public void update() {
		// Reverses setVIPPro: pro resources lose free use and both grids redraw.
		for (int i = 0; i < transResList.size(); i++) {
			transResList.get(i).setFreeUse(false);
		}
		if(baseTransAdapter!=null) baseTransAdapter.notifyDataSetChanged();
		if(proTransAdapter!=null) proTransAdapter.notifyDataSetChanged();
	}
}
