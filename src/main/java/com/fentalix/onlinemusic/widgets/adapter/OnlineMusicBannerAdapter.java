/*
 * Pages a list of MusicBanner groups, one inner list per page, each shown in its own horizontally
 * scrolling RecyclerView laid out as a two-row grid. setData replaces all pages, and
 * getItemPosition returning POSITION_NONE makes the ViewPager rebuild every page after
 * notifyDataSetChanged. Clicks inside a page go from that page's BannerRecyclerViewAdapter through
 * initListener to the OnlineMusicBannerListener.
 */
package com.fentalix.onlinemusic.widgets.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.fentalix.onlinemusic.R;
import com.fentalix.onlinemusic.resources.MusicIconManager;

import java.util.ArrayList;
import java.util.List;

import app.util.DensityUtil;

public class OnlineMusicBannerAdapter extends PagerAdapter {

    /**
     * One inner list per page; the count of inner lists is the page count.
     */
    public List<List<MusicIconManager.MusicBanner>> list = new ArrayList<List<MusicIconManager.MusicBanner>>();
    public Context context;
    /**
     * Holds only the adapter of the page built last; initListener wires this field, so it has to
     * run right after each page's adapter is created.
     */
    private BannerRecyclerViewAdapter bannerRecyclerViewAdapter;
    private OnlineMusicBannerListener onlineMusicBannerListener;

    public OnlineMusicBannerAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.banner_layout,container,false);
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.music_icon_rv);
        // A span count of 2 with horizontal orientation gives two rows that scroll sideways and
        // fill column by column.
        LinearLayoutManager manager = new GridLayoutManager(container.getContext(),2);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(manager);
        bannerRecyclerViewAdapter = new BannerRecyclerViewAdapter(list.get(position));
        rv.setAdapter(bannerRecyclerViewAdapter);
        initListener();

        container.addView(view);
        return view;
    }

    private void initListener(){
        bannerRecyclerViewAdapter.setBannerListener(new BannerRecyclerViewAdapter.BannerItemListener() {
            @Override
            public void onClickItem(String musicId, int position) {
                // The musicId and position come unchanged from the inner adapter of the clicked
                // page.
                onlineMusicBannerListener.onItemClick(musicId,position);
            }
        });
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reports every page as changed so new data is always inflated again instead of reusing
        // old page views.
        return POSITION_NONE;
    }

    public void setData(List<List<MusicIconManager.MusicBanner>> list){
        this.list = list;
        notifyDataSetChanged();
    }


    /**
     * Adds a spacing decoration of 35dp, converted to pixels, to the given RecyclerView.
     */
    private void setSpace(Context context, RecyclerView rv){
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int limit = DensityUtil.dpToPx(context,35.0F);
        rv.addItemDecoration(new SpaceItemDecoration(limit));
    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            int currentPosition = parent.getChildAdapterPosition(view);
            // Only adapter positions 1 and 4 get the spacing, on both their left and right sides;
            // every other item keeps zero offsets.
            if (currentPosition == 1 || currentPosition == 4) {
                outRect.left = space;
                outRect.right = space;
            }
        }

    }

    public interface OnlineMusicBannerListener {
        void onItemClick(String resId, int pagePosition);
    }

    public void setListener(OnlineMusicBannerListener listener) {
        this.onlineMusicBannerListener = listener;
    }



}
