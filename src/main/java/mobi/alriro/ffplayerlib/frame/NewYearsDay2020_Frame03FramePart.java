package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

import mobi.alriro.ffplayerlib.touchsticker.ImageAnimPart;

/**
 * Screen effect: images twinkle at random places over the picture.
 */
public class NewYearsDay2020_Frame03FramePart extends ImageAnimPart {

    public NewYearsDay2020_Frame03FramePart(Context context, long startTime) {
        super(context, startTime, Motion.TWINKLE, paths("touchanim/frame_new_years_day2020_frame03", 3));
    }
}
