/*
 * Checks how vibhat reconciles the local config, kept as JSON under "milk" with its version under
 * "designs", against the versioned config at SERVER_PATH. With an empty server the app uploads its
 * defaults. A served version equal to the local one, or 999, keeps the local config, and any other
 * version replaces it. read() fetches the server copy once for comparison.
 */
package com.welrora.wallpaper.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @Test
    public void firstStartWithAnEmptyServerWritesTheDefaultsThereAndAppliesThem() {
        Screens.start(null);

        SharedPreferences prefs = Screens.prefs();
        assertEquals(100, prefs.getLong("designs", 0));
        // The stored JSON parses back into an AppConfig, and jayin 100 matches the default
        // version.
        AppConfig local = new Gson().fromJson(prefs.getString("milk", ""), AppConfig.class);
        assertEquals(100, local.jayin);
        VersionedConfig server = read();
        assertNotNull(server);
        assertEquals(100, server.tribute);
        // Identical Gson output shows the uploaded copy has the same fields as the local one.
        assertEquals(new Gson().toJson(local), new Gson().toJson(server.renting));
        assertTrue(prefs.getBoolean("tones", false));
        assertFalse(prefs.getBoolean("vaio", true));
    }

    @Test
    public void theSameVersionOr999KeepsTheLocalConfig() {
        AppConfig debug = Screens.config();
        debug.arkansas = "debug";
        // Preferences persist across both passes. Version 100 equals the local version and 999 is
        // kept out, so "designs" stays 100 and the served debug config is not applied.
        for (long version : new long[] {100, 999}) {
            Screens.start(debug, version);

            assertEquals(100, Screens.prefs().getLong("designs", 0));
            assertFalse(Screens.prefs().getBoolean("vaio", true));
        }
    }

    @Test
    public void anotherVersionIsStoredAndApplied() {
        AppConfig served = Screens.config();
        served.arkansas = "debug";
        served.jayin = 0;
        // Version 2 differs from the local 100, so the served config is stored exactly as served.
        Screens.start(served);

        SharedPreferences prefs = Screens.prefs();
        assertEquals(2, prefs.getLong("designs", 0));
        assertEquals(new Gson().toJson(served), prefs.getString("milk", ""));
        // This served config sets vaio true and tones false, the reverse of the defaults.
        assertTrue(prefs.getBoolean("vaio", false));
        assertFalse(prefs.getBoolean("tones", true));
    }

    private static VersionedConfig read() {
        // A one-element array lets the anonymous listener hand its value back. If onCancelled runs
        // instead, the result stays null.
        final VersionedConfig[] found = new VersionedConfig[1];
        FirebaseDatabase.getInstance().getReference(Screens.SERVER_PATH)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    public void onDataChange(DataSnapshot snapshot) {
                        found[0] = snapshot.getValue(VersionedConfig.class);
                    }

                    public void onCancelled(DatabaseError error) {
                    }
                });
        // Idling the main looper lets the listener run before found[0] is read.
        Screens.idle();
        return found[0];
    }
}
