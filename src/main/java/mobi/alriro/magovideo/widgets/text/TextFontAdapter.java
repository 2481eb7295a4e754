/*
 * Shows the typeface list as a RecyclerView grid where position 0 becomes an "add more" tile and
 * every other position shows a sample label drawn in its typeface. onBindViewHolder reads the
 * typeface list and FontManager's resources by the same index, shows the mask on the selected row,
 * and gives each cell margins based on its column. Tapping a font reports its index to the
 * listener and then moves the selection. Tapping the add tile opens the home screen at page 2 and
 * puts the owning font view into the proxy's pages map.
 */
package mobi.alriro.magovideo.widgets.text;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.solnenex.ui.activity.SolneNexHomeActivity;

import java.util.List;

import mobi.alriro.lib.instatextview.resource.FontRes;
import mobi.alriro.lib.instatextview.resource.manager.FontManager;
import mobi.alriro.lib.instatextview.textview.AppNames;
import mobi.alriro.lib.instatextview.textview.InstaTextView;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.proxy.MyProxyController;

import app.util.DensityUtil;

import common.ClickFilter;

public class TextFontAdapter extends RecyclerView.Adapter<TextFontAdapter.Holder>{

	private List<Typeface> tfList;
	private Context mContext;
	private String appName;
	private OnItemPositionListener onItemPositionListener;
	/**
	 * Index of the highlighted row. It starts at 0, which is the add tile, so no font row matches
	 * it until a font is tapped or setSelection is called.
	 */
	private int selectionItem=0;

	public static final int TYPE_ADD = 0;
	public static final int TYPE_FONT = 1;
	public static final int TYPE_SETTING = 2;

	/**
	 * Read only in the Holder constructor, so it must be set before holders are created; -1 keeps
	 * the layout's own text size.
	 */
	private float textSize = -1f;
	private int textPadding = -1;
	private BaseTextFontView baseTextFontView;

	public TextFontAdapter(Context mContext,BaseTextFontView baseTextFontView) {
		this.mContext=mContext;
		tfList=InstaTextView.getTfList();
		appName= AppNames.getAppName(mContext.getPackageName());
		this.baseTextFontView = baseTextFontView;
	}

	@Override
	public int getItemViewType(int position) {
		// The first slot of the typeface list is given to the add tile, so the typeface at index 0
		// is never shown as a font row.
		if (position == 0){
			return TYPE_ADD;
		}
		return TYPE_FONT;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
		LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = vi.inflate(R.layout.item_font_list, viewGroup, false);
		return new Holder(v,i);
	}

	@Override
	public void onBindViewHolder(Holder holder, int i) {

		// The add tile skips this block and only gets the click listeners and layout params below.
		if(tfList.size()>i && holder.getItemViewType() == TYPE_FONT){
			FontRes res=FontManager.getInstance().getRes(i);
			// Cached fonts with a non-empty name show that name; every other font shows the app
			// name as its sample text.
			if(res.getLocationType()== WBRes.LocationType.CACHE && !TextUtils.isEmpty(res.getName())){
				holder.textView.setText(res.getName());
			}else {
				holder.textView.setText(appName);
			}
			holder.textView.setTypeface(tfList.get(i));
			// The tag carries the position to the click listener below, which reads it instead of
			// capturing i.
			holder.textView.setTag(i);

			if (selectionItem == i) {
				holder.mask.setVisibility(View.VISIBLE);
			} else {
				holder.mask.setVisibility(View.GONE);
			}
		}

		holder.tv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// ClickFilter drops rapid repeat taps so the page is not started twice.
				if(!ClickFilter.isFastClick(view)){
					SolneNexHomeActivity.startAtPage(mContext,2);
					MyProxyController.getInstance().pages.put(TextFontAdapter.class.getSimpleName()+"/"+BaseTextFontView.class.getSimpleName(), baseTextFontView);
				}
			}
		});

		holder.textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int position=(int)view.getTag();
				if(onItemPositionListener!=null){
					onItemPositionListener.onClickItem(position);
				}
				// The listener runs before the selection moves, so getSelectionItem still returns
				// the previous value inside onClickItem.
				setSelection(position);
			}
		});

		// Cells get 8dp and 4dp converted to pixels, so two neighbouring cells are 4dp + 4dp = 8dp
		// apart, which matches the 8dp outer edge.
		int margin8 = DensityUtil.dpToPx(mContext, 8f);
		int margin4 = margin8 / 2;
		int height = DensityUtil.dpToPx(mContext, 55f);
		RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,  height);

		// three columns: outer columns get the wider side margin
		int v=(i+1)%3;
		if(v==0){//third column
			params.setMargins(margin4, i == 0 ? margin8 : margin4, margin8, margin4);
		}else if(v==1){//first column
			params.setMargins(margin8, margin4, margin4, margin4);
		}else{//middle column
			params.setMargins(margin4, margin4, margin4, margin4);
		}
		holder.itemView.setLayoutParams(params);
	
	}

	@Override
	public int getItemCount() {
		return tfList.size();
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	public void setOnItemPositionListener(OnItemPositionListener onItemPositionListener) {
		this.onItemPositionListener = onItemPositionListener;
	}

	public int getSelectionItem() {
		return selectionItem;
	}

	public void setSelection(int selectionItem) {
		// Both the old and the new positions are notified so one row hides its mask and the other
		// shows it; if they are equal, that row is simply rebound twice.
		int old=this.selectionItem;
		this.selectionItem = selectionItem;
		notifyItemChanged(old);
		notifyItemChanged(this.selectionItem);
	}


	public void refreshData(){
		// The list is emptied and fetched again, and every row is redrawn because the count and
		// positions may have changed.
		tfList.clear();
		tfList=InstaTextView.getTfList();
		notifyDataSetChanged();
	}

	public void setTextPadding(int padding) {
		textPadding = padding;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	/**
	 * A holder's view type is fixed when it is created, and RecyclerView reuses a holder only for
	 * the same type, so the visibility chosen here lasts for the holder's life; binding toggles
	 * only the mask.
	 */
	public class Holder extends RecyclerView.ViewHolder {

		public TextView textView;
		public ImageButton btn_setting;
		public TextView tv_add;

		public View mask;

		public Holder(View itemView,int type) {
			super(itemView);
			textView = (TextView) itemView.findViewById(R.id.text_view);
			tv_add = (TextView) itemView.findViewById(R.id.tv_add);
			btn_setting = (ImageButton) itemView.findViewById(R.id.btn_setting);
			mask = itemView.findViewById(R.id.mask_view);
			if(textSize != -1){
				textView.setTextSize(textSize);
			}

			tv_add.setText(mContext.getResources().getText(R.string.add_more));
			// The asset typeface is loaded again for each holder created.
			tv_add.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "home/Rubik-Regular.ttf"));

			switch (type){
				case TYPE_ADD:
					tv_add.setVisibility(View.VISIBLE);
					textView.setVisibility(View.GONE);
					break;
				case TYPE_FONT:
					tv_add.setVisibility(View.GONE);
					textView.setVisibility(View.VISIBLE);
					mask.setVisibility(View.VISIBLE);

					break;
				case TYPE_SETTING:
					btn_setting.setVisibility(View.VISIBLE);
			}

		}
	}
	/**
	 * Receives the adapter position of a tapped font row.
	 */
	public interface OnItemPositionListener{
		void onClickItem(int position);
	}
}
