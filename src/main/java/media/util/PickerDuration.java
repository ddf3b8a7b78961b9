/*
 * Formats the minimum and maximum video duration messages from plural resources; count both picks
 * the plural form and fills in the number.
 */
package media.util;

import android.content.Context;

import vn.tungdx.mediapicker.R;

public abstract class PickerDuration {
    public static String formatMaxDuration(Context context, int count) {
        return context.getResources().getQuantityString(R.plurals.picker_video_duration_max,
                count,
                count);
    }

    public static String formatMinDuration(Context context, int count) {
        return context.getResources().getQuantityString(R.plurals.picker_video_duration_min,
                count,
                count);
    }
}
