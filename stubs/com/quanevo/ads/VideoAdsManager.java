/*
 * Stand-in for the ad network's rewarded video ads. No ad network can be reached here, so every
 * request answers that no ad is available, in the log.
 */
package com.quanevo.ads;

import android.util.Log;

public class VideoAdsManager {
    public void showVideoAds() {
        Log.i("VideoAdsManager", "showVideoAds: no ad available");
    }
}
