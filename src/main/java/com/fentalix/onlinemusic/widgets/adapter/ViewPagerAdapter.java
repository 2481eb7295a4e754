/*
 * Pages over a list of titles, which getPageTitle also returns as tab labels. Each page inflates
 * banner_layout and fills its RecyclerView with a vertical list from a new ViewPagerBottomAdapter.
 */
package com.fentalix.onlinemusic.widgets.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.fentalix.onlinemusic.R;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private List<String> titleList;

    public ViewPagerAdapter(List<String> titleList){
        this.titleList = titleList;
    }

    @Override
    public int getCount() {
        // One page per title; titleList must not be null.
        return titleList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.banner_layout,container,false);
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.music_icon_rv);
        LinearLayoutManager manager = new LinearLayoutManager(container.getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(manager);
        ViewPagerBottomAdapter adapter = new ViewPagerBottomAdapter();
        rv.setAdapter(adapter);
        // Each page is given the whole titleList, not just the title at its own position.
        adapter.refresh(titleList);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the view that instantiateItem returned, so removing it is enough to
        // discard the page.
        container.removeView((View) object);
    }

}
