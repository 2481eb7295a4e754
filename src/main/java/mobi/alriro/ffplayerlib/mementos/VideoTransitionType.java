package mobi.alriro.ffplayerlib.mementos;

/**
 * Kind of transition between two clips; VideoTransition picks the GPU filter by it.
 */
public enum VideoTransitionType {
    NONE,
    CROSS_ZOOM,
    ROTATE_SCALE,
    MOSAIC,
    POLKA_DOTS_CURTAIN,
    INVERTED_PAGE_CURL,
    DIRECTION_ALWARP,
    COLOUR_DISTANCE,
    FADE,
    GRADIENT_BLACK,
    GRADIENT_WHITE,
    WIPE_DOWN,
    WIPE_LEFT,
    WIPE_RIGHT,
    WIPE_UP,
    SLIDE_DOWN,
    SLIDE_LEFT,
    SLIDE_RIGHT,
    SLIDE_UP
}
