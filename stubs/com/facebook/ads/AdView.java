// Stand-in for the Facebook Audience Network SDK, an ad service: a plain banner view that loads no ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /**
     * Loads nothing here, unlike the real SDK, which requests an ad.
     */
    public void loadAd() {
    }

    public void destroy() {
    }
}
