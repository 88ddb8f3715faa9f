// Stand-in for Google Mobile Ads' MobileAds: there is no ad service here to start.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context) {
    }

    /**
     * Never calls the listener, unlike the library, which reports when setup ends.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
    }
}
