package playback;

/**
 * How a reversed clip is played.
 */
public enum ReverseMode {
    REVERSE
}
