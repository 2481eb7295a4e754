/*
 * Describes one divide-load list item for the paging adapter. It carries a Pagination and
 * serialNumber pair, sets its item type to ManagerBamboy.ITEM_TYPE_DIVIDE_LOAD, and installs a
 * bind listener that casts the holder to its nested view holder, which inflates
 * R.layout.toast_layout.
 */
package com.example.solnenex.adapters.paging;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.example.solnenex.R;

import java.util.List;

public class DivideBean extends FreedomBean {

    private int Pagination;
    private int serialNumber;

    /**
     * Stores both values as given; the no-argument constructor leaves them at zero.
     */
    public DivideBean (int Pagination, int serialNumber) {
        this.Pagination = Pagination;
        this.serialNumber = serialNumber;
    }

    public DivideBean () {
    }

    public int getPagination () {
        return Pagination;
    }

    public void setPagination (int pagination) {
        Pagination = pagination;
    }

    public int getSerialNumber () {
        return serialNumber;
    }

    public void setSerialNumber (int serialNumber) {
        this.serialNumber = serialNumber;
    }

    @Override
    protected void initItemType () {
        setItemType (ManagerBamboy.ITEM_TYPE_DIVIDE_LOAD);
    }

    @Override
    protected void initBindView (List list) {
        // FreedomAdapter calls this when the bean has no listener yet; the cast below requires the
        // holder for this position to be a DivideLoadItemViewHolder.
        setViewHolderBindListener (new ViewHolderBindListener () {
            @Override
            public void onBindViewHolder (Fragment fragment, Context context, ViewHolderManager.ViewHolder holder, int position) {

                //绑定holder层

                DivideLoadItemViewHolder itemViewHolder = (DivideLoadItemViewHolder) holder;
            }
        });
    }


    public static class DivideLoadItemViewHolder extends ViewHolderManager.ViewHolder {


        public DivideLoadItemViewHolder (ViewGroup parent) {
            super (parent, R.layout.toast_layout);

        }

    }
}
