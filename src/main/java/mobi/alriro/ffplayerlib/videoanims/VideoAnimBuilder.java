package mobi.alriro.ffplayerlib.videoanims;

import mobi.alriro.ffplayerlib.mementos.VideoAnimBuilderType;
import mobi.alriro.ffplayerlib.part.VideoPart;

/**
 * Builds the animators of a clip (e.g. a moving still image) and drives them by play time. Saved
 * in a clip's memento by its type.
 */
public abstract class VideoAnimBuilder {

    /**
     * @return the type saved for a builder class; NONE for classes that have no type
     */
    public static VideoAnimBuilderType GetAnimBuilderType(Class<? extends VideoAnimBuilder> builderClass) {
        return VideoAnimBuilderType.NONE;
    }

    /**
     * @return a new builder of the type, or null for NONE
     */
    public static VideoAnimBuilder CreateAnimBuilderByType(VideoAnimBuilderType type) {
        return null;
    }

    /**
     * Builds the animators for the clip (after its length or frames changed).
     */
    public abstract void builder(VideoPart videoPart);

    /**
     * @param time ms from the start of the clip
     */
    public abstract void setCurrentPlayTime(long time);
}
