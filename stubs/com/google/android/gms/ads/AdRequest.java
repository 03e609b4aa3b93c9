// Stand-in for Google Mobile Ads' ad request, which no served package holds: it carries nothing and serves no ad.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
