package mobi.alriro.lib.filter.gpu.effect;

/**
 * A filter that animates: it is told the time (ms) since its filter part started.
 */
public interface FilterTimeChangeListener {
    void setTime(long time);
}
