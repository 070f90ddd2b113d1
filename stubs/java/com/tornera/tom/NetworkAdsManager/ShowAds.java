// Stand-in for the ad network: it shows no ads, and an interstitial closes at once.
package com.tornera.tom.NetworkAdsManager;

import android.widget.FrameLayout;

public class ShowAds {

    public static void ShowInter(Runnable onClosed) {
        onClosed.run();
    }

    public static void ShowNative(FrameLayout frame) {
    }
}
