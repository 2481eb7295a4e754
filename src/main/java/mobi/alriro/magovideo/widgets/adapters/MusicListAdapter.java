/*
 * Shows MusicManager entries as cards a quarter of the screen wide, each with a name, an icon and
 * a rounded background tinted from the resource's colour. The highlighted card is stored in the
 * static selectPos, shared by every instance and kept across adapter recreation; it starts at 0,
 * so the first card is highlighted. Tapping a card's icon passes its MusicRes to the listener and
 * then moves the highlight through setSelectPos. Created holders are kept so release() can recycle
 * their bitmaps.
 */
package mobi.alriro.magovideo.widgets.adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bitmap.BitmapLoader;

import com.fentalix.onlinemusic.resources.MusicManager;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.MusicRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;

import app.util.DensityUtil;

public class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.MyHolder> {

    private Context mContext;
    private MusicManager itemMananger;
    /**
     * Static, so changing the selection in one adapter instance changes it for all of them.
     */
    public static int selectPos=0;

    private  List<MyHolder> holders;

    public MusicListAdapter(Context context, MusicManager manager) {
        this.mContext = context;
        this.itemMananger = manager;
        holders = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return itemMananger.getCount();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        final  WBRes res = itemMananger.getRes(position);
        // Each resource from the manager must be a MusicRes, or this cast throws
        // ClassCastException.
        final MusicRes musicRes = (MusicRes) res;
        holder.name.setText(musicRes.getMusicName());

        holder.name.setTypeface(RightVideoApplication.TextFont);
        // Recycles the bitmap left from the holder's previous binding before the new icon is set.
        BitmapLoader.recycle(holder.item);
        holder.item.setImageBitmap(res.getIconBitmap());
        if(selectPos == position){
            holder.selected.setVisibility(View.VISIBLE);
        }else {
            holder.selected.setVisibility(View.INVISIBLE);
        }
        // Only the icon image takes clicks, not the whole card.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onMusicListener!=null){
                    onMusicListener.onMusic(musicRes);
                    // Reached only when a listener is set, so without one the highlight stays put.
                    setSelectPos(position);
                }
            }
        });

        // A new drawable is built on each bind with 6 dp corners and the resource's colour.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(DensityUtil.dpToPx(mContext,6f));
        drawable.setColor(res.getColorIcon());
        holder.rlBg.setBackground(drawable);

    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_music_item,null,true);
        // A 1080 px wide screen gives 270 px cards, so four fit across.
        int width = (int) (DensityUtil.getScreenWidth(mContext)/4f);
        view.setLayoutParams(new RecyclerView.LayoutParams(width,ViewGroup.LayoutParams.MATCH_PARENT));
        MyHolder myHolder = new MyHolder(view);
        holders.add(myHolder);
        return myHolder;
    }

    class MyHolder extends RecyclerView.ViewHolder{

        private ImageView item,selected;
        private TextView name;
        private RelativeLayout rlBg;

        public MyHolder(View itemView) {
            super(itemView);
            item = (ImageView) itemView.findViewById(R.id.music_item);
            selected = (ImageView) itemView.findViewById(R.id.music_selected);
            name = (TextView) itemView.findViewById(R.id.music_name);
            rlBg = itemView.findViewById(R.id.rl_bg);
        }
    }

    public interface  OnMusicListener{
        void onMusic(MusicRes resId);
    }
    private OnMusicListener onMusicListener;
    public void setOnMusicListener(OnMusicListener listener){
        this.onMusicListener = listener;
    }

    public void setSelectPos(int position){
        // The old card is notified before selectPos changes, and the new one after, so both
        // redraw.
        notifyItemChanged(MusicListAdapter.selectPos);
        MusicListAdapter.selectPos = position;
        notifyItemChanged(MusicListAdapter.selectPos);
    }

    /**
     * Recycles the icon bitmap of each holder ever created, then drops them.
     */
    public void release(){
        for(MyHolder myHolder:holders){
            BitmapLoader.recycle(myHolder.item);
        }
        holders.clear();
    }

}
