package mobi.alriro.lib.filter.gpu.effect;

/**
 * A filter that needs the height of the canvas it draws on.
 */
public interface FilterHeightChangeListener {
    void setHeight(float height);
}
