/*
 * Stand-in for the Google Mobile Ads (AdMob) SDK's AdRequest: an ad service that is not rebuilt
 * here. The request carries nothing; the stand-in InterstitialAd needs none.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
