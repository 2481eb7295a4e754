package mobi.alriro.ffplayerlib.mementos;

/**
 * Saved state of an RecorderAudioPart.
 */
public class RecorderAudioPartMemento extends AudioPartMemento {
    private static final long serialVersionUID = 1L;


}
