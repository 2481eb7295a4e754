package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/**
 * Touch effect: bursts of images spread out from the touch point and fade.
 */
public class NewYearsDay2020_Touch01AnimPart extends ImageAnimPart {

    public NewYearsDay2020_Touch01AnimPart(Context context, long startTime) {
        super(context, startTime, Motion.BURST, paths("touchanim/new_years_day2020_touch01", 3));
    }
}
