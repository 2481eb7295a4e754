/*
 * Feeds a RecyclerView from a list of FreedomBean items, each supplying its own view type, span
 * size and binding. ViewHolderManager builds holders from the view type alone. At bind time, a
 * bean without a listener first gets initBindView with the whole list, then binds with the stored
 * fragment and context. A null or empty list gives zero items, and lookups past the end fall back
 * to defaults.
 */
package com.example.solnenex.adapters.paging;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class FreedomAdapter extends RecyclerView.Adapter<ViewHolderManager.ViewHolder> {

    private List<FreedomBean> mList;
    private Fragment mFragment;
    private Context mContext;

    /**
     * The list is kept by reference, not copied, so later changes show on the next adapter call.
     */
    public FreedomAdapter (Fragment fragment, Context context, List list) {
        mFragment = fragment;
        mContext = context;
        mList = list;


    }

    @Override
    public int getItemCount () {
        if (mList == null || mList.size () == 0) {
            return 0;
        } else {
            return mList.size ();
        }
    }

    @Override
    public int getItemViewType (int position) {
        // Any exception or error while reading the bean gives type 0, the same as an out-of-range
        // position or an empty list.
        try {
            if (mList != null && mList.size () != 0) {
                if (position >= mList.size ()) {
                    return 0;
                }
                return mList.get (position).getItemType ();
            } else {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace ();
            return 0;
        } catch (Error e) {
            e.printStackTrace ();
            return 0;
        }
    }

    /**
     * Not an adapter override; bycount is passed to the bean, and a missing bean or failure gives
     * span 1.
     */
    public int getSpanSize (int bycount, int position) {
        try {
            if (mList != null && mList.size () != 0) {
                if (position >= mList.size ()) {
                    return 1;
                }
                return mList.get (position).getSpanSize (bycount);
            } else {
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace ();
            return 1;
        } catch (Error e) {
            e.printStackTrace ();
            return 1;
        }
    }

    @NonNull
    @Override
    public ViewHolderManager.ViewHolder onCreateViewHolder (@NonNull ViewGroup parent, int viewType) {
        return ViewHolderManager.createViewHolder (parent, viewType);
    }

    @Override
    public void onBindViewHolder (@NonNull ViewHolderManager.ViewHolder holder, int position) {
        if (mList == null || mList.size () == 0) {
            return;
        }
        if (position >= mList.size ()) {
            return;
        }
        FreedomBean bean = mList.get (position);
        // The listener is created on first bind and reused afterwards.
        if (bean.getViewHolderBindListener () == null) {
            bean.initBindView (mList);
        }
        bean.bindViewHolder (mFragment, mContext, holder, position);
    }

}
