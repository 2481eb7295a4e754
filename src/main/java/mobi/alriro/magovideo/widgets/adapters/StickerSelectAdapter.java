/*
 * Shows the icon of every sticker in a VideoStickerManager as a RecyclerView row that is 66dp
 * tall. Each created holder is kept so that clearAll can recycle its image. Clicks are passed to
 * an AdapterView.OnItemClickListener with a null parent, using the position as both position and
 * id.
 */
package mobi.alriro.magovideo.widgets.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.DensityUtil;

import bitmap.BitmapLoader;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.view.image.BorderImageView;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.resources.VideoStickerManager;

public class StickerSelectAdapter extends RecyclerView.Adapter<StickerSelectAdapter.SelectViewHolder> {

	/**
	 * Every holder ever created is kept here. clearAll sets the list to null, so no holder may be
	 * created after it runs.
	 */
	private List<SelectViewHolder> holderList = new ArrayList<SelectViewHolder>();
	private Context context;
	private VideoStickerManager stickrAssetsManager;
	int actualHeight;
	public StickerSelectAdapter(Context context, VideoStickerManager stickrAssetsManager) {
		this.context = context;
		this.stickrAssetsManager = stickrAssetsManager;
		// 66dp is converted to pixels once and reused as each row's height.
		actualHeight= DensityUtil.dpToPx(context,66.0F);
	}
	AdapterView.OnItemClickListener listener;
	public void clearAll() {
		for (int i = 0; i < holderList.size(); i++) {
			BitmapLoader.recycle(holderList.get(i).img_icon);
		}
		holderList.clear();
		holderList = null;
	}

	@Override
	public int getItemCount() {
		// Shows no rows while there is no manager.
		return stickrAssetsManager != null ? stickrAssetsManager.getCount() : 0;
	}

	@Override
	public void onBindViewHolder(SelectViewHolder holder, final int position) {
		// Recycles the bitmap a reused holder was showing before it takes the new icon.
		BitmapLoader.recycle(holder.img_icon);
		Bitmap iconBitmap = stickrAssetsManager.getRes(position).getIconBitmap();
		holder.img_icon.setImageBitmap(iconBitmap);

		// The click handler is attached only at bind time, so rows bound before
		// setOnItemClickListener have none until they are bound again.
		if (listener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is captured at bind time and passed as both position and id.
					listener.onItemClick(null,v,position,position);
				}
			});
		}
	}

	@Override
	public SelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(context).inflate(R.layout.view_template_icon_item, parent, false);
		SelectViewHolder viewHolder = new SelectViewHolder(itemView);
		holderList.add(viewHolder);
		return viewHolder;
	}
	public  void setOnItemClickListener(AdapterView.OnItemClickListener listener){
	this.listener=listener;
	}
	public class SelectViewHolder extends RecyclerView.ViewHolder {

		public BorderImageView img_icon;
		public View frameLayout;
		public SelectViewHolder(View itemView) {
			super(itemView);
			frameLayout= itemView.findViewById(R.id.FrameLayout1);
			img_icon = (BorderImageView) itemView.findViewById(R.id.img_icon);
			// Overrides the layout's own params with full width and the fixed row height.
			itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, actualHeight));
		}
	}
}
