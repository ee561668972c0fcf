/*
 * Stand-in for the ad library's AdRequest: no ad server is reached here, so a request carries
 * nothing and only marks that an ad was asked for.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
