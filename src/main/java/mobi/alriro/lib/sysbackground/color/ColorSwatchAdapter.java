/*
 * Supplies a gallery with one swatch per entry of ColorPalette's plain list, and position i is
 * painted with getColor(i). Inflated rows are reused through a holder kept in the view tag, and
 * both item and id are simply the position.
 */
package mobi.alriro.lib.sysbackground.color;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import mobi.alriro.lib.sysbackground.R;
import mobi.alriro.lib.view.image.BorderImageView;
import mobi.alriro.lib.view.image.NiceImageView;

import app.util.DensityUtil;

public class ColorSwatchAdapter extends BaseAdapter {
	private Context context;

	private int itemWidth = 0;
	private int itemHeight = 0;

	/**
	 * Takes dp values and stores them as pixels for this adapter's context.
	 */
	public void setSize(int itemWidth, int itemHeight) {
		this.itemWidth = DensityUtil.dpToPx(context, itemWidth);
		this.itemHeight = DensityUtil.dpToPx(context, itemHeight);
	}

	public ColorSwatchAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// Gives thirty-one positions, 0 to 30, each inside the bound that getColor checks.
		return ColorPalette.colorCount;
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
		ColorSwatchViewHolder holder;
		// A null view means no recycled row is available, so the layout is inflated once and its
		// child lookups are cached in the holder.
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.item_gallery_text_color, viewGroup, false);

			holder = new ColorSwatchViewHolder();
			holder.borderImage = (BorderImageView) view.findViewById(R.id.imageView);
			holder.topImage = (NiceImageView) view.findViewById(R.id.top_image_view);
			holder.bottomImage = (NiceImageView) view.findViewById(R.id.bottom_image_view);

			view.setTag(holder);
		} else {
			holder = (ColorSwatchViewHolder) view.getTag();
		}

		// A recycled row can arrive in any visibility state, so on every bind the extra images are
		// hidden and the swatch ends up visible.
		holder.topImage.setVisibility(View.GONE);
		holder.bottomImage.setVisibility(View.GONE);

		holder.borderImage.setVisibility(View.GONE);
		holder.borderImage.setVisibility(View.VISIBLE);

		holder.borderImage.setBackgroundColor(ColorPalette.getColor(i));

		return view;
	}

	public class ColorSwatchViewHolder {
		private BorderImageView borderImage;
		private NiceImageView topImage;
		private NiceImageView bottomImage;
	}

}
