/*
 * Reaches candles the way a user does: set a wallpaper, then press meals on rays twice. The first
 * press opens the store page, which open() discards; the second opens candles. The tests check
 * candles' labels, black background, eight app tiles and close button, its share menu item, and
 * its own ad chain, which a served unity entry drives directly.
 */
package com.welrora.wallpaper.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

    static candles open(AppConfig config) {
        rays done = DoneScreenTest.afterSet(config).get();
        done.findViewById(R.id.meals).performClick();
        shadowOf(done).getNextStartedActivity();
        done.findViewById(R.id.meals).performClick();
        return Screens.next(done, candles.class).get();
    }

    @Test
    public void eightTilesOpenTheirAppsOnABlackScreenThatCloses() {
        candles more = open(null);

        int[] labels = {R.id.companion, R.id.identity, R.id.modes, R.id.sankalpa, R.id.welch, R.id.transistor,
                R.id.federated, R.id.dominance};
        for (int label : labels) {
            assertEquals("Open", ((TextView) more.findViewById(label)).getText().toString());
        }
        assertEquals("More apps", ((TextView) more.findViewById(R.id.ally)).getText().toString());
        assertEquals("Nature", ((TextView) more.findViewById(R.id.simplicity)).getText().toString());
        assertEquals(Color.BLACK, ((ColorDrawable) more.findViewById(R.id.mainLL).getBackground()).getColor());

        int[] tiles = {R.id.bass, R.id.side, R.id.tiffany, R.id.serials, R.id.pressures, R.id.mormon,
                R.id.headlights, R.id.elegant};
        String[] apps = {"wallpapers", "nature", "cars", "space", "flowers", "beach", "city", "animals"};
        // The tiles, in layout order, open the Play pages of the eight app names listed above, in
        // the same order.
        for (int i = 0; i < tiles.length; i++) {
            more.findViewById(tiles[i]).performClick();
            assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.more." + apps[i]),
                    shadowOf(more).getNextStartedActivity().getData());
        }

        // phenotype is the close button and finishes candles.
        more.findViewById(R.id.phenotype).performClick();
        assertTrue(more.isFinishing());
    }

    @Test
    public void itsAdChainLoadsAndShowsTheCrackerAd() {
        AppConfig config = Screens.config();
        // A unity entry in intangible41, served as version 2, gives one show and one grab when
        // candles opens.
        config.intangible41 = "5, 0, 1000, 5, 1, 0, unity, game#more-now";
        candles more = Screens.open(candles.class, config, 2);

        assertEquals(1, AdManager.getScoreCount(more, "more"));
        assertEquals(1, AdManager.getGrabCount(more, "more"));
    }

    @Test
    public void theShareItemSendsTheShareTextWithThePackageName() {
        candles more = open(null);

        // The share item sends plain text holding the app's own Play link.
        shadowOf(more).clickMenuItem(R.id.action_share);

        Intent send = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.welrora.wallpaper.hdwallpaper",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
