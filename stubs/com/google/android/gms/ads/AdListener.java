// Stand-in for Google Mobile Ads (not served here): an ad service that never shows an ad.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
