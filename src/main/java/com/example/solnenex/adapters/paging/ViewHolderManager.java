package com.example.solnenex.adapters.paging;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;

/**
 * Makes the holder of a view type from the class ManagerBamboy maps it to; each holder class has
 * a (ViewGroup parent) constructor that inflates its layout.
 */
public class ViewHolderManager {

    public static ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        Class holderClass = ManagerBamboy.getManager().getMap().get(viewType);
        if (holderClass == null) {
            throw new IllegalArgumentException("no holder for view type " + viewType);
        }
        try {
            Constructor constructor = holderClass.getConstructor(ViewGroup.class);
            return (ViewHolder) constructor.newInstance(parent);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create holder for view type " + viewType, e);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(ViewGroup parent, int layoutId) {
            this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        }

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
