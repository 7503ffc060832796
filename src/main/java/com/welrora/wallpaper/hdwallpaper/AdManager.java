/*
 * Loads, counts and shows full-screen interstitial ads through AdMob, Facebook Audience Network or
 * Unity Ads, keeping all state in static fields that every activity shares. loadPrefs must run
 * first: it reads the three network identifiers, the request code and the date separator from the
 * "trends" preferences. setNetwork then chooses which identifier the branches match. loadAd
 * fetches an ad that is scored and shown as soon as it loads, while preloadAd fetches a second ad
 * that isAdReady polls and recordScoreAndShow shows later. Scoring either calls showAd directly or
 * starts the inserted activity, whose result reaches showAd through handleResult.
 */
package com.welrora.wallpaper.hdwallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.sql.Date;

public class AdManager {

    /**
     * Activity of the latest loadAd or preloadAd call; isAdReady and recordScoreAndShow compare
     * its class name with the caller's, and the load-path code uses it to start the inserted
     * activity and to show Unity ads.
     */
    private static Activity currentActivity;
    /**
     * Activity passed to recordScoreAndShow; on the preloaded path it starts the inserted activity
     * and receives its result.
     */
    private static Activity eventActivity;
    /**
     * AdMob interstitial from preloadAd; isAdReady polls it and showAd shows it when autoShow is
     * false.
     */
    public static InterstitialAd admobAd;
    /**
     * AdMob interstitial from loadAd, shown by showAd when autoShow is true.
     */
    private static InterstitialAd admobInterstitial;
    /**
     * Facebook interstitial from preloadAd, the Facebook counterpart of admobAd.
     */
    private static com.facebook.ads.InterstitialAd facebookInterstitial;
    /**
     * Facebook interstitial from loadAd, the Facebook counterpart of admobInterstitial.
     */
    private static com.facebook.ads.InterstitialAd facebookInterstitialAlt;
    /**
     * Placement name of the most recent loadAd or preloadAd call.
     */
    public static String currentPlacement;
    /**
     * Placement name that the preload-path click and Unity-finish callbacks use in their "grab"
     * keys; it is read when the callback fires, so a later preloadAd call moves the counts of an
     * older ad to the newer name.
     */
    public static String preloadPlacementKey;
    /**
     * Placement most recently scored by recordScoreAndShow or recordScoreAfterLoad.
     */
    public static String scorePlacement;
    /**
     * Shared handle to the "trends" preferences; most methods reassign it from their own activity,
     * while showAd and the listeners use whatever was set last, so showAd needs an earlier call
     * that set it.
     */
    private static SharedPreferences prefs;
    private static AdRequest adRequest;
    /**
     * Application context of eventActivity, used for the intent and the toasts in
     * recordScoreAndShow.
     */
    private static Context appContext;
    /**
     * Activity of the latest load or preload call, used for toasts and for the load-path intent.
     */
    private static Context toastContext;
    private static String placementRef;
    /**
     * Chooses which ad showAd uses. It is true after recordScoreAfterLoad, which means the loadAd
     * objects and unityPlacementId. It is false after recordScoreAndShow, which means the
     * preloadAd objects and unityPlacementIdOther. Whichever of the two ran last decides, even
     * while the inserted activity is open.
     */
    private static boolean autoShow;
    /**
     * Number of loadAd and preloadAd calls since loadPrefs first ran; isAdReady reports false
     * while it is zero.
     */
    private static int loadCount;
    /**
     * Set to "-" by loadPrefs; java.sql.Date.toString prints yyyy-mm-dd, so removing this
     * separator gives the yyyymmdd part of every "score" and "grab" key.
     */
    private static String dateSeparator;
    /**
     * Placement name of the latest loadAd call, read by its click and Unity-finish callbacks when
     * they build "grab" keys.
     */
    public static String placementKey;
    /**
     * Stored identifier that network must equal for the AdMob branches.
     */
    private static String networkAdmob;
    /**
     * Stored identifier that network must equal for the Unity branches.
     */
    private static String  networkUnity;
    /**
     * Lowercased name from setNetwork. Every branch compares it with the stored identifiers in the
     * order AdMob, Facebook, Unity, so if two identifiers are equal the earlier branch wins.
     */
    private static String  network;
    /**
     * Default for preference reads and replacement text for dateSeparator; it stays null until
     * loadPrefs runs.
     */
    private static String empty;
    /**
     * Game id split from the loadAd reference; it is reset by each Unity loadAd and by isAdReady.
     */
    public static String  unityGameId = "";
    /**
     * Placement id split from the loadAd reference; showAd passes it to UnityAds.show when
     * autoShow is true.
     */
    public static String  unityPlacementId = "";
    /**
     * Game id split from the preloadAd reference, kept apart from the loadAd pair.
     */
    public static String  unityGameIdOther = "";
    /**
     * Placement id from preloadAd; isAdReady polls it and showAd shows it when autoShow is false.
     */
    public static String  unityPlacementIdOther = "";
    /**
     * Also the guard of loadPrefs: getString with a non-null default never returns null here, so
     * after the first call later loadPrefs calls do nothing.
     */
    private static String networkFacebook;
    /**
     * Request code for starting the inserted activity; handleResult ignores results with any other
     * code.
     */
    private static int requestCode;
    /**
     * Text appended to AdMob error codes and to logged error messages.
     */
    private static String errorSuffix;
    /**
     * Fallback string that is parsed as requestCode when no separate value is stored.
     */
    private static String disabledDefault;

