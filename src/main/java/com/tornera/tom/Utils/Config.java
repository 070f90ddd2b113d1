/*
 * Process-wide state: App sets appdata at start, and SkinAdapter sets selectedSkin on each tap.
 */
package com.tornera.tom.Utils;

import com.tornera.tom.models.AppData;
import com.tornera.tom.models.Images;

public class Config {

    public static AppData appdata;
    public static Images selectedSkin;
}
