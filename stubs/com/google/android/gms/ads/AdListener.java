/*
 * Stand-in for the ad library's AdListener: the callbacks that an ad reports to.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
