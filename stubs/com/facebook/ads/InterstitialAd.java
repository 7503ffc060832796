/*
 * Stand-in for the Audience Network SDK's InterstitialAd, in its older form: an ad service that
 * is not rebuilt here and uses no network. A load answers later on the main looper with
 * onAdLoaded, after which isAdLoaded is true; show() of a loaded ad calls onInterstitialDisplayed
 * and uses the ad up; destroy() unloads it and drops any answer still to come.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (destroyed) {
                    return;
                }
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded(InterstitialAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            if (listener != null) {
                listener.onInterstitialDisplayed(this);
            }
        }
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
