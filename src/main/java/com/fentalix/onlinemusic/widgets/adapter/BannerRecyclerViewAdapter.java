/*
 * Binds banner entries into tiles whose square image is sized so three fit across the screen
 * width. Images load through Glide with the same drawable used as placeholder and error image.
 * Each label is hidden when its name is null, and a tap passes the entry's name and id to an
 * optional listener. The context is captured in onCreateViewHolder and is then used by both the
 * holder constructor and onBindViewHolder.
 */
package com.fentalix.onlinemusic.widgets.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.DensityUtil;

import com.bumptech.glide.Glide;
import com.fentalix.onlinemusic.R;
import com.fentalix.onlinemusic.resources.MusicIconManager.MusicBanner;

import java.util.List;

public class BannerRecyclerViewAdapter extends RecyclerView.Adapter<BannerRecyclerViewAdapter.MyPagerHolder> {
    private List<MusicBanner> list;
    private Context context;
    /**
     * The list is stored as given, and getItemCount reads its size on every call, so a null list
     * throws there.
     */
    public BannerRecyclerViewAdapter(List<MusicBanner> list) {
        this.list = list;
    }
    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(MyPagerHolder holder, final int position) {
        // The context is always non-null here, because onCreateViewHolder sets it before any
        // holder exists to bind.
        Glide.with(context).load(list.get(position).getImgUrl()).placeholder(R.drawable.ic_grouping_nointernet).error(R.drawable.ic_grouping_nointernet).into(holder.imageView);

        String name=list.get(position).getName();

        // Only a null name hides the label; an empty string keeps it visible but blank.
        if (name!=null){
            holder.textView.setVisibility(View.VISIBLE);
            holder.textView.setText(name);
        }else {
            holder.textView.setVisibility(View.GONE);
        }


        // The click reads the list at the position captured when the holder was bound, not the
        // holder's current position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    // Without a listener set, taps are ignored.
                    itemListener.onClickItem(list.get(position).getName(), list.get(position).getId());
                }
            }
        });
    }

    @Override
    public MyPagerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This must come before building the holder, because the holder's constructor reads
        // context to size itself.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.banner_rv_item, parent, false);
        return new MyPagerHolder(view);
    }




    public class MyPagerHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;
        LinearLayout linearLayout;
        public MyPagerHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.banner_iv);
            textView = itemView.findViewById(R.id.banner_tv);
            linearLayout=itemView.findViewById(R.id.banner_linear);


            // Example: a 1080px-wide screen at density 3 makes 60dp equal 180px, so s = (1080 −
            // 180) / 3 = 300. The image is therefore 300×300, and the item is 300px wide with a
            // 15dp (45px) left margin.
            int swith = context.getResources().getDisplayMetrics().widthPixels;
            int sheight =DensityUtil.dpToPx(context,110);
            int sl=DensityUtil.dpToPx(context,15);
            // three items per row, leaving 60dp for spacing
            int s=(swith- DensityUtil.dpToPx(context,60))/3;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams (s, s);
            imageView.setLayoutParams(params);

            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams (s,ViewGroup.LayoutParams.WRAP_CONTENT);
            int dd=(swith-itemParams.width*3)/4;
            itemParams.setMargins(sl,0,0,0);
            linearLayout.setLayoutParams(itemParams);


        }
    }

    private BannerItemListener itemListener;
    public void setBannerListener(BannerItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public interface BannerItemListener {
        void onClickItem(String name, int amid);
    }
}
