package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/**
 * Touch effect: images float up from the touch point and fade.
 */
public class MusicNoteAnimPart extends ImageAnimPart {

    public MusicNoteAnimPart(Context context, long startTime) {
        super(context, startTime, Motion.RISE, paths("touchanim/music_note", 3));
    }
}
