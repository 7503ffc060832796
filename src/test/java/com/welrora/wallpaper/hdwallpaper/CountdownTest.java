/*
 * Follows an ad entry with a 2000 ms delay from candles through the countdown screen, inserted,
 * and back. inserted is started for a result, so the test builds it from the started intent and
 * delivers its result to candles by hand. Advancing the main looper by 1900 ms and then by 100 ms
 * shows that the screen finishes at the configured delay and no earlier.
 */
package com.welrora.wallpaper.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CountdownTest {

    @Test
    public void aDelayedAdWaitsForTheCountdownWhoseResultShowsIt() {
        AppConfig config = Screens.config();
        config.intangible41 = "5, 0, 1000, 5, 1, 2000, admob, more-later";
        candles more = Screens.open(candles.class, config, 2);
        ShadowActivity.IntentForResult started = shadowOf(more).getNextStartedActivityForResult();
        assertEquals(inserted.class.getName(), started.intent.getComponent().getClassName());
        // The result must come back with request code 7001. While it waits, "wellington" holds
        // "countdown".
        assertEquals(7001, started.requestCode);
        assertEquals("countdown", Screens.prefs().getString("wellington", ""));

        inserted countdown = Robolectric.buildActivity(inserted.class, started.intent).setup().get();
        ViewGroup content = (ViewGroup) countdown.findViewById(android.R.id.content);
        // The label is the first child of the code-built RelativeLayout and shows the default
        // "deutsche" text.
        assertEquals("Ad starts in a moment",
                ((TextView) ((RelativeLayout) content.getChildAt(0)).getChildAt(0)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(countdown.isFinishing());
        // The last 100 ms reach the 2000 ms delay, and only then does the screen finish with
        // RESULT_OK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(countdown.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(countdown).getResultCode());
        Intent result = shadowOf(countdown).getResultIntent();
        assertTrue(result.hasExtra("result"));

        // Delivering the result to candles shows the ad and moves "wellington" to "adshown".
        shadowOf(more).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertEquals("adshown", Screens.prefs().getString("wellington", ""));
    }
}
