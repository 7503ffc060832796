/*
 * Stand-in for the Unity Ads SDK's UnityAds, in its older form: an ad service that is not rebuilt
 * here and uses no network. Every placement asked about through isReady gets ready once
 * initialize has run: initialize keeps the listener and answers onUnityAdsReady on the main
 * looper for each of them. show plays a ready placement: onUnityAdsStart, then
 * onUnityAdsFinish with COMPLETED.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashSet;
import java.util.Set;

public class UnityAds {

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { }

    private static final Set<String> asked = new LinkedHashSet<>();
    private static final Set<String> ready = new LinkedHashSet<>();
    private static IUnityAdsListener listener;

    public static boolean isReady(String placementId) {
        asked.add(placementId);
        return ready.contains(placementId);
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener unityAdsListener, boolean testMode) {
        listener = unityAdsListener;
        Handler main = new Handler(Looper.getMainLooper());
        for (final String placementId : asked) {
            main.post(new Runnable() {
                public void run() {
                    ready.add(placementId);
                    listener.onUnityAdsReady(placementId);
                }
            });
        }
    }

    public static void show(Activity activity, String placementId) {
        if (listener != null && ready.contains(placementId)) {
            listener.onUnityAdsStart(placementId);
            listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        }
    }
}
