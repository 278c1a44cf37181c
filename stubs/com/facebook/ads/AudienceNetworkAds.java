// Stand-in for Audience Network's AudienceNetworkAds: an ad service, not rebuilt here. Nothing to
// start, and no process of this app is an ad process.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }

    public static boolean isInAdsProcess(Context context) {
        return false;
    }
}
