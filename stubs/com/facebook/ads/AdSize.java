// Stand-in for the Facebook Audience Network SDK, an ad service: banner sizes.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
