package mobi.alriro.ffplayerlib.mementos;

/**
 * Saved state of an ExtractedAudioPart.
 */
public class ExtractedAudioPartMemento extends AudioPartMemento {
    private static final long serialVersionUID = 1L;


}
