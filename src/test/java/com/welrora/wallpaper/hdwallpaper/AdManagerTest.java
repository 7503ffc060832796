/*
 * Checks AdSettings parsing and AdManager's show, preload, count and cap rules by driving the
 * app's real screens under Robolectric. Each scenario serves a config from Screens.config() with
 * one ad entry and then opens a screen, using a fresh version number so the start stores and
 * applies it. Preferences persist for the whole test method, so score and grab counts add up
 * across the passes of a loop. The last test runs in debug with an unknown network and checks that
 * it produces a toast rather than a crash.
 */
package com.welrora.wallpaper.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    /**
     * Puts the ad entry in intangible41 when that name is given and in intangible32 for any other
     * name. The tests use intangible41 for candles' own ad and intangible32 for the ad preloaded
     * on rays.
     */
    private static AppConfig config(String field, String entry) {
        AppConfig config = Screens.config();
        if (field.equals("intangible41")) {
            config.intangible41 = entry;
        } else {
            config.intangible32 = entry;
        }
        return config;
    }

    @Test
    public void settingsParseTheEightFieldsOfAnEntry() {
        // Spaces inside a field are dropped, so "1 500" becomes 1500 and "ca app#unit" becomes
        // "caapp#unit", and the network is lower-cased. The 0 in the fifth place is expected back
        // as an interval of 1.
        AdSettings settings = new AdSettings("2, 3, 5, 1, 0, 1 500, AdMob, ca app#unit");

        assertEquals(2, settings.offset);
        assertEquals(3, settings.threshold);
        assertEquals(5, settings.maxImpressions);
        assertEquals(1, settings.frequency);
        assertEquals(1, settings.interval);
        assertEquals(1500, settings.delay);
        assertEquals("admob", settings.network);
        assertEquals("caapp#unit", settings.placementId);
    }

    @Test
    public void aMalformedEntryGivesZeros() {
        // The cases are an empty entry, one with only seven fields, and entries with a word or a
        // blank where a number belongs. Each must leave every number at zero and both strings
        // empty.
        String[] entries = {"", "2, 3, 5, 1, 4, 0, admob", "2, x, 5, 1, 4, 0, admob, unit",
                "2, 3, 5, often, 4, 0, admob, unit", "2, 3, 5, 1, , 0, admob, unit", "2, 3, 5, 1, 4, soon, admob, unit"};
        for (String entry : entries) {
            AdSettings settings = new AdSettings(entry);
            assertEquals(entry, 0, settings.offset + settings.threshold + settings.maxImpressions
                    + settings.frequency + settings.interval + settings.delay);
            assertEquals(entry, "", settings.network + settings.placementId);
        }
    }

    @Test
    public void shouldShowAdCountsEveryRequestAndAnswersPastTheThresholdEveryIntervalUnderTheSlotCap() {
        // The value stored under "enabled" plus the key is compared with the cap passed as the
        // last argument, 5L. A value of 3 is under the cap, so only the threshold and the interval
        // decide.
        vibhat gallery = Screens.start(null).get();
        Screens.prefs().edit().putLong("enabledslot", 3).apply();

        StringBuilder answers = new StringBuilder();
        // With threshold 3 and interval 2, requests 1 to 3 answer no and request 4, the first past
        // the threshold, answers yes. After that every second request (6 and 8) answers yes, which
        // gives "nnnynyny".
        for (int request = 1; request <= 8; request++) {
            answers.append(AdManager.shouldShowAd(gallery, "slot", 3L, 2L, 5L) ? 'y' : 'n');
        }
        assertEquals("nnnynyny", answers.toString());
        // "matching" plus the key counts every request, including the five that answered no.
        assertEquals(8, Screens.prefs().getLong("matchingslot", 0));

        // Once the slot value equals the cap of 5, request 9 answers no, even though it is past
        // the threshold and the interval is 1.
        Screens.prefs().edit().putLong("enabledslot", 5).apply();
        assertFalse(AdManager.shouldShowAd(gallery, "slot", 3L, 1L, 5L));
    }

    @Test
    public void loadAdShowsTheAdOnceLoadedAndCountsTodaysScoreOnEachNetwork() {
        String[] entries = {"admob, unit", "facebook, unit", "unity, game#load-now"};
        for (int i = 0; i < entries.length; i++) {
            // Versions 10, 11 and 12 each differ from the stored one, so every pass applies its
            // own entry. The sixth field is 0, so the ad shows without a countdown and
            // "wellington" ends at "adshown".
            candles more = Screens.open(candles.class, config("intangible41", "5, 0, 1000, 5, 1, 0, " + entries[i]), 10 + i);

            assertEquals(entries[i], i + 1, AdManager.getScoreCount(more, "more"));
            assertEquals(entries[i], i + 1, AdManager.getScoreCount(more, "user"));
            assertEquals(entries[i], "adshown", Screens.prefs().getString("wellington", ""));
        }
    }

    @Test
    public void preloadedAdsAreReadyForTheirScreenShownAndDestroyedOnEachNetwork() {
        String[] entries = {"admob, unit", "facebook, unit", "unity, game#next-preload"};
        for (int i = 0; i < entries.length; i++) {
            AppConfig config = config("intangible32", "5, 0, 1000, 5, 1, 0, " + entries[i]);
            // The new version per pass makes rays preload the intangible32 entry under the key
            // "donenext".
            rays done = Screens.open(rays.class, config, 10 + i);
            assertEquals("donenext", AdManager.preloadPlacementKey);
            assertTrue(entries[i], AdManager.isAdReady(done));
            // A candles screen that is only built, not set up, must not report the ad as ready,
            // because readiness belongs to the screen the ad was preloaded for.
            assertFalse(entries[i], AdManager.isAdReady(Robolectric.buildActivity(candles.class).get()));

            // Pressing rosenberg shows the preloaded ad. The "donenext" score keeps the counts of
            // earlier passes, hence i + 1.
            done.findViewById(R.id.rosenberg).performClick();
            assertEquals(entries[i], i + 1, AdManager.getScoreCount(done, "donenext"));
            assertEquals(entries[i], "adshown", Screens.prefs().getString("wellington", ""));
            // Of the stand-ins only Unity's finishes on its own, which its listener counts as a grab.
            assertEquals(entries[i], entries[i].startsWith("unity") ? 1 : 0, AdManager.getGrabCount(done, "donenext"));

            rays next = Robolectric.buildActivity(rays.class).setup().get();
            Screens.idle();
            // After destroyAds on a fresh rays, only the unity pass is expected to still report a
            // ready ad.
            AdManager.destroyAds(next);
            assertEquals(entries[i], entries[i].startsWith("unity"), AdManager.isAdReady(next));
        }
    }

    @Test
    public void todaysScoreAndGrabsStopTheChainsAtTheirCaps() {
        // A first field of 1 caps today's score. After one show, opening a second candles leaves
        // the count at 1.
        candles more = Screens.open(candles.class, config("intangible41", "1, 0, 1000, 5, 1, 0, admob, unit"), 10);
        assertEquals(1, AdManager.getScoreCount(more, "more"));
        Robolectric.buildActivity(candles.class).setup();
        Screens.idle();
        assertEquals(1, AdManager.getScoreCount(more, "more"));

        // Version 11 raises the first field to 5, so one unity show gets through: the score
        // becomes 2 and the grab count 1. Its fourth field of 1 then caps grabs, so version 12
        // adds no show.
        Screens.open(candles.class, config("intangible41", "5, 0, 1000, 1, 1, 0, unity, game#caps"), 11);
        assertEquals(2, AdManager.getScoreCount(more, "more"));
        assertEquals(1, AdManager.getGrabCount(more, "more"));
        Screens.open(candles.class, config("intangible41", "5, 0, 1000, 1, 1, 0, unity, game#caps-again"), 12);
        assertEquals(2, AdManager.getScoreCount(more, "more"));
    }

    @Test
    public void inDebugAnUnknownNetworkToastsBeforeAnyRecordedShowInsteadOfCrashing() throws Exception {
        // appContext is a private static field, so reflection is needed to set it to null before
        // this start.
        Field appContext = AdManager.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, null);
        AppConfig config = Screens.config();
        // In debug, intangible31's delay of 1000 sends rays' own ad through the countdown, and
        // intangible32 names a network, "none", that is not one of admob, facebook or unity.
        config.arkansas = "debug";
        config.intangible31 = "5, 0, 1000, 5, 1, 1000, admob, unit";
        config.intangible32 = "5, 0, 1000, 5, 1, 0, none, unit";

        rays done = Screens.open(rays.class, config, 13);
        // The show is counted when rays opens, before the countdown's result comes back.
        assertEquals(1, AdManager.getScoreCount(done, "done"));
        // The countdown's OK result is handed back by hand, and the toast that follows carries
        // whatever text is stored under "needs".
        Intent countdown = shadowOf(done).getNextStartedActivityForResult().intent;
        shadowOf(done).receiveResult(countdown, Activity.RESULT_OK, new Intent());
        assertEquals(Screens.prefs().getString("needs", "?"), ShadowToast.getTextOfLatestToast());
        // Pressing rosenberg while the preload uses the unknown network closes the screen and
        // toasts the same text again, with no exception.
        done.findViewById(R.id.rosenberg).performClick();
        assertTrue(done.isFinishing());
        assertEquals(Screens.prefs().getString("needs", "?"), ShadowToast.getTextOfLatestToast());
    }
}
