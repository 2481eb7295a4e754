package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

import mobi.alriro.ffplayerlib.touchsticker.ImageAnimPart;

/**
 * Screen effect: its frames cover the whole picture.
 */
public class MovieSenseFramePart extends ImageAnimPart {

    public MovieSenseFramePart(Context context, long startTime) {
        super(context, startTime, Motion.OVERLAY, paths("touchanim/frame_movie_sense", 2));
    }
}