    /**
     * Lowercases the name, and a null value throws. The stored identifiers are compared exactly as
     * read, so a stored identifier with upper-case letters never matches.
     */
    public static void setNetwork(String value){
        network = value.toLowerCase();
    }

    /**
     * Reads the identifiers, error suffix and request code only once per process. Call it before
     * any other method: empty, dateSeparator and the identifiers stay null until it runs, and the
     * date-keyed methods throw while they are null.
     */
    public static void loadPrefs(Activity activity){

        if(networkFacebook == null){
            prefs = activity.getSharedPreferences("trends", Context.MODE_PRIVATE);
            // The load counter is reset only on this first call.
            loadCount = 0;

            empty = "";
            errorSuffix = prefs.getString("arranged", empty);
            disabledDefault = prefs.getString("pavanaj", empty);

            // facebook
            networkFacebook = prefs.getString("chapman", empty);

            // admob
            networkAdmob = prefs.getString("sync", empty);

            // unity
            networkUnity = prefs.getString("commonly", empty);

            // Integer.parseInt throws NumberFormatException unless the stored string, or
            // disabledDefault when none is stored, is a decimal integer. The exception propagates
            // to the caller.
            requestCode = Integer.parseInt(prefs.getString("disabled", disabledDefault));
            dateSeparator = "-";
        }

    }

    /**
     * Returns today's "score" counter for key, or 0 if there is none. For key "home" on a day
     * printed yyyy-mm-dd, the key read is "score" + yyyymmdd + "home", so the counter starts again
     * from 0 each day.
     */
    public static long getScoreCount(Activity activity, String key){

        // get date
        Date today = new Date(System.currentTimeMillis());
        // Uses the device's current time, so the counter switches to a new key at local midnight.
        String todayFormatted = today.toString();
        String todayFixed = todayFormatted.replace(dateSeparator, empty);

        String scoreKey = "score" + todayFixed + key;
        prefs = activity.getSharedPreferences("trends", Context.MODE_PRIVATE);
        return prefs.getLong(scoreKey, 0);

    }

    /**
     * Same lookup as getScoreCount, but for the "grab" counters that ad clicks, AdMob
     * leave-application events and finished Unity plays increment.
     */
    public static long getGrabCount(Activity activity, String key){

        // get date
        Date today = new Date(System.currentTimeMillis());
        String todayFormatted = today.toString();
        String todayFixed = todayFormatted.replace(dateSeparator, empty);

        String grabKey = "grab" + todayFixed + key;
        prefs = activity.getSharedPreferences("trends", Context.MODE_PRIVATE);
        return prefs.getLong(grabKey, 0);

    }

