package playback;

/**
 * How the timeline plays its clips: as they are, or once forwards and once backwards (in either
 * order), which doubles the length.
 */
public enum PlaybackMode {
    NONE, ORIGINAL_REVERSE, REVERSE_ORIGINAL
}
