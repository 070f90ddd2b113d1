/*
 * Returns the display's height in pixels, taken from the context's resources.
 */
package com.tornera.tom.Skins.utils;

import android.content.Context;

public class ScreenSize {

    public static int getHeightPX(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