    /**
     * Counts one more request for the placement and decides from that new count whether to show an
     * ad. The count is stored even when the answer is false, so every call moves the schedule
     * forward.
     */
    public static Boolean shouldShowAd(Activity activity, String placementName, Long threshold, Long frequency, Long maxShown){

        prefs = activity.getSharedPreferences("trends", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();

        // increment placement count
        String keyString = "matching" + placementName;
        // getLong returns 0 for a missing key, so the first call stores 1.
        Long keyValue = prefs.getLong(keyString, 0) + 1;
        editor.putLong(keyString, keyValue);
        // apply updates the in-memory preferences at once and writes to disk later, so the next
        // read in this process already sees the new count.
        editor.apply();

        prefs = activity.getSharedPreferences("trends", Context.MODE_PRIVATE);

        // get data
        Long impressionValue = prefs.getLong("enabled" + placementName, 0);

        // Requests made since the first one past threshold. With threshold 2 and frequency 3,
        // counts 3, 6 and 9 give 0, 3 and 6, all multiples of 3, while counts 4 and 5 give 1 and
        // 2.
        Long modulus = keyValue - threshold - 1;

        // True only past threshold, on every frequency-th request, and while the "enabled"
        // impression count is below maxShown; this class only reads that count. The && order skips
        // the modulo while the count is at or below threshold. Past threshold, a frequency of 0
        // throws ArithmeticException, and a null argument throws on unboxing.
        if (keyValue > threshold && modulus % frequency == 0 && impressionValue < maxShown) {

            return true;

        }else {

            return false;

        }

    }

    /**
     * Requests an ad on the current network. When it loads, this call's delay and placementName go
     * to recordScoreAfterLoad, which scores the ad and shows it with no further call. Setup errors
     * are caught and printed, and shown as a toast when the "vaio" preference is true.
     */
    public static void loadAd(String aPlacementReference, Activity aActivity, Long delay, String placementName){

        prefs = aActivity.getSharedPreferences("trends", Context.MODE_PRIVATE);

        try {

            // The listeners and showAd read these statics later, so a second loadAd made before
            // the first ad loads makes both listeners use the newer activity and placement key.
            currentActivity = aActivity;
            toastContext = aActivity;
            placementKey = placementName;
            currentPlacement = placementName;
            placementRef = aPlacementReference;
            // Counts every load and preload; isAdReady only checks that the count is non-zero.
            loadCount += 1;

            // ADMOB
            if(network.equals(networkAdmob)) {

                // Replaces any earlier load-path AdMob ad; showAd can reach only this newest one.
                admobInterstitial = new InterstitialAd(aActivity);
                admobInterstitial.setAdUnitId(aPlacementReference);
                adRequest = new AdRequest.Builder().build();

                admobInterstitial.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {
                        // Code to be executed when an ad finishes loading.
                        if(admobInterstitial != null){
                            // delay unboxes to long at this call, so a null delay throws inside
                            // the listener.
                            recordScoreAfterLoad(currentActivity, delay, placementName);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        // Code to be executed when an ad request fails.
                        System.out.println(i + errorSuffix);
                        // Toasts appear only when the "vaio" boolean in preferences is true;
                        // otherwise the error is only printed.
                        if(prefs.getBoolean("vaio", false)){
                            Toast.makeText(toastContext, i + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        // Code to be executed when the ad is displayed.
                    }

                    @Override
                    public void onAdLeftApplication() {
                        // Leaving the app from an AdMob ad counts as a grab. Two counters are
                        // increased: one for the placement and one named by the stored "robot"
                        // string.
                        SharedPreferences.Editor editor = prefs.edit();

                        // get date
                        Date today = new Date(System.currentTimeMillis());
                        String todayFormatted = today.toString();
                        String todayFixed = todayFormatted.replace(dateSeparator, empty);

                        // grab
                        String grabKey = "grab" + todayFixed + placementKey;

                        // Today's count for the placement, keyed by placementKey as it stands when
                        // the callback fires.
                        Long grabCount = prefs.getLong(grabKey, 0);
                        grabCount += 1;
                        editor.putLong(grabKey, grabCount);

                        // get user info
                        String key = "robot";
                        // The second counter takes its suffix from the "robot" preference instead
                        // of from the placement.
                        String value = prefs.getString(key, empty);
                        String totalKey= "grab" + todayFixed + value;
                        Long totalValue = prefs.getLong(totalKey, 0);
                        totalValue += 1;
                        editor.putLong(totalKey, totalValue);

                        // Both counters go out in one apply, so they are saved together.
                        editor.apply();
                        // getSharedPreferences returns the same cached object for a file name
                        // within a process, so this reassignment does not change which data later
                        // reads see.
                        prefs = currentActivity.getSharedPreferences("trends", Context.MODE_PRIVATE);

                    }

                    @Override
                    public void onAdClosed() {
                        // Code to be executed when the interstitial ad is closed.

                    }
                });

                // Loading is asynchronous, and the listener above handles everything that follows.
                admobInterstitial.loadAd(adRequest);

            }else if(network.equals(networkFacebook)) {

                // Load-path Facebook ad; the placement reference is passed unchanged as the
                // Facebook placement id.
                facebookInterstitialAlt = new com.facebook.ads.InterstitialAd(aActivity, aPlacementReference);
                facebookInterstitialAlt.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Interstitial displayed callback
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Interstitial dismissed callback
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad error callback
                        System.out.println(adError.getErrorMessage());
                        // Same "vaio" gate as the AdMob error toast.
                        if(prefs.getBoolean("vaio", false)){
                            Toast.makeText(toastContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    // As on AdMob, the loaded ad is counted and shown through recordScoreAfterLoad.
                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Show the ad when it's done loading.
                        if(facebookInterstitialAlt != null) {
                            recordScoreAfterLoad(currentActivity, delay, placementName);
                        }
                    }

                    // A Facebook click is counted the same way as an AdMob leave-application
                    // event.
                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                        SharedPreferences.Editor editor = prefs.edit();

                        // get date
                        Date today = new Date(System.currentTimeMillis());
                        String todayFormatted = today.toString();
                        String todayFixed = todayFormatted.replace(dateSeparator, empty);

                        // grab
                        String grabKey = "grab" + todayFixed + placementKey;

                        Long grabCount = prefs.getLong(grabKey, 0);
                        grabCount += 1;
                        editor.putLong(grabKey, grabCount);

                        // get user info
                        String key = "robot";
                        String value = prefs.getString(key, empty);
                        String totalKey= "grab" + todayFixed + value;
                        Long totalValue = prefs.getLong(totalKey, 0);
                        totalValue += 1;
                        editor.putLong(totalKey, totalValue);

                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("trends", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                    }
                });

                // Asynchronous like the AdMob load; onAdLoaded above continues the flow.
                facebookInterstitialAlt.loadAd();

            }else if(network.equals(networkUnity)) {

                String value = aPlacementReference;
                // A Unity reference packs two ids as gameId#placementId; for example "123#video"
                // gives game "123" and placement "video".
                String[] values = value.split("#");

                // Cleared first, so a malformed reference leaves no ids from an earlier call.
                unityGameId = empty;
                unityPlacementId = empty;

                // Any split other than exactly two parts, such as "123" or "1#2#3", falls to the
                // else branch below.
                if(values.length == 2){

                    unityGameId = values[0];
                    unityPlacementId = values[1];

                    // When the placement is already ready, nothing is initialized and no listener
                    // is added, so this call shows nothing.
                    if(!UnityAds.isReady(unityPlacementId)) {
                        // The listener counts finished plays and triggers the auto-show; the last
                        // argument is Unity's test-mode flag, taken from "vaio".
                        UnityAds.initialize(currentActivity, unityGameId, new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {

                                // Completed and errored plays are both counted as grabs; skipped
                                // plays are not.
                                if (finishState == UnityAds.FinishState.COMPLETED) {

                                    SharedPreferences.Editor editor = prefs.edit();

                                    // get date
                                    Date today = new Date(System.currentTimeMillis());
                                    String todayFormatted = today.toString();
                                    String todayFixed = todayFormatted.replace(dateSeparator, empty);

                                    // grab
                                    String grabKey = "grab" + todayFixed + placementKey;

                                    Long grabCount = prefs.getLong(grabKey, 0);
                                    grabCount += 1;
                                    editor.putLong(grabKey, grabCount);

                                    // get user info
                                    String key = "robot";
                                    String value = prefs.getString(key, empty);
                                    String totalKey = "grab" + todayFixed + value;
                                    Long totalValue = prefs.getLong(totalKey, 0);
                                    totalValue += 1;
                                    editor.putLong(totalKey, totalValue);

                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("trends", Context.MODE_PRIVATE);

                                } else if (finishState == UnityAds.FinishState.SKIPPED) {

                                } else if (finishState == UnityAds.FinishState.ERROR) {

                                    // Counted exactly like a completed play.
                                    SharedPreferences.Editor editor = prefs.edit();

                                    // get date
                                    Date today = new Date(System.currentTimeMillis());
                                    String todayFormatted = today.toString();
                                    String todayFixed = todayFormatted.replace(dateSeparator, empty);

                                    // grab
                                    String grabKey = "grab" + todayFixed + placementKey;

                                    Long grabCount = prefs.getLong(grabKey, 0);
                                    grabCount += 1;
                                    editor.putLong(grabKey, grabCount);

                                    // get user info
                                    String key = "robot";
                                    String value = prefs.getString(key, empty);
                                    String totalKey = "grab" + todayFixed + value;
                                    Long totalValue = prefs.getLong(totalKey, 0);
                                    totalValue += 1;
                                    editor.putLong(totalKey, totalValue);

                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("trends", Context.MODE_PRIVATE);

                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                // Unity errors are printed and, when "vaio" is set, shown as a
                                // toast.
                                System.out.println(s);
                                if (prefs.getBoolean("vaio", false)) {
                                    Toast.makeText(toastContext, s, Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onUnityAdsStart(String s) {
                                // every time the ad plays
                            }

                            @Override
                            public void onUnityAdsReady(String lookForPlacementId) {

                                // once ready, counted and shown as on AdMob
                                if (lookForPlacementId.equals(unityPlacementId)){
                                    // Unity reports readiness per placement, so only the placement
                                    // parsed above triggers scoring.
                                    recordScoreAfterLoad(currentActivity, delay, placementName);
                                }

                            }
                        }, prefs.getBoolean("vaio", false));
                    }else{
                        // Unity ad is ready to show
                    }
                }else{
                    // A reference that is not gameId#placementId is reported only through the
                    // "needs" toast, and only when "vaio" is set.
                    if (prefs.getBoolean("vaio", false)) {
                        Toast.makeText(toastContext, prefs.getString("needs", empty), Toast.LENGTH_LONG).show();
                    }
                }
            }

        }catch(Exception e){
            // Any setup exception ends here, including the NullPointerException from
            // network.equals when setNetwork has not run.
            System.out.println(e.getMessage());
            if(prefs.getBoolean("vaio", false)){
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fetches an ad like loadAd, but keeps it in the preload fields and never shows it on load.
     * isAdReady later polls it and recordScoreAndShow shows it. Clicks and finished Unity plays
     * are counted under preloadPlacementKey instead of placementKey.
     */
    public static void preloadAd(String aPlacementReference, Activity aActivity, String placementName){

        prefs = aActivity.getSharedPreferences("trends", Context.MODE_PRIVATE);

        try {

            currentActivity = aActivity;
            toastContext = aActivity;
            placementRef = aPlacementReference;
            preloadPlacementKey = placementName;
            currentPlacement = placementName;
            // Shares its counter with loadAd.
            loadCount += 1;

            // ADMOB
            if(network.equals(networkAdmob)) {

                // Replaces the preloaded AdMob ad; isAdReady and the autoShow-false path of showAd
                // read only this field.
                admobAd = new InterstitialAd(aActivity);
                admobAd.setAdUnitId(aPlacementReference);
                adRequest = new AdRequest.Builder().build();

                admobAd.setAdListener(new AdListener() {

                    // Nothing happens on load; isAdReady reads readiness later through isLoaded.
                    @Override
                    public void onAdLoaded() {
                        // Code to be executed when an ad finishes loading.
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        // Code to be executed when an ad request fails.
                        Log.e("vamadeva", i + errorSuffix);
                        if(prefs.getBoolean("vaio", false)){
                            Toast.makeText(toastContext, i + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        // Code to be executed when the ad is displayed.
                    }

                    @Override
                    public void onAdLeftApplication() {
                        // Same two grab counters as on the load path, but keyed by
                        // preloadPlacementKey.
                        SharedPreferences.Editor editor = prefs.edit();

                        // get date
                        Date today = new Date(System.currentTimeMillis());
                        String todayFormatted = today.toString();
                        String todayFixed = todayFormatted.replace(dateSeparator, empty);

                        // grab
                        String grabKey = "grab" + todayFixed + preloadPlacementKey;

                        Long grabCount = prefs.getLong(grabKey, 0);
                        grabCount += 1;
                        editor.putLong(grabKey, grabCount);

                        // get user info
                        String key = "robot";
                        String value = prefs.getString(key, empty);
                        String totalKey= "grab" + todayFixed + value;
                        Long totalValue = prefs.getLong(totalKey, 0);
                        totalValue += 1;
                        editor.putLong(totalKey, totalValue);

                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("trends", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onAdClosed() {
                        // Code to be executed when the interstitial ad is closed.
                    }
                });

                admobAd.loadAd(adRequest);

            }else if(network.equals(networkFacebook)) {

                // Preloaded Facebook ad, which isAdReady checks through isAdLoaded.
                facebookInterstitial = new com.facebook.ads.InterstitialAd(aActivity, aPlacementReference);
                facebookInterstitial.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Interstitial displayed callback
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Interstitial dismissed callback
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad error callback
                        Log.e("vamadeva", adError.getErrorMessage() + errorSuffix);
                        if(prefs.getBoolean("vaio", false)){
                            Toast.makeText(toastContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    // Loading only marks the ad as ready; nothing is shown here.
                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    // A click on the preloaded Facebook ad is counted like the AdMob
                    // leave-application event.
                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                        SharedPreferences.Editor editor = prefs.edit();

                        // get date
                        Date today = new Date(System.currentTimeMillis());
                        String todayFormatted = today.toString();
                        String todayFixed = todayFormatted.replace(dateSeparator, empty);

                        // grab
                        String grabKey = "grab" + todayFixed + preloadPlacementKey;

                        Long grabCount = prefs.getLong(grabKey, 0);
                        grabCount += 1;
                        editor.putLong(grabKey, grabCount);

                        // get user info
                        String key = "robot";
                        String value = prefs.getString(key, empty);
                        String totalKey= "grab" + todayFixed + value;
                        Long totalValue = prefs.getLong(totalKey, 0);
                        totalValue += 1;
                        editor.putLong(totalKey, totalValue);

                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("trends", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                    }
                });

                facebookInterstitial.loadAd();

            }else if(network.equals(networkUnity)) {

                // Same gameId#placementId format as in loadAd, but stored in the Other fields so
                // the two paths keep separate placements.
                String value = aPlacementReference;
                String[] values = value.split("#");

                unityGameIdOther = empty;
                unityPlacementIdOther = empty;

                if(values.length == 2){

                    unityGameIdOther = values[0];
                    unityPlacementIdOther = values[1];

                    // As in loadAd, a placement that is already ready skips initialization.
                    if(!UnityAds.isReady(unityPlacementIdOther)) {
                        UnityAds.initialize(currentActivity, unityGameIdOther, new IUnityAdsListener() {

                            // Readiness is polled later by isAdReady rather than acted on here.
                            @Override
                            public void onUnityAdsReady(String s) {

                            }

                            @Override
                            public void onUnityAdsStart(String s) {
                                // every time the ad plays
                            }

                            @Override
                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {

                                // Completed and errored plays count as grabs under
                                // preloadPlacementKey; skipped plays do not.
                                if (finishState == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor editor = prefs.edit();

                                    // get date
                                    Date today = new Date(System.currentTimeMillis());
                                    String todayFormatted = today.toString();
                                    String todayFixed = todayFormatted.replace(dateSeparator, empty);

                                    // grab
                                    String grabKey = "grab" + todayFixed + preloadPlacementKey;

                                    Long grabCount = prefs.getLong(grabKey, 0);
                                    grabCount += 1;
                                    editor.putLong(grabKey, grabCount);

                                    // get user info
                                    String key = "robot";
                                    String value = prefs.getString(key, empty);
                                    String totalKey = "grab" + todayFixed + value;
                                    Long totalValue = prefs.getLong(totalKey, 0);
                                    totalValue += 1;
                                    editor.putLong(totalKey, totalValue);

                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("trends", Context.MODE_PRIVATE);

                                } else if (finishState == UnityAds.FinishState.SKIPPED) {

                                } else if (finishState == UnityAds.FinishState.ERROR) {

                                    SharedPreferences.Editor editor = prefs.edit();

                                    // get date
                                    Date today = new Date(System.currentTimeMillis());
                                    String todayFormatted = today.toString();
                                    String todayFixed = todayFormatted.replace(dateSeparator, empty);

                                    // grab
                                    String grabKey = "grab" + todayFixed + preloadPlacementKey;

                                    Long grabCount = prefs.getLong(grabKey, 0);
                                    grabCount += 1;
                                    editor.putLong(grabKey, grabCount);

                                    // get user info
                                    String key = "robot";
                                    String value = prefs.getString(key, empty);
                                    String totalKey = "grab" + todayFixed + value;
                                    Long totalValue = prefs.getLong(totalKey, 0);
                                    totalValue += 1;
                                    editor.putLong(totalKey, totalValue);

                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("trends", Context.MODE_PRIVATE);

                                }

                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                System.out.println(s);
                                if (prefs.getBoolean("vaio", false)) {
                                    Toast.makeText(toastContext, s, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, prefs.getBoolean("vaio", false));
                    }else{
                        // Unity ad is ready to show
                    }
                }
            }else{
                // Unlike in loadAd, this else handles an unknown network, and a malformed Unity
                // reference above is ignored without a toast.
                if (prefs.getBoolean("vaio", false)) {
                    // Reads the same "trends" file through toastContext, which is the activity
                    // passed to this call.
                    SharedPreferences mySPrefs1 = toastContext.getSharedPreferences("trends", Context.MODE_PRIVATE);
                    Toast.makeText(toastContext, mySPrefs1.getString("needs", empty), Toast.LENGTH_LONG).show();
                }
            }

        }catch(Exception e){
            // Errors are both printed and logged under the "vamadeva" tag.
            System.out.println(e.getMessage());
            Log.e("vamadeva", e.getMessage() + errorSuffix);
            if(prefs.getBoolean("vaio", false)){
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reports whether the preloaded ad, not the loadAd one, can be shown now in the given
     * activity. Every failed check returns false, and an exception is logged and also gives false.
     */
    public static boolean isAdReady(Activity activityReference) {

        // Until loadAd or preloadAd has run, there is no activity to compare against.
        if(currentActivity == null)
            return false;

        if(activityReference == null)
            return false;

        prefs = activityReference.getSharedPreferences("trends", Context.MODE_PRIVATE);

        // Compares class names, so another instance of the same activity class passes while any
        // other screen fails.
        if(!currentActivity.getLocalClassName().equals(activityReference.getLocalClassName())){
            return false;
        }

        try {

            // A loadAd call alone also makes this non-zero; the checks below still fail while no
            // preloaded object exists.
            if(loadCount == 0){
                return false;
            }else{

                if(network.equals(networkAdmob)){

                    if(admobAd == null){
                        return false;
                    }else{
                        return admobAd.isLoaded();
                    }

                }else if(network.equals(networkFacebook)){

                    if(facebookInterstitial == null){
                        return false;
                    }else{
                        return facebookInterstitial.isAdLoaded();
                    }

                }else if (network.equals(networkUnity)){

                    // Side effect: clears the loadAd Unity ids, which showAd uses when autoShow is
                    // true.
                    unityGameId = empty;
                    unityPlacementId = empty;

                    // Only the preloaded Unity placement is checked.
                    if(!UnityAds.isReady(unityPlacementIdOther)){
                        return false;
                    }else{
                        return true;
                    }

                }else{
                    // An unmatched network gives false and, when "vaio" is set, the "needs" toast.
                    if(prefs.getBoolean("vaio", false)){
                        Toast.makeText(activityReference, prefs.getString("needs", empty), Toast.LENGTH_LONG).show();
                    }
                    return false;
                }

            }

        }catch(Exception e){
            Log.e("vamadeva", e.getMessage() + errorSuffix);
            if(prefs.getBoolean("vaio", false)){
                Toast.makeText(activityReference, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        // Reached only after an exception.
        return false;

    }

    /**
     * Scores the preloaded ad for placementName and shows it, either at once or after the inserted
     * activity returns RESULT_OK. showAd skips a null AdMob or Facebook object, so with no
     * preloaded ad the counters still rise but nothing is shown.
     */
    public static void recordScoreAndShow(Activity activityReference, long delay, String placementName){

        prefs = activityReference.getSharedPreferences("trends", Context.MODE_PRIVATE);
        // Set before anything else so that showAd, whether called here or later through
        // handleResult, picks the preload objects.
        autoShow = false;

        try {
            eventActivity = activityReference;
            appContext = eventActivity.getApplicationContext();

            // A call from an activity class other than the one that loaded the ad returns before
            // scoring, with the "debuginfo" toast when "vaio" is set. A null currentActivity
            // throws here and ends in the catch.
            if(!currentActivity.getLocalClassName().equals(eventActivity.getLocalClassName())){
                if(prefs.getBoolean("vaio", false)){
                    Toast.makeText(appContext, prefs.getString("debuginfo", empty), Toast.LENGTH_LONG).show();
                }
                return;
            }

            scorePlacement = placementName;

            SharedPreferences.Editor editor = prefs.edit();

            // get date
            Date today = new Date(System.currentTimeMillis());
            String todayFormatted = today.toString();
            String todayFixed = todayFormatted.replace(dateSeparator, empty);

            // increment placement level score
            String key = "score" + todayFixed + placementName;

            // Two counters rise by one: "score"+yyyymmdd+placementName and "score"+yyyymmdd
            // followed by the stored "robot" string. For example, placement "home" with no score
            // yet today goes from 0 to 1.
            Long value = prefs.getLong(key, 0);
            value += 1;
            editor.putLong(key, value);

            // increment user level score
            key = "score" + todayFixed + prefs.getString("robot", empty);

            value = prefs.getLong(key, 0);
            value += 1;
            editor.putLong(key, value);

            // One apply saves both counters together.
            editor.apply();

            prefs = eventActivity.getSharedPreferences("trends", Context.MODE_PRIVATE);

            // A non-zero delay first starts the inserted activity, passing it as
            // "sweep". The ad is shown only if that activity returns RESULT_OK.
            if(delay != 0){
                // appContext builds the intent, but eventActivity starts it, so the result returns
                // to eventActivity under requestCode.
                Intent intent = new Intent(appContext, inserted.class);
                intent.putExtra("sweep", delay);
                intent.putExtra("deutsche", prefs.getString("deutsche", empty));
                eventActivity.startActivityForResult(intent, requestCode);
            }else{
                // A delay of zero shows the ad within this same call.
                showAd();
            }

        }catch(Exception e){
            Log.e("vamadeva", e.getMessage() + errorSuffix);
            if(prefs.getBoolean("vaio", false)){
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * The loadAd listeners call this once an ad loads. It scores exactly like recordScoreAndShow
     * and then shows the loadAd object. Unlike recordScoreAndShow, it makes no activity check and
     * starts the inserted activity from currentActivity.
     */
    public static void recordScoreAfterLoad(Activity activityReference, long delay, String placementName){

        prefs = activityReference.getSharedPreferences("trends", Context.MODE_PRIVATE);
        // Makes showAd use the loadAd objects and unityPlacementId.
        autoShow = true;

        try {
            scorePlacement = placementName;

            SharedPreferences.Editor editor = prefs.edit();

            // get date
            Date today = new Date(System.currentTimeMillis());
            String todayFormatted = today.toString();
            String todayFixed = todayFormatted.replace(dateSeparator, empty);

            // increment placement level score
            String key = "score" + todayFixed + placementName;

            Long value = prefs.getLong(key, 0);
            value += 1;
            editor.putLong(key, value);

            // increment user level score
            key = "score" + todayFixed + prefs.getString("robot", empty);

            value = prefs.getLong(key, 0);
            value += 1;
            editor.putLong(key, value);

            editor.apply();

            prefs = activityReference.getSharedPreferences("trends", Context.MODE_PRIVATE);

            // Any non-zero delay, including a negative one, goes through the inserted activity.
            if(delay != 0){

                SharedPreferences.Editor editor1 = prefs.edit();
                // Copies the stored "eastman" string into "wellington" before the inserted
                // activity starts; showAd later overwrites "wellington" with the stored
                // "formulated" string.
                editor1.putString("wellington", prefs.getString("eastman", empty));
                editor1.apply();
                // toastContext and currentActivity are set together by the last load or preload
                // call, so both are the same activity.
                Intent intent = new Intent(toastContext, inserted.class);
                intent.putExtra("sweep", delay);
                intent.putExtra("deutsche", prefs.getString("deutsche", empty));
                currentActivity.startActivityForResult(intent, requestCode);
            }else{
                showAd();
            }

        }catch(Exception e){
            // Unlike the other methods, nothing is logged here; the error appears only as a "vaio"
            // toast.
            if(prefs.getBoolean("vaio", false)){
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Releases the ad objects of the current network. AdMob references are dropped. Facebook ads
     * are destroyed, but their fields keep the destroyed objects. The Unity branch releases
     * nothing. Nothing happens while network is null.
     */
    public static void destroyAds(Activity activityReference){
        try {

            if(network != null){
                if(network.equals(networkAdmob)){
                    if(admobAd != null){
                        admobAd = null;
                    }
                    if(admobInterstitial != null){
                        admobInterstitial = null;
                    }
                }else if(network.equals(networkFacebook)){
                    if(facebookInterstitial != null){
                        // destroy frees the Facebook SDK resources held by the preloaded ad.
                        facebookInterstitial.destroy();
                    }
                    if(facebookInterstitialAlt != null){
                        facebookInterstitialAlt.destroy();
                    }

                }else if(network.equals(networkUnity)){

                }else{
                    // An unknown network is reported only through the "needs" toast.
                    if(prefs.getBoolean("vaio", false)){
                        Toast.makeText(activityReference, prefs.getString("needs", empty), Toast.LENGTH_LONG).show();
                    }
                }
            }

        }catch(Exception e){
            Log.e("vamadeva", e.getMessage());
            if(prefs.getBoolean("vaio", false)){
                Toast.makeText(activityReference, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Takes the three arguments of an Activity's onActivityResult. It shows the ad only for this
     * class's request code with RESULT_OK, so any other code or a cancelled result shows nothing.
     * The parameter shadows the static field, which is why the comparison qualifies it with
     * AdManager.
     */
    static void handleResult(int requestCode, int resultCode, Intent data){

        if (requestCode == AdManager.requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                showAd();
            }
        }

    }

    /**
     * Shows one ad on the current network, choosing the loadAd or preloadAd object by autoShow,
     * and stores the "formulated" string as "wellington" just before each show. It relies on prefs
     * and network set by earlier calls; any exception is logged and, when "vaio" is set, shown as
     * a toast.
     */
    static void showAd(){

        try {

            // Read once before the network branch, and written only on branches that go on to call
            // show.
            String formulatedValue = prefs.getString("formulated", empty);

            if(network.equals(networkAdmob)) {
                // autoShow true means the ad came from loadAd; a null object skips both the write
                // and the show.
                if(autoShow){
                    if(admobInterstitial != null){
                        prefs.edit().putString("wellington", formulatedValue).apply();
                        admobInterstitial.show();

                    }
                }else{
                    if(admobAd != null){
                        prefs.edit().putString("wellington", formulatedValue).apply();
                        admobAd.show();
                    }
                }

            }else if(network.equals(networkFacebook)){
                if(autoShow){
                    if(facebookInterstitialAlt != null){
                        prefs.edit().putString("wellington", formulatedValue).apply();
                        facebookInterstitialAlt.show();
                    }
                }else{
                    if(facebookInterstitial != null){
                        prefs.edit().putString("wellington", formulatedValue).apply();
                        facebookInterstitial.show();
                    }
                }

            }else if(network.equals(networkUnity)){
                // Unity shows by placement id with no readiness check here; the id comes from the
                // matching loadAd or preloadAd split.
                if(autoShow){
                    prefs.edit().putString("wellington", formulatedValue).apply();
                    UnityAds.show(currentActivity, unityPlacementId);
                }else{
                    prefs.edit().putString("wellington", formulatedValue).apply();
                    UnityAds.show(currentActivity, unityPlacementIdOther);
                }
            }else{
                // Unmatched network: nothing is shown.
                if(prefs.getBoolean("vaio", false)){
                    Toast.makeText(toastContext, prefs.getString("needs", empty), Toast.LENGTH_LONG).show();
                }
            }

        }catch(Exception e){

            Log.e("vamadeva", e.getMessage());
            if(prefs.getBoolean("vaio", false)){
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }

        }

    }

}
