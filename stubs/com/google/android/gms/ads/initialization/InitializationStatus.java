// Stand-in for the Google Mobile Ads SDK, an ad service: the start-up status (no member is read).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
