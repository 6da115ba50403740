// Stand-in for the Google Mobile Ads SDK, which is not rebuilt here: it keeps what it is given
// and reaches no network.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private static String appId;

    public static void initialize(Context context, String applicationId) {
        appId = applicationId;
    }

    public static String getAppId() {
        return appId;
    }
}
