package playback;

/**
 * How reversed playback runs; REVERSE plays each clip backwards.
 */
public enum ReverseMode {
    REVERSE
}
