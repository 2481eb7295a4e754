/*
 * Shows each resource from a WBManager as a tile with its icon, name, an ad badge, a selection
 * mark and a new-item dot, and passes taps and long presses to the registered listeners. The tap
 * handler keeps the selected position and a count of repeated taps on that same tile in shared
 * fields. It then rebinds the old and new positions so the selection mark moves. Every holder
 * created is kept in a list so that release can hand each icon view to BitmapLoader.recycle when
 * the list is no longer needed.
 */
package mobi.alriro.magovideo.widgets.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bitmap.BitmapLoader;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;

public class TouchListAdapter extends RecyclerView.Adapter<TouchListAdapter.TouchHolder> {

    private Context context;
    private WBManager manager;
    private OnClickResListener listener;
    private OnLongClickResListener longListener;
    /**
     * Position of the tile showing the selection mark; it starts at 0, so the first tile is marked
     * before any tap.
     */
    private int seletPos;
    /**
     * Counts repeated taps on the already-selected tile and is reset to 0 when a different tile is
     * tapped.
     */
    private int clicks=0;

    /**
     * Every holder this adapter has created, kept so release can reach all of their icon views.
     */
    private List<TouchHolder> holderList;

    public TouchListAdapter(Context context,WBManager manager) {
        this.context=context;
        this.manager=manager;
        holderList=new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return manager.getCount();
    }

    @Override
    public void onBindViewHolder(final TouchHolder holder, final int position) {
        final WBRes res=manager.getRes(position);
        // Clears the reused view's previous icon through BitmapLoader before the new bitmap is
        // set.
        BitmapLoader.recycle(holder.item);
        holder.item.setImageBitmap(res.getIconBitmap());
        holder.name.setText(res.getName());
        holder.name.setTypeface(RightVideoApplication.TextFont);
        // Until setListener has been called, taps change neither the selection nor the tap count.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    int previos=seletPos;
                    // Example: with seletPos at 5, tapping tile 2 sets clicks to 0, and three more
                    // taps raise it to 3. At that point the long-click listener fires as if tile 2
                    // were long-pressed, and it fires again on each further tap until another tile
                    // is tapped.
                    if(seletPos==position){
                        clicks++;
                    }else{
                        clicks=0;
                    }
                    seletPos=position;
                    // The boolean tells the listener whether the resource has a buy material whose
                    // isLook is true.
                    if(res.getBuyMaterial()!=null &&res.getBuyMaterial().isLook()){
                        listener.onClick(res,true);
                    }else{
                        listener.onClick(res,false);
                    }
                    // Rebinding both positions moves the mark; when the same tile is tapped, both
                    // calls target one position.
                    notifyItemChanged(previos);
                    notifyItemChanged(position);
                    if(clicks>=3 && longListener!=null)
                        longListener.onLongClickRes(position);
                }
            }
        });
        holder.item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(longListener!=null){
                    longListener.onLongClickRes(position);
                }
                // Returning true consumes the long press, so Android does not also deliver a click
                // for it.
                return true;
            }
        });
        // The badge picks between two icons by isLook, and is made INVISIBLE, keeping its space,
        // when there is no buy material.
        if(res.getBuyMaterial()!=null) {
            holder.watchAd.setVisibility(View.VISIBLE);
            if(res.getBuyMaterial().isLook()){
                holder.watchAd.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_magoad_icon));
            }else{
                holder.watchAd.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_magoad_seen_icon));
            }
        }else{
            holder.watchAd.setVisibility(View.INVISIBLE);
        }
        if(position==seletPos){
            holder.selected.setVisibility(View.VISIBLE);
        }else{
            holder.selected.setVisibility(View.INVISIBLE);
        }

        // The new-item dot uses GONE, so unlike the badge and the selection mark it takes no space
        // when hidden.
        if (res.getIsNewValue()) {
            holder.newItemView.setVisibility(View.VISIBLE);
        } else {
            holder.newItemView.setVisibility(View.GONE);
        }
    }

    @Override
    public TouchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated without a parent, so its layout params are set explicitly next:
        // wrap width and the full height of the list.
        View convertView=inflater.inflate(R.layout.layout_filter_item,null,true);
        convertView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT));
        TouchHolder holder=new TouchHolder(convertView);
        holderList.add(holder);
        return holder;
    }

    /**
     * Recycles the icon views of every holder created so far and forgets them; holders created
     * afterwards are tracked from an empty list.
     */
    public void release(){
        for(TouchHolder holder:holderList){
            BitmapLoader.recycle(holder.item);
        }
        holderList.clear();
    }

    public class TouchHolder extends RecyclerView.ViewHolder{

        private ImageView item;
        private ImageView selected;
        private TextView name;
        private View textBgView;
        private ImageView remind;
        private ImageView watchAd;
        private View newItemView;

        public TouchHolder(View itemView) {
            super(itemView);
            item=(ImageView)itemView.findViewById(R.id.effect_item);
            selected=(ImageView)itemView.findViewById(R.id.effect_selected);
            name=(TextView)itemView.findViewById(R.id.effect_name);
            remind=(ImageView)itemView.findViewById(R.id.effect_remind);
            watchAd=(ImageView)itemView.findViewById(R.id.lock_frame_watch_ad);
            textBgView=itemView.findViewById(R.id.effect_item_title_bg);
            newItemView = itemView.findViewById(R.id.effect_red_dot_layout);
        }
    }

    public void setListener(OnClickResListener listener) {
        this.listener = listener;
    }

    public void setLongListener(OnLongClickResListener longListener) {
        this.longListener = longListener;
    }
}
