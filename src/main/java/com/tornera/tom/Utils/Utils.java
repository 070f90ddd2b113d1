/*
 * Colors the activity window's status bar with the given color resource.
 */
package com.tornera.tom.Utils;

import android.app.Activity;

public class Utils {

    public static void StatBarUI(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(activity.getColor(colorRes));
    }
}
