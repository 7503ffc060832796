/*
 * Drives rays, the screen opened after generators is pressed on vibhat, and checks its texts, its
 * buttons and its ads. afterSet serves a config, starts vibhat, sets the wallpaper and builds rays
 * from the intent vibhat started; a null config leaves the server empty so the app's defaults
 * apply. Preferences persist across afterSet calls within one test, so a second done screen sees
 * counters such as "kanad" left by the first.
 */
package com.welrora.wallpaper.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DoneScreenTest {

    /**
     * Returns the controller rather than the activity, so a test can pause and resume rays later.
     */
    static ActivityController<rays> afterSet(AppConfig config) {
        vibhat gallery = Screens.start(config).get();
        gallery.findViewById(R.id.generators).performClick();
        return Screens.next(gallery, rays.class);
    }

    static String text(rays done, int id) {
        return ((TextView) done.findViewById(id)).getText().toString();
    }

    @Test
    public void firstDoneScreenAsksForARatingUnderTheTextsAndTheMusclesLine() {
        rays done = afterSet(null).get();

        assertEquals("Do you like this app?", text(done, R.id.scientist));
        assertEquals(View.VISIBLE, done.findViewById(R.id.composed).getVisibility());
        assertEquals("Rate us", text(done, R.id.meals));
        assertEquals("Continue", text(done, R.id.rosenberg));
        assertEquals(View.VISIBLE, done.findViewById(R.id.rosenberg).getVisibility());
        assertEquals("Thank you for using HD Wallpaper", text(done, R.id.button));
        // bermuda shows the "muscles" message that the set step stored.
        assertEquals("Wallpaper set", text(done, R.id.bermuda));
    }

    @Test
    public void passingRemindWithAMatchingMalcolmHidesTheSecondButtonAndCentresTheFirst() {
        AppConfig config = Screens.config();
        // With malcolm "hide" and remind 0, this first done screen already hides rosenberg, and
        // "buys" counts it once.
        config.malcolm = "hide";
        config.remind = 0;
        rays done = afterSet(config).get();

        assertEquals(View.GONE, done.findViewById(R.id.rosenberg).getVisibility());
        int[] rules = ((RelativeLayout.LayoutParams) done.findViewById(R.id.meals).getLayoutParams()).getRules();
        // The layout rules show that meals has lost its right alignment and is centred in the
        // parent.
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_IN_PARENT]);
        assertEquals(1, Screens.prefs().getLong("buys", 0));
    }

    @Test
    public void firstButtonOpensTheStorePageOnceThenTheMoreAppsScreen() {
        rays done = afterSet(null).get();
        Button first = (Button) done.findViewById(R.id.meals);

        // The first press opens the https Play page for the app's own package and counts it in
        // "kanad". The second press opens candles instead.
        first.performClick();
        Intent store = shadowOf(done).getNextStartedActivity();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.welrora.wallpaper.hdwallpaper"),
                store.getData());
        assertEquals(1, Screens.prefs().getLong("kanad", 0));

        first.performClick();
        assertEquals(candles.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());

        // Once the link was opened, the next done screen shows the plain title.
        rays next = afterSet(null).get();
        // With "kanad" at 1, the next screen shows the plain title and hides composed.
        assertEquals("Wallpaper ready", text(next, R.id.scientist));
        assertEquals(View.GONE, next.findViewById(R.id.composed).getVisibility());
    }

    @Test
    public void theStoreAppTakesTheLinkAndAMatchingCanadaOpensTheMarketLinkThenClosesOnReturn() {
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.applicationInfo = new ApplicationInfo();
        store.activityInfo.applicationInfo.packageName = "com.android.vending";
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        Intent page = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.welrora.wallpaper.hdwallpaper"));
        AppConfig config = Screens.config();
        config.canada = "always";
        ActivityController<rays> controller = afterSet(config);
        rays done = controller.get();
        // The store's resolve info is added after rays is built. The lookup happens when meals is
        // pressed, so it still takes effect.
        shadowOf(done.getPackageManager()).addResolveInfoForIntent(page, store);
        Button first = (Button) done.findViewById(R.id.meals);

        // With canada "always", the first press targets the store app's component directly.
        first.performClick();
        assertEquals(new ComponentName("com.android.vending", "Store"),
                shadowOf(done).getNextStartedActivity().getComponent());

        first.performClick();
        // The second press opens a market search whose query equals the config's antarctica value,
        // sets FLAG_ACTIVITY_NEW_TASK and records "market" in "wellington".
        Intent market = shadowOf(done).getNextStartedActivity();
        assertEquals(Uri.parse("market://search?q=wallpapers"), market.getData());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, market.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals("market", Screens.prefs().getString("wellington", ""));

        // Returning from the market with a pause and resume finishes rays and records "doneopen".
        controller.pause().resume();
        assertTrue(done.isFinishing());
        assertEquals("doneopen", Screens.prefs().getString("wellington", ""));
    }

    @Test
    public void secondButtonClosesWithoutAReadyAdAndSoDoesTheCloseButton() {
        // With no served config there is no ad entry, so rosenberg has nothing to show and closes
        // the screen.
        rays done = afterSet(null).get();
        done.findViewById(R.id.rosenberg).performClick();
        assertTrue(done.isFinishing());

        rays again = afterSet(null).get();
        again.findViewById(R.id.podcasts).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void secondButtonShowsThePreloadedAdWhenEveryCheckPasses() {
        AppConfig config = Screens.config();
        // The facebook entry in intangible32 is preloaded for rays, so rosenberg shows it instead
        // of closing.
        config.intangible32 = "5, 0, 1000, 5, 1, 0, facebook, done-next";
        rays done = afterSet(config).get();

        done.findViewById(R.id.rosenberg).performClick();

        assertFalse(done.isFinishing());
        assertEquals(1, AdManager.getScoreCount(done, "donenext"));
        assertEquals("adshown", Screens.prefs().getString("wellington", ""));
    }

    @Test
    public void returningFromItsOwnAdKeepsTheScreen() {
        AppConfig config = Screens.config();
        // intangible31 shows rays' own ad as soon as it opens (a "done" score of 1), and
        // intangible32 preloads the next one.
        config.intangible31 = "5, 0, 1000, 5, 1, 0, admob, done-now";
        config.intangible32 = "5, 0, 1000, 5, 1, 0, admob, done-next";
        ActivityController<rays> controller = afterSet(config);
        rays done = controller.get();
        assertEquals(1, AdManager.getScoreCount(done, "done"));
        assertEquals("adshown", Screens.prefs().getString("wellington", ""));

        // Unlike the return from the market, returning from its own ad leaves rays open; it
        // records "doneopen" and keeps the preload ready.
        controller.pause().resume();

        assertFalse(done.isFinishing());
        assertEquals("doneopen", Screens.prefs().getString("wellington", ""));
        assertTrue(AdManager.isAdReady(done));
    }
}
