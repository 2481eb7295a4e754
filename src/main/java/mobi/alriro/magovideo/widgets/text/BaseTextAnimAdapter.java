/*
 * Shows animation presets as a grid of square icons and tracks one selected position. Binding
 * draws the selected icon at that position and the normal icon everywhere else. A click moves the
 * selection, rebinds the old and new cells, and hands the preset to the listener. Every holder
 * created is kept so that release() can recycle all icon bitmaps at once.
 */
package mobi.alriro.magovideo.widgets.text;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import bitmap.BitmapLoader;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.animtext.resources.AnimTextRes;
import mobi.alriro.magovideo.R;

import app.util.DensityUtil;

public class BaseTextAnimAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Side of each square cell in pixels: one sixth of the screen width, e.g. a 1080 px wide
     * screen gives 180 px.
     */
    private int itemSize;
    private List<AnimTextRes> transResList;

    /**
     * -1 means no preset is selected.
     */
    private int selectedPos=-1;
    private List<MyHolder> holderList;

    public BaseTextAnimAdapter(Context context, List<AnimTextRes> transResList) {
        this.context = context;
        holderList = new ArrayList<>();
        this.transResList = transResList;
        itemSize = DensityUtil.getScreenWidth(context) / 6;
    }

    /**
     * Height is itemSize times the item count divided by five, with at least one row; e.g. 12
     * items give 2 rows and 3 items give 1 row.
     */
    public int getHeight(){
        int i = getItemCount()/5;
        if(i==0){
            i=1;
        }

        return itemSize*i;
    }

    @Override
    public int getItemCount() {
        return transResList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        MyHolder holder = (MyHolder) viewHolder;
        // Recycles the bitmap still shown by a reused holder before the new icon is set.
        BitmapLoader.recycle(holder.item);

        final AnimTextRes res = transResList.get(i);
        if(selectedPos==i){
            holder.item.setImageBitmap(res.getSelectedIcon());
        }else{
            holder.item.setImageBitmap(res.getIconBitmap());
        }


        holder.itemView.setTag(res);
        // The click keeps the position from this bind, and the selection only changes when a
        // listener is set.
        holder.itemView.setOnClickListener(v -> {
            if (listener!=null){
                int oldPos = selectedPos;
                selectedPos=i;
                notifyItemChanged(oldPos);
                notifyItemChanged(i);
                listener.onSelectAnim(res);
            }
        });

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated without a parent, so the square layout params are set on it
        // explicitly.
        View view = inflater.inflate(R.layout.layout_text_anim_item, null, true);
        RecyclerView.LayoutParams params  = new RecyclerView.LayoutParams(itemSize, itemSize);
        view.setLayoutParams(params);
        MyHolder holder = new MyHolder(view);
        holderList.add(holder);
        return holder;
    }

    public void release(){
        for (MyHolder myHolder : holderList) {
            BitmapLoader.recycle(myHolder.item);
        }

        holderList.clear();
    }

    class MyHolder extends RecyclerView.ViewHolder{
        private ImageView item;
        public MyHolder(View itemView) {
            super(itemView);
            item = (ImageView) itemView.findViewById(R.id.img_anim_icon);
        }
    }



    BaseTextAnimAdapterListener listener;
    public void setListener(BaseTextAnimAdapterListener listener){
        this.listener=listener;
    }
    public interface BaseTextAnimAdapterListener{
        void onSelectAnim(AnimTextRes res);
    }


    /**
     * The flag is not read; the call only rebinds every item.
     */
    public void setIsVipPRo(boolean pro){
        notifyDataSetChanged();
    }

    public void setSelectedPos(int selectedPos) {
        int old = this.selectedPos;
        this.selectedPos = selectedPos;
        notifyItemChanged(old);
        if(this.selectedPos!=-1) {
            notifyItemChanged(selectedPos);
        }
    }

    /**
     * Selects the preset whose animation class equals the class of the sticker's animated text. If
     * several match, the last one wins; if none match, the previous selection stays.
     */
    public void setSelectedSticker(AnimTextSticker textSticker) {
        for (int i = 0; i < transResList.size(); i++) {
            if(textSticker.getAnimText().getClass()== transResList.get(i).getAnimClass()){
                selectedPos=i;
            }
        }
        notifyDataSetChanged();
    }
}
