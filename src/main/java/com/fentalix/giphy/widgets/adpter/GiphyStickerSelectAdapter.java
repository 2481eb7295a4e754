/*
 * Shows sticker icons in a RecyclerView, with an add button always in front of them. Row 0 is the
 * add button, and each later row n shows resource n - 1 of the GiphyAssetsManager passed to
 * setSelectViewHolder. So the item count is that manager's count plus one, or just 1 while no
 * manager is set. Clicks on an icon, its delete button or the add button all go to one
 * OnItemClickListener, which receives adapter positions rather than resource indexes. A manager
 * must be set before any icon row is bound and before addData or removeData is called, because
 * those methods call it directly.
 */
package com.fentalix.giphy.widgets.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fentalix.giphy.R;
import com.fentalix.giphy.resources.GiphyAssetsManager;
import com.fentalix.giphy.utils.XClickUtil;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.GifStickerRes;
import mobi.alriro.lib.view.image.BorderImageView;

import app.util.DensityUtil;

public class GiphyStickerSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context context;

	private List<SelectViewHolder> holderList = new ArrayList<SelectViewHolder>();

	/**
	 * View type ids returned by getItemViewType and matched in onCreateViewHolder: 1 for icon
	 * rows, 2 for the leading add button.
	 */
	private static int SELECT_VIEW_HOLDER = 1;
	private static int ADD_BTN_HOLDER = 2;

	private GiphyAssetsManager stickrAssetsManager;

	/**
	 * Row height in pixels for both holder kinds, derived once from 69 dp in the constructor.
	 */
	int actualHeight;

	public GiphyStickerSelectAdapter(Context context) {
		this.context = context;
		actualHeight = DensityUtil.dpToPx(context, 69);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// getItemViewType only returns the two types below, so this null is always replaced.
		RecyclerView.ViewHolder holder = null;
		if(viewType == SELECT_VIEW_HOLDER) {
			View view = LayoutInflater.from(context).inflate(R.layout.view_giphy_sticker_icon_item, parent, false);
			SelectViewHolder selectViewHolder = new SelectViewHolder(view);
			holder = selectViewHolder;
			// Icon holders are kept in this list while bound; a holder is removed when it is recycled.
			holderList.add(selectViewHolder);
		} else if(viewType == ADD_BTN_HOLDER) {
			View view = LayoutInflater.from(context).inflate(R.layout.view_giphy_add_icon_item, parent, false);
			AddBtnHolder addBtnHolder = new AddBtnHolder(view);
			holder = addBtnHolder;
		}
		return holder;
	}

	public void clearAll() {
	}


	@Override
	public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
		super.onViewRecycled(holder);
		if (holder instanceof SelectViewHolder) {
			SelectViewHolder selectViewHolder = (SelectViewHolder) holder;
			holderList.remove(selectViewHolder);
			// Clearing the Glide target cancels any pending icon load, so a reused holder never
			// shows or receives the previous row's image.
			Glide.with(selectViewHolder.img_icon.getContext()).clear(selectViewHolder.img_icon);
		}
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		if(holder instanceof  SelectViewHolder) {
			SelectViewHolder selectViewHolder = (SelectViewHolder) holder;
			// A recycled holder was removed from holderList in onViewRecycled and can be bound
			// again without passing through onCreateViewHolder, so it is re-added here.
			if (!holderList.contains(selectViewHolder)) {
				holderList.add(selectViewHolder);
			}
			// position 0 is the add button, so resources start at index position - 1
			GifStickerRes gifStickerRes = (GifStickerRes) stickrAssetsManager.getRes(position - 1);
			// The icon file is decoded as a still bitmap at 200 x 200 px, whatever the row size.
			Glide.with(context)
					.asBitmap()
					.load(gifStickerRes.getIconFileName())
					.override(200,200)
					.into(selectViewHolder.img_icon);
			// Handlers are attached only if a listener exists at bind time; the click code reads
			// the listener field when clicked, but rows bound while it was null get no handlers
			// until they are bound again.
			if(listener != null) {
				selectViewHolder.fl_icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Position is captured at bind time; removeData rebinds every row, so the
						// captured values stay current after a deletion.
						listener.onItemClick(position);
					}
				});
				selectViewHolder.delBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onItemDelBtnClick(position);
					}
				});
			}
		}else if(holder instanceof AddBtnHolder){

			((AddBtnHolder)holder).addBtn.setOnClickListener((v -> {
				// Repeated taps that XClickUtil reports as a fast double click are dropped, so the
				// search is opened once.
				if (XClickUtil.isFastDoubleClick(v)) {
					return;
				}
				if(listener != null) {
					listener.onGiphySearchClick();
				}
			}));
		}
	}

	@Override
	public int getItemViewType(int position) {
		if(position == 0) {
			return ADD_BTN_HOLDER;
		}
		return SELECT_VIEW_HOLDER;
	}

	@Override
	public int getItemCount() {
		// With 4 resources the list has 5 rows: the add button plus icons at positions 1 to 4.
		if(stickrAssetsManager != null) {
			return stickrAssetsManager.getCount() + 1;
		} else {
			return 1;
		}

	}


	/**
	 * Delegates to the manager's addRes; the adapter is not notified here.
	 */
	public void addData() {
		stickrAssetsManager.addRes();
	}

	/**
	 * Takes an adapter position. Removing position 3 deletes resource 2, then rebinds all
	 * remaining rows so their click handlers capture the shifted positions, for example old row 4
	 * becoming row 3.
	 */
	public void removeData(int position) {
		stickrAssetsManager.removeRes(position - 1);
		notifyItemRemoved(position);
		notifyItemRangeChanged(0, stickrAssetsManager.getCount() + 1);
	}


	/**
	 * Installs the resource manager that backs the rows and redraws the whole list.
	 */
	public void setSelectViewHolder(GiphyAssetsManager stickrAssetsManager) {
		this.stickrAssetsManager = stickrAssetsManager;
		notifyDataSetChanged();
	}

	public class SelectViewHolder extends RecyclerView.ViewHolder{
		public FrameLayout fl_icon;
		public BorderImageView img_icon;
		public FrameLayout delBtn;
		public ImageView img_del;
		public SelectViewHolder(View itemView) {
			super(itemView);
			fl_icon = (FrameLayout) itemView.findViewById(R.id.fl_icon);
			img_icon = (BorderImageView)itemView.findViewById(R.id.img_icon);
			delBtn = (FrameLayout)itemView.findViewById(R.id.btn_del_item);
			img_del = (ImageView)itemView.findViewById(R.id.img_del);
			// Each row fills the width at actualHeight, with 2 dp top and left margins.
			RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, actualHeight);
			int dp1 = DensityUtil.dpToPx(context, 2);
			layoutParams.setMargins(dp1, dp1, 0, 0);
			itemView.setLayoutParams(layoutParams);
		}
	}

	public class AddBtnHolder extends RecyclerView.ViewHolder {
		/**
		 * Clickable frame inside the add button layout.
		 */
		private View addBtn;
		public AddBtnHolder(View itemView) {
			super(itemView);
			addBtn = itemView.findViewById(R.id.FrameLayout1);
			RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, actualHeight);
			int dp1 = DensityUtil.dpToPx(context, 2);
			layoutParams.setMargins(dp1, dp1, 0, 0);
			itemView.setLayoutParams(layoutParams);
		}
	}

	private OnItemClickListener listener = null;
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}
	/**
	 * Receives adapter positions; a resource index is the position minus one.
	 */
	public interface OnItemClickListener {
		void onItemClick(int position);

		void onGiphySearchClick();
        void onItemDelBtnClick(int position);
	}

}
