/*
 * A RecyclerView row holder that finds the row's child views by id on first use and caches them.
 * It offers setters for text, images, backgrounds and visibility. Every setter goes through get,
 * so a found view is searched for only once per holder. Each setter returns the holder, so calls
 * can be chained in one bind step.
 */
package mobi.alriro.magovideo.group;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder
{

    /**
     * Maps view id to child view. It is filled lazily by get and kept for the life of the holder,
     * so rebinding reuses the same entries.
     */
    private SparseArray<View> mViews;

    public BaseViewHolder(View itemView)
    {
        super(itemView);
        mViews = new SparseArray<View>();
    }

    /**
     * A cache miss falls back to itemView.findViewById. The cast to T is unchecked, so requesting
     * the wrong view type throws ClassCastException where the result is assigned. An id absent
     * from the row yields null, which is stored and searched for again on the next call.
     */
    public <T extends View> T get(int viewId)
    {
        View view = mViews.get(viewId);
        if (view == null)
        {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }


    public <T extends ViewDataBinding> T getBinding() {
        DataBindingUtil.bind(itemView);
        return null;
    }

    public BaseViewHolder setText(int viewId, String value)
    {
        TextView view = get(viewId);
        view.setText(value);
        return this;
    }

    public BaseViewHolder setImageResource(int viewId, int resId)
    {
        ImageView view = get(viewId);
        view.setImageResource(resId);
        return this;
    }

    public BaseViewHolder setImageBitmap(int viewId, Bitmap bm)
    {
        ImageView view = get(viewId);
        view.setImageBitmap(bm);
        return this;
    }

    public BaseViewHolder setImageDrawable(int viewId, Drawable drawable)
    {
        ImageView view = get(viewId);
        view.setImageDrawable(drawable);
        return this;
    }

    public BaseViewHolder setBackgroundColor(int viewId, int color)
    {
        View view = get(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    public BaseViewHolder setBackgroundRes(int viewId, int backgroundRes)
    {
        View view = get(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    public BaseViewHolder setTextColor(int viewId, int textColor)
    {
        TextView view = get(viewId);
        view.setTextColor(textColor);
        return this;
    }

    /**
     * TextView.setTextSize(float) reads this value as scaled pixels (sp).
     */
    public BaseViewHolder setTextSize(int viewId, int textSize) {
        TextView view = get(viewId);
        view.setTextSize(textSize);
        return this;
    }

    public BaseViewHolder setText(int viewId, int stringId)
    {
        TextView view = get(viewId);
        view.setText(stringId);
        return this;
    }

    /**
     * Takes a raw visibility constant such as View.INVISIBLE. The boolean overload below can only
     * pick VISIBLE or GONE, so a view it hides gives up its layout space.
     */
    public BaseViewHolder setVisible(int viewId, int visible)
    {
        View view = get(viewId);
        view.setVisibility(visible);
        return this;
    }

    public BaseViewHolder setVisible(int viewId, boolean visible)
    {
        View view = get(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

}
