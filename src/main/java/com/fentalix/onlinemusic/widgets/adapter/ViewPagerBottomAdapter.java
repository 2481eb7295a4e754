/*
 * Keeps its own copy of the titles, which refresh() replaces wholesale and announces with
 * notifyDataSetChanged. Each row is a bare TextView built in code and bound to the title at its
 * position.
 */
package com.fentalix.onlinemusic.widgets.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** Lists the page titles, one line each. */
public class ViewPagerBottomAdapter extends RecyclerView.Adapter<ViewPagerBottomAdapter.Holder> {
    private final List<String> titles = new ArrayList<>();

    public void refresh(List<String> list) {
        // The entries are copied, so later changes to the caller's list don't show until the next
        // refresh.
        titles.clear();
        titles.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // No layout is inflated; the view holder is the TextView itself, which onBindViewHolder
        // casts back.
        return new Holder(new TextView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ((TextView) holder.itemView).setText(titles.get(position));
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }
}
