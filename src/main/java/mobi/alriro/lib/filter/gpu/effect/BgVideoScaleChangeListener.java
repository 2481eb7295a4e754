package mobi.alriro.lib.filter.gpu.effect;

/**
 * A filter that follows the scale of the video inside the canvas (touch filters).
 */
public interface BgVideoScaleChangeListener {
    void onXScale(float xScale);

    void onYScale(float yScale);
}
