// Stand-in for the Google Mobile Ads SDK, an ad service: ad events (none happen here).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
