/*
 * Seek bar fixed to a range of 0 to 255. Its listener overload wraps a standard listener and adds,
 * to each progress change, the thumb's x position in pixels, computed from the width, padding and
 * progress.
 */
package mobi.alriro.lib.instatextview.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * SeekBar that also reports where its thumb is, so an indicator can follow it.
 */
public class TextThumbSeekBar extends AppCompatSeekBar {

    public interface OnIndicatorSeekBarChangeListener {
        /**
         * indicatorOffset: the thumb's x from this bar's left edge, in pixels.
         */
        void onProgressChanged(SeekBar seekBar, int progress, float indicatorOffset);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    public TextThumbSeekBar(Context context) {
        super(context);
        setMax(255);
    }

    public TextThumbSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(255);
    }

    /**
     * This replaces any listener set earlier, because it installs through the standard setter. The
     * fromUser flag is dropped, so programmatic changes are reported the same way as touches.
     */
    public void setOnSeekBarChangeListener(final OnIndicatorSeekBarChangeListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(seekBar, progress, getThumbOffset(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(seekBar);
            }
        });
    }

    private float getThumbOffset(int progress) {
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        // Example: width 540 with padding 20 on each side gives 500 usable pixels, and progress
        // 128 of 255 gives about 20 + 251 = 271. Before layout the width is 0, so the usable span
        // is negative.
        float ratio = getMax() == 0 ? 0 : (float) progress / getMax();
        return getPaddingLeft() + available * ratio;
    }
}
