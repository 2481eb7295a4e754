package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/**
 * Touch effect: images float up from the touch point and fade.
 */
public class NewYearsDay2020_Touch02AnimPart extends ImageAnimPart {

    public NewYearsDay2020_Touch02AnimPart(Context context, long startTime) {
        super(context, startTime, Motion.RISE, paths("touchanim/new_years_day2020_touch02", 3));
    }
}
