package mobi.alriro.ffplayerlib.core;

/**
 * Export resolutions, smallest first. value (= height) is the short side in pixels, width the
 * long side at 16:9, mbps the top bitrate offered for it.
 */
public enum ResolutionLevel {
    DPI_320(320, 568, 2),
    DPI_480(480, 854, 3),
    DPI_560(560, 996, 4),
    DPI_640(640, 1138, 5),
    DPI_720(720, 1280, 6),
    DPI_960(960, 1706, 8),
    DPI_1080(1080, 1920, 10),
    DPI_1440(1440, 2560, 16),
    DPI_2160(2160, 3840, 32);

    public final int value;
    public final int width;
    public final int height;
    /**
     * Pixel count of a 16:9 frame of this level.
     */
    public final int size;
    public final int mbps;

    ResolutionLevel(int value, int width, int mbps) {
        this.value = value;
        this.width = width;
        this.height = value;
        this.size = width * value;
        this.mbps = mbps;
    }
}
