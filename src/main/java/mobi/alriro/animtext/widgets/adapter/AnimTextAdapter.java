/*
 * Shows the animation entries of a WBManager as a row of square icons and keeps one of them
 * selected. A click selects the clicked entry and reports it, together with whether it was already
 * selected. Every icon bound is remembered so that release() can recycle it once the row is no
 * longer needed.
 */
package mobi.alriro.animtext.widgets.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.animtext.resources.AnimTextRes;
import mobi.alriro.lib.resource.manager.WBManager;

/**
 * Row of animation icons; the selected one shows its selected icon. A click on the selected
 * entry asks for the animation to be shown again.
 */
public class AnimTextAdapter extends RecyclerView.Adapter<AnimTextAdapter.Holder> {

    public interface OnClickAnimTextListener {
        void onClickItem(AnimTextRes res, boolean isShow);
    }

    private final Context context;
    private WBManager manager;
    private OnClickAnimTextListener listener;
    /**
     * Starts at 0, so the first entry shows its selected icon before any click.
     */
    private int selectPos = 0;
    private final List<Bitmap> bitmaps = new ArrayList<>();

    public AnimTextAdapter(Context context, WBManager manager) {
        this.context = context;
        this.manager = manager;
    }

    public void setListener(OnClickAnimTextListener listener) {
        this.listener = listener;
    }

    /**
     * Rebinds every item because both the old and the new selected icon have to change.
     */
    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        // 56 dp in pixels; for example, at density 2.75 this is 154 px.
        int size = Math.round(context.getResources().getDisplayMetrics().density * 56);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        AnimTextRes res = (AnimTextRes) manager.getRes(position);
        Bitmap icon = position == selectPos ? res.getSelectedIcon() : res.getIconBitmap();
        if (icon != null) {
            // The same bitmap is added again on every rebind, so the list can hold repeats.
            // release() skips bitmaps that are already recycled, so no bitmap is recycled twice.
            bitmaps.add(icon);
        }
        holder.icon.setImageBitmap(icon);
        holder.icon.setOnClickListener(v -> {
            // The position is read at click time, not taken from the bind, because the holder may
            // have moved or been rebound since. NO_POSITION means the item is being removed or a
            // layout is pending.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            // Must be computed before setSelectPos changes selectPos; afterwards the comparison
            // would always be true.
            boolean isShow = pos == selectPos;
            setSelectPos(pos);
            if (listener != null) {
                listener.onClickItem((AnimTextRes) manager.getRes(pos), isShow);
            }
        });
    }

    @Override
    public int getItemCount() {
        // With no manager the row is empty instead of failing.
        return manager == null ? 0 : manager.getCount();
    }

    /**
     * Recycles the icons shown so far.
     */
    public void release() {
        for (Bitmap bitmap : bitmaps) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        bitmaps.clear();
        // Dropping the listener stops any later clicks from reporting.
        listener = null;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;

        Holder(ImageView itemView) {
            super(itemView);
            icon = itemView;
        }
    }
}
