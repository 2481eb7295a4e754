/*
 * Builds localized texts for video duration limits from plural resources. The seconds value both
 * selects the locale's plural form and fills the format argument, so 30 picks the form for 30 and
 * prints 30.
 */
package picker.util;

import android.content.Context;

import vn.tungdx.mediapicker.R;

public abstract class PickerStrings {

  public static String getMaxDurationText(Context context, int maxDurationInSeconds) {
    return context.getResources()
        .getQuantityString(R.plurals.picker_video_duration_max, maxDurationInSeconds,
            maxDurationInSeconds);
  }

  public static String getMinDurationText(Context context, int minDurationInSeconds) {
    return context.getResources()
        .getQuantityString(R.plurals.picker_video_duration_min, minDurationInSeconds,
            minDurationInSeconds);
  }
}
