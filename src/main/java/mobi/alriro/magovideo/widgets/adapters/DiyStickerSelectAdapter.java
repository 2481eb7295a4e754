/*
 * Shows a grid of square DIY sticker icons, with an add button fixed at adapter position 0, so
 * adapter position p maps to resource index p - 1 in the DiyStickerAssetsManager.
 * onCreateViewHolder builds one of two holder types, each sized to a 60dp square with 9dp left and
 * top margins. onBindViewHolder fills the icon from the manager and routes icon, delete and add
 * taps to the one OnItemClickListener. Every icon holder created is kept in holderList so clearAll
 * can hand their images to BitmapLoader.recycle at teardown.
 */
package mobi.alriro.magovideo.widgets.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bitmap.BitmapLoader;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.ImgStickerRes;
import mobi.alriro.lib.view.image.BorderImageView;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.resources.DiyStickerAssetsManager;

import app.util.DensityUtil;

public class DiyStickerSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
	/**
	 * Filled in onCreateViewHolder, so it holds every icon holder created and not just the visible
	 * ones; clearAll walks it.
	 */
	private List<SelectViewHolder> holderList = new ArrayList<SelectViewHolder>();
	private DiyStickerAssetsManager stickrAssetsManager;
	private Context context;
	private OnItemClickListener listener;
	/**
	 * Width and height in pixels of every item, from 60dp, shared by both holder types.
	 */
	int actualHeight ;
	private static int SELECT_VIEW_HOLDER = 1;
	private static int ADD_BTN_HOLDER = 2;
	public DiyStickerSelectAdapter(Context context, DiyStickerAssetsManager stickrAssetsManager) {
		this.context = context;
		this.stickrAssetsManager = stickrAssetsManager;
		actualHeight = DensityUtil.dpToPx(context, 60.0F);
	}

	@Override
	public int getItemCount() {
		// One more than the resource count, because of the add button; with 3 stickers this
		// returns 4, and with no manager only the add button is shown.
		return stickrAssetsManager != null ? stickrAssetsManager.getCount() + 1 : 1;
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 is always the add button; every later position is a sticker icon.
		if (position == 0) {
			return ADD_BTN_HOLDER;
		} else {
			return SELECT_VIEW_HOLDER;
		}
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof  SelectViewHolder) {
			SelectViewHolder select = (SelectViewHolder) holder;
			// A recycled holder may still show another sticker's bitmap, so that image is passed
			// to BitmapLoader.recycle before the new one is set.
			BitmapLoader.recycle(select.img_icon);
			// Shifts by one for the add button: position 1 reads resource 0, position 3 reads
			// resource 2; the resource must be an ImgStickerRes.
			Bitmap empBitmap = ((ImgStickerRes) stickrAssetsManager.getRes(position - 1)).getDiyIconBitmap();
			select.img_icon.setImageBitmap(empBitmap);
			// Icon and delete taps are wired only if a listener exists at bind time, and they
			// report the position captured at this bind.
			if (listener != null) {
				select.fl_icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onItemClick(position);
					}
				});

				select.delBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onItemDelBtnClick(position);
					}
				});
			}
		} else if (holder instanceof  AddBtnHolder) {
			((AddBtnHolder) holder).addBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unlike the icon rows, the add button checks the listener at tap time, so a
					// listener set after binding still receives add taps.
					if (listener != null) {
						listener.onItemAddClick();
					}
				}
			});
		}

	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		if (viewType == SELECT_VIEW_HOLDER) {
			View view = LayoutInflater.from(context).inflate(R.layout.view_diy_sticker_icon_item, parent, false);
			SelectViewHolder holder = new SelectViewHolder(view);
			// Only icon holders are recorded; add-button holders hold no sticker bitmap.
			holderList.add(holder);
			return holder;
		}
		if (viewType == ADD_BTN_HOLDER) {
			View view = LayoutInflater.from(context).inflate(R.layout.view_diy_add_icon_item, parent, false);
			return new AddBtnHolder(view);
		}
		return null;
	}

	public class SelectViewHolder extends RecyclerView.ViewHolder {
		public FrameLayout fl_icon;
		public BorderImageView  img_icon;
		public FrameLayout delBtn;

		public SelectViewHolder(View itemView) {
			super(itemView);
			fl_icon = (FrameLayout) itemView.findViewById(R.id.fl_icon);
			img_icon = (BorderImageView) itemView.findViewById(R.id.img_icon);
			delBtn = (FrameLayout) itemView.findViewById(R.id.btn_del_item);
			// Overrides the inflated layout's size with a fixed square, so the item XML's own
			// width and height are not used.
			RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(actualHeight, actualHeight);
			layoutParams.leftMargin = DensityUtil.dpToPx(context, 9.0F);
			layoutParams.topMargin = DensityUtil.dpToPx(context, 9.0F);
			itemView.setLayoutParams(layoutParams);
		}
	}

	public class AddBtnHolder extends RecyclerView.ViewHolder {
		private View addBtn;
		public AddBtnHolder(View itemView) {
			super(itemView);
			this.addBtn = itemView.findViewById(R.id.FrameLayout1);
			RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(actualHeight, actualHeight);
			layoutParams.leftMargin = DensityUtil.dpToPx(context, 9.0F);
			layoutParams.topMargin = DensityUtil.dpToPx(context, 9.0F);
			itemView.setLayoutParams(layoutParams);
		}
	}

	public void removeData(int position){
		// Turns the adapter position back into a resource index, e.g. removing position 2 deletes
		// resource 1. The rows after it shift down, so the range change rebinds every row and
		// refreshes the positions captured by the click handlers.
		stickrAssetsManager.removeRes(position - 1);
		notifyItemRemoved(position);
		notifyItemRangeChanged(0, stickrAssetsManager.getCount() + 1);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnItemClickListener{
		void onItemClick(int position);
		void onItemAddClick();
		void onItemDelBtnClick(int position);
	}

	/**
	 * Releases the image of each holder ever created, then sets the holder list itself to null.
	 */
	public void clearAll() {
		for (int i = 0; i < holderList.size(); i++) {
			BitmapLoader.recycle(holderList.get(i).img_icon);
		}
		holderList.clear();
		holderList = null;
	}
}
