package mobi.alriro.ffplayerlib.mementos;

/**
 * Kind of the animation builder of a clip, saved in its memento. NONE: the clip has none.
 */
public enum VideoAnimBuilderType {
    NONE
}
