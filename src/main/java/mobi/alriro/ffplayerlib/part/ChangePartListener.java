package mobi.alriro.ffplayerlib.part;

/**
 * Told when playback moves from one clip to another (oldPart may equal newPart on a refresh).
 */
public interface ChangePartListener {
    void onChange(VideoPart oldPart, VideoPart newPart);
}
