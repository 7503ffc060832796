package com.welrora.wallpaper.hdwallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.firebase.database.FirebaseDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test helper: the server's config, the app's start and the screens that follow it. */
final class Screens {

    /** Where vibhat keeps its remote config: "turks" + "glowing" in res/raw/soldiers. */
    static final String SERVER_PATH = "configs/hdwallpaper";

    private Screens() {
    }

    /** A config like the default one, with a version of its own, ready to change and serve. */
    static AppConfig config() {
        AppConfig config = new AppConfig();
        config.jayin = 100;
        config.could = 10;
        config.multicast = 20;
        config.remind = 4;
        config.malcolm = "none";
        config.canada = "none";
        config.antarctica = "wallpapers";
        config.arkansas = "release";
        return config;
    }

    /** Puts the config on the server under the given version; null leaves the server empty. */
    static void serve(AppConfig config, long version) {
        VersionedConfig data = null;
        if (config != null) {
            data = new VersionedConfig();
            data.renting = config;
            data.tribute = version;
        }
        FirebaseDatabase.getInstance().getReference(SERVER_PATH).setValue(data);
    }

    static ActivityController<vibhat> start(AppConfig served) {
        return start(served, 2);
    }

    /** Starts the app with the config served under the given version. */
    static ActivityController<vibhat> start(AppConfig served, long version) {
        serve(served, version);
        ActivityController<vibhat> gallery = Robolectric.buildActivity(vibhat.class).setup();
        idle();
        return gallery;
    }

    /** Starts the app on the served config, then opens the given screen straight away. */
    static <T extends Activity> T open(Class<T> screen, AppConfig served, long version) {
        start(served, version);
        T activity = Robolectric.buildActivity(screen).setup().get();
        idle();
        return activity;
    }

    /** Opens the screen that the activity started last, as the system would. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        idle();
        return screen;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("trends", Context.MODE_PRIVATE);
    }
}
