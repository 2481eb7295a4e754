/*
 * Supplies the text-color gallery with a clear entry at position 0, followed by one swatch per
 * palette color. Each bind resets the recycled row through its cached holder. It then shows either
 * the clear frame or a swatch painted with ColorPalette.getTextColor, whose list is offset by one,
 * so position i shows colors[i - 1].
 */
package mobi.alriro.lib.sysbackground.color;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import mobi.alriro.lib.sysbackground.R;
import mobi.alriro.lib.view.image.BorderImageView;
import mobi.alriro.lib.view.image.NiceImageView;

import app.util.DensityUtil;

public class TextColorSwatchAdapter extends BaseAdapter {
    private Context context;

    private int itemWidth = 0;
    private int itemHeight = 0;

    /**
     * Converts the given dp sizes to pixels and stores them.
     */
    public void setSize(int itemWidth, int itemHeight) {
        this.itemWidth = DensityUtil.dpToPx(context, itemWidth);
        this.itemHeight = DensityUtil.dpToPx(context, itemHeight);
    }

    public TextColorSwatchAdapter(Context context) {
        this.context = context;

    }

    @Override
    public int getCount() {
        // Uses colorCount plus the clear entry at position 0, so positions run from 0 to
        // colorCount.
        return ColorPalette.colorCount + 1;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TextColorViewHolder holder;
        // Inflated only when no recycled row is passed in; the holder caches the four child views,
        // including the clear frame.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.item_text_color, viewGroup, false);

            holder = new TextColorViewHolder();
            holder.borderImage = (BorderImageView) view.findViewById(R.id.imageView);
            holder.topImage = (NiceImageView) view.findViewById(R.id.top_image_view);
            holder.bottomImage = (NiceImageView) view.findViewById(R.id.bottom_image_view);
            holder.clearView = (FrameLayout) view.findViewById(R.id.flClear);

            view.setTag(holder);
        } else {
            holder = (TextColorViewHolder) view.getTag();
        }

        // Rows are reused across positions, so a row that last showed the clear entry must drop
        // it, and a swatch row must drop its swatch, before one of the two is shown again.
        holder.clearView.setVisibility(View.GONE);
        holder.bottomImage.setVisibility(View.GONE);

        holder.borderImage.setVisibility(View.GONE);

        // the first item is the "clear" entry
        if (i==0) {
            holder.clearView.setVisibility(View.VISIBLE);
        } else {
            // For i from 1 to 31, getTextColor stays inside colorsWithBlank; position 1 repeats
            // the palette's first color.
            holder.borderImage.setVisibility(View.VISIBLE);
            holder.borderImage.setBackgroundColor(ColorPalette.getTextColor(i));
        }

        return view;
    }

    public class TextColorViewHolder {
        private BorderImageView borderImage;
        private NiceImageView topImage;
        private NiceImageView bottomImage;
        private FrameLayout clearView;
    }
}
