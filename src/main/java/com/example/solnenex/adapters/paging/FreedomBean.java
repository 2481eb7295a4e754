package com.example.solnenex.adapters.paging;

import android.content.Context;

import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * One row of a FreedomAdapter list. A subclass names its view type in initItemType and builds
 * its binding in initBindView; the adapter asks for the binding on the row's first bind.
 */
public abstract class FreedomBean {

    private transient int itemType;
    private transient ViewHolderBindListener viewHolderBindListener;

    public FreedomBean() {
        initItemType();
    }

    protected abstract void initItemType();

    protected abstract void initBindView(List list);

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Rows take one column unless a subclass says otherwise.
     */
    public int getSpanSize(int bycount) {
        return 1;
    }

    public ViewHolderBindListener getViewHolderBindListener() {
        return viewHolderBindListener;
    }

    public void setViewHolderBindListener(ViewHolderBindListener viewHolderBindListener) {
        this.viewHolderBindListener = viewHolderBindListener;
    }

    public void bindViewHolder(Fragment fragment, Context context, ViewHolderManager.ViewHolder holder, int position) {
        if (viewHolderBindListener != null) {
            viewHolderBindListener.onBindViewHolder(fragment, context, holder, position);
        }
    }

    /**
     * The list's fragment receives the row clicks, so it has to implement FreedomCallback.
     */
    protected FreedomCallback getFragmentCallback(Fragment fragment) {
        return (FreedomCallback) fragment;
    }
}
