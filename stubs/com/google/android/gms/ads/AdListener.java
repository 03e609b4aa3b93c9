// Stand-in for Google Mobile Ads' listener, which no served package holds: the callbacks do nothing and no ad calls them.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }
}
