/*
 * Callback that SkinAdapter's loader invokes on the main thread with a decoded bitmap.
 */
package com.tornera.tom.interfaces;

import android.graphics.Bitmap;

public interface OnBitmapLoaded {

    void Loaded(Bitmap bitmap);
}
