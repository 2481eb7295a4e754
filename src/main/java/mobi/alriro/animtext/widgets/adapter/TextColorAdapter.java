/*
 * Shows a manager's colour entries as round swatches. NONE entries are hollow, BLUR entries show
 * their icon, and the selected swatch gets a thicker coloured ring. A click selects the entry and
 * passes it to the listener; clicking the selected swatch again just reports it again.
 */
package mobi.alriro.animtext.widgets.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.animtext.resources.TextColorRes;
import mobi.alriro.lib.resource.manager.WBManager;

/**
 * Grid of colour swatches (glow entries show their icon); the selected swatch gets a ring.
 */
public class TextColorAdapter extends RecyclerView.Adapter<TextColorAdapter.Holder> {

    public interface OnTextColorClickListener {
        void onClickColor(TextColorRes res);
    }

    private final Context context;
    private final WBManager manager;
    private OnTextColorClickListener listener;
    /**
     * -1 means no swatch is ringed until setSelectPos or a click sets one.
     */
    private int selectPos = -1;

    public TextColorAdapter(Context context, WBManager manager) {
        this.context = context;
        this.manager = manager;
    }

    public void setListener(OnTextColorClickListener listener) {
        this.listener = listener;
    }

    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
        // Rebinds every swatch, so both the old ring and the new one are redrawn.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        // 36 dp in pixels; for example, at density 2 this is 72 px.
        int size = Math.round(context.getResources().getDisplayMetrics().density * 36);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        TextColorRes res = (TextColorRes) manager.getRes(position);
        // A new drawable is made on every bind, so swatches never share fill or stroke state.
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        // NONE entries get a transparent fill, so only their outline shows.
        swatch.setColor(res.getColorType() == TextColorRes.ColorType.NONE ? Color.TRANSPARENT : res.getColor());
        float density = context.getResources().getDisplayMetrics().density;
        // The ring is 3 dp and coloured for the selected swatch, 1 dp and grey otherwise. At
        // density 2 that is 6 px against 2 px.
        swatch.setStroke(Math.round(density * (position == selectPos ? 3 : 1)),
                position == selectPos ? Color.parseColor("#FF6190") : Color.GRAY);
        holder.swatch.setBackground(swatch);
        // Non-BLUR entries set null on purpose: a reused holder would otherwise keep the icon of
        // the entry it showed before.
        Bitmap icon = res.getColorType() == TextColorRes.ColorType.BLUR ? res.getIconBitmap() : null;
        holder.swatch.setImageBitmap(icon);
        holder.swatch.setOnClickListener(v -> {
            // Read at click time because the holder may now stand for another position.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            setSelectPos(pos);
            if (listener != null) {
                listener.onClickColor((TextColorRes) manager.getRes(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        // No null check here, unlike AnimTextAdapter, so the manager must not be null.
        return manager.getCount();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView swatch;

        Holder(ImageView itemView) {
            super(itemView);
            swatch = itemView;
        }
    }
}
