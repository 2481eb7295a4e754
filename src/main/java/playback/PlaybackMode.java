package playback;

/**
 * How the clips of a project play: as they are (NONE), or forward then backward (and the other
 * way round), which doubles the duration.
 */
public enum PlaybackMode {
    NONE,
    ORIGINAL_REVERSE,
    REVERSE_ORIGINAL
}
