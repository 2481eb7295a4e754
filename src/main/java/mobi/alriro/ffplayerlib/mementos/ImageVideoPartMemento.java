package mobi.alriro.ffplayerlib.mementos;

/**
 * Saved state of an ImageVideoPart (a still image shown as a clip).
 */
public class ImageVideoPartMemento extends VideoPartMemento {
    private static final long serialVersionUID = 1L;


}
