package widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import app.util.DensityUtil;

/**
 * The background of a shop detail screen's action button once the group is ready to use: a
 * rounded green bar, set apart from the download and downloading states.
 */
public abstract class BackgroundDrawableFactory {
    private static final int USE_COLOR = Color.parseColor("#2DB84C");

    public static Drawable create(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(USE_COLOR);
        drawable.setCornerRadius(DensityUtil.dpToPx(context, 22f));
        return drawable;
    }
}
