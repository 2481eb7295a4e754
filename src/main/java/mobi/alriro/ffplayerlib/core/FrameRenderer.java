package mobi.alriro.ffplayerlib.core;

/**
 * Something that renders the whole timeline frame by frame (the exporter): it reports to a
 * CodingListener and can be cancelled.
 */
public interface FrameRenderer {
    /**
     * Sets the listener and starts rendering.
     */
    void setListener(CodingListener listener);

    void cancel();
}
