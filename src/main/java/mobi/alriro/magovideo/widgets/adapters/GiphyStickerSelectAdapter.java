/*
 * Fills a RecyclerView with an "add" tile at position 0, followed by one tile per sticker held by
 * a GiphyAssetsManager, so every adapter position is one more than the manager's index. Clicks go
 * to an OnItemClickListener: the add tile starts a search, and sticker tiles report their adapter
 * position for selection or deletion. Each sticker holder created is kept in holderList so that
 * clearAll can hand all their icon views to BitmapLoader.recycle. addData and removeData change
 * the manager first and then notify the list.
 */
package mobi.alriro.magovideo.widgets.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.GifStickerRes;
import bitmap.BitmapLoader;
import app.util.DensityUtil;
import mobi.alriro.lib.view.image.BorderImageView;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.resources.GiphyAssetsManager;

@SuppressWarnings("ALL")
public class GiphyStickerSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; they only
     * need to differ from each other.
     */
    private static  int SELECT_VIEW_HOLDER = 1;
    private static int ADD_BTN_HOLDER = 2;
    private GiphyAssetsManager stickrAssetsManager;
    /**
     * Holds each sticker holder the RecyclerView has created, not each item, because holders are
     * reused across positions.
     */
    private List<SelectViewHolder> holderList = new ArrayList<>();
    private OnItemClickListener listener;
    /**
     * Row height in pixels, converted from 87dp in the constructor and set on both holder kinds.
     */
    int actualHeight;
    int iconSize;

    /**
     * Swaps in the data source and redraws every item; until this is called, getItemCount reports
     * only the add tile.
     */
    public void setSelectViewHolder(GiphyAssetsManager manager){
        this.stickrAssetsManager = manager;
        notifyDataSetChanged();
    }


    /**
     * Positions given to onItemClick and onItemDelBtnClick are adapter positions, so the manager
     * index is the position minus one.
     */
    public interface OnItemClickListener{
        void onItemClick(int i);

        /**
         * 开始搜索
         */
        void onGiphySearchClick();

        void onItemDelBtnClick(int i);
    }

    private Context context;

    public GiphyStickerSelectAdapter(Context context) {
        this.context = context;
        actualHeight = DensityUtil.dpToPx(context, 87);
        iconSize = DensityUtil.dpToPx(context, 42);
    }


    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if(viewType == SELECT_VIEW_HOLDER){
            View view = LayoutInflater.from(context).inflate(R.layout.view_giphy_sticker_icon_item , viewGroup , false);
            SelectViewHolder holder = new SelectViewHolder(view);
            // Registered so that clearAll can later recycle this holder's image view.
            holderList.add(holder);
            return holder;
        }else if(viewType == ADD_BTN_HOLDER){
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.view_giphy_add_icon_item , viewGroup , false);
            return new AddBtnHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        if(viewHolder instanceof SelectViewHolder){
            SelectViewHolder holder = (SelectViewHolder)viewHolder;
            // The holder may be reused from another position, so its icon view goes through
            // BitmapLoader.recycle before the new bitmap is set.
            BitmapLoader.recycle(holder.img_icon);

            // Skips the add tile at position 0, so adapter position 3 loads getRes(2).
            Bitmap bitmap = ((GifStickerRes)stickrAssetsManager.getRes(i-1)).getIconBitmap();
            holder.img_icon.setImageBitmap(bitmap);

            // Listeners are attached only if one is set at bind time; a listener set later reaches
            // these tiles only after they are bound again.
            if(listener != null) {

                final int position = i;
                holder.fl_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(position);
                    }
                });

                holder.delBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemDelBtnClick(position);
                    }
                });
            }
        }else if(viewHolder instanceof AddBtnHolder){
            AddBtnHolder addBtnHolder = (AddBtnHolder)viewHolder;
            // The listener is checked when the click happens, so a listener set after binding
            // still receives search clicks.
            addBtnHolder.addBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onGiphySearchClick();
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            return ADD_BTN_HOLDER;
        }else{
            return SELECT_VIEW_HOLDER;
        }
    }

    @Override
    public int getItemCount() {
        // Adds one item for the add tile; with no manager the list holds only that tile.
        if(stickrAssetsManager != null){
            return stickrAssetsManager.getCount() + 1;
        }else {
            return 1;
        }
    }

    public void clearAll() {
        for (int i = 0; i < holderList.size() ; i++) {
            BitmapLoader.recycle(holderList.get(i).img_icon);
        }
        holderList.clear();
        holderList = null;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }


    public class SelectViewHolder extends RecyclerView.ViewHolder{

        public FrameLayout fl_icon;
        public BorderImageView img_icon;
        public FrameLayout delBtn;

        public SelectViewHolder(View view){
            super(view);
            fl_icon = view.findViewById(R.id.fl_icon);

            img_icon = view.findViewById(R.id.img_icon);
            delBtn = view.findViewById(R.id.btn_del_item);

            // Forces full width and actualHeight, whatever the inflated layout declares.
            view.setLayoutParams(new RecyclerView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT , actualHeight));

        }

    }

    public class AddBtnHolder extends RecyclerView.ViewHolder {
        private View addBtn;

        public AddBtnHolder(View view) {
            super(view);
            addBtn = view.findViewById(R.id.FrameLayout1);
            view.setLayoutParams(new RecyclerView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT , actualHeight));
        }
    }

    /**
     * Needs a manager from setSelectViewHolder; the whole list is redrawn because the inserted
     * position is not known here.
     */
    public void addData() {
        stickrAssetsManager.addRes();
        notifyDataSetChanged();
    }

    /**
     * Takes an adapter position, so position 2 removes manager index 1.
     */
    public void removeData(int position) {
        stickrAssetsManager.removeRes(position - 1);
        notifyItemRemoved(position);
        // Rebinds all remaining items so the position captured in each click listener matches its
        // new place; the range is the add tile plus the updated sticker count.
        notifyItemRangeChanged(0, stickrAssetsManager.getCount() + 1);
    }

}
