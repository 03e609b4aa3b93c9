// Stand-in for Google Mobile Ads' interstitial, which no served package holds: it loads and shows nothing, and serves no ad.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void loadAd(AdRequest request) {
    }

    public void show() {
    }

    public void setAdListener(AdListener listener) {
    }
}
