package mobi.alriro.videotracks;

/**
 * Owns the resources the tracks share across editor sessions; release frees them when the
 * tracks view goes away (the cached clip thumbnails of VideoFrameCache).
 */
public class TrackResourceManager {
    private static TrackResourceManager instance;

    private TrackResourceManager() {
    }

    public static synchronized TrackResourceManager getInstance() {
        if (instance == null) {
            instance = new TrackResourceManager();
        }
        return instance;
    }

    public void release() {
        VideoFrameCache.getInstance().release();
    }
}
