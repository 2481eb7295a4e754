/*
 * Interpolates between two "#RRGGBB" strings one channel at a time, truncating each channel:
 * "#000000" to "#FF0000" at fraction 0.5 gives red 127, so "#7F0000". The result never has an
 * alpha part.
 */
package mobi.alriro.animtext;

import android.animation.TypeEvaluator;

/**
 * 颜色字符串("#RRGGBB")之间的渐变
 */
public class ColorEvaluator implements TypeEvaluator<String> {

    @Override
    public String evaluate(float fraction, String startValue, String endValue) {
        // Drops the leading '#' before reading the hex digits.
        int start = Integer.parseInt(startValue.substring(1), 16);
        int end = Integer.parseInt(endValue.substring(1), 16);
        int r = mix((start >> 16) & 0xff, (end >> 16) & 0xff, fraction);
        int g = mix((start >> 8) & 0xff, (end >> 8) & 0xff, fraction);
        int b = mix(start & 0xff, end & 0xff, fraction);
        return String.format("#%02X%02X%02X", r, g, b);
    }

    private int mix(int start, int end, float fraction) {
        return (int) (start + (end - start) * fraction);
    }
}
