/*
 * Exercises vibhat's gallery: the preferences it writes on first start, its preview, and the set,
 * download and share actions. It also checks the ad shown among the thumbnails. Native graphics
 * give decoded bitmaps real pixels, so the tests compare the first pixel of an image against RED
 * or BLUE. The preview is decoded off the main thread, so preview() polls for it. Download and
 * share first request WRITE_EXTERNAL_STORAGE, and grant() answers that request the way the system
 * would.
 */
package com.welrora.wallpaper.hdwallpaper;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    /**
     * RED is the first pixel expected for item 0, the wall_red image, and BLUE the first pixel for
     * item 2.
     */
    static final int RED = Color.rgb(198, 40, 40);
    static final int BLUE = Color.rgb(21, 101, 192);

    @Test
    public void startFillsThePreferencesAndShowsTheThumbnailsAndTheSelectedImage() throws Exception {
        vibhat gallery = Screens.start(null).get();

        SharedPreferences prefs = Screens.prefs();
        assertEquals("100", prefs.getString("streets", ""));
        assertEquals("Ad starts in a moment", prefs.getString("deutsche", ""));
        assertTrue(prefs.getBoolean("tones", false));
        assertFalse(prefs.getBoolean("vaio", true));
        assertEquals(1, prefs.getLong("border", 0));
        // "mana" holds a key suffix, and the slot stored under "enabled" plus that suffix must lie
        // between 1 and 100.
        long slot = prefs.getLong("enabled" + prefs.getString("mana", ""), 0);
        assertTrue(slot >= 1 && slot <= 100);
        assertEquals(3, ((Gallery) gallery.findViewById(R.id.mack)).getAdapter().getCount());
        assertEquals(RED, preview(gallery, RED));
    }

    @Test
    public void selectingAnotherItemDecodesItIntoThePreview() throws Exception {
        vibhat gallery = Screens.start(null).get();
        preview(gallery, RED);

        ((Gallery) gallery.findViewById(R.id.mack)).setSelection(2);

        assertEquals(BLUE, preview(gallery, BLUE));
    }

    @Test
    public void setMakesTheSelectedImageTheWallpaperAndOpensTheDoneScreen() {
        vibhat gallery = Screens.start(null).get();

        gallery.findViewById(R.id.generators).performClick();

        // The WallpaperManager shadow keeps the bitmap set for FLAG_SYSTEM, and its red pixel
        // shows that the selected image was used.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(RED, wallpaper.getPixel(0, 0));
        SharedPreferences prefs = Screens.prefs();
        assertEquals("Wallpaper set", prefs.getString("muscles", ""));
        // "mage" and "mitchell" each count this one set.
        assertEquals(1, prefs.getLong("mage", 0));
        assertEquals(1, prefs.getLong("mitchell", 0));
        assertEquals(rays.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void downloadAsksForStorageThenCopiesTheImageIntoDownloadsAndRegistersIt() throws Exception {
        vibhat gallery = Screens.start(null).get();

        gallery.findViewById(R.id.tirthankara).performClick();
        // The first press only requests the permission; the copy happens once grant() delivers the
        // result.
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(gallery).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(gallery).getNextStartedActivity().getAction());
        grant(gallery);

        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "wallpaper_wall_red.png");
        byte[] image = bytes(gallery.getResources().openRawResource(R.drawable.wall_red));
        // A byte-for-byte match with the raw resource shows the file is a copy of it, not a
        // re-encoded bitmap.
        assertArrayEquals(image, Files.readAllBytes(file.toPath()));
        ContentValues values = shadowOf(gallery.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(file.getAbsolutePath(), values.getAsString(MediaStore.MediaColumns.DATA));
        assertEquals("image/*", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        SharedPreferences prefs = Screens.prefs();
        assertEquals("Saved to Downloads: wallpaper_wall_red.png", prefs.getString("muscles", ""));
        assertEquals(1, prefs.getLong("passenger", 0));
        assertEquals(rays.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());

        // Granted now, a second download goes straight on and replaces the file.
        gallery.findViewById(R.id.tirthankara).performClick();
        // The file still matches after being overwritten, and "select" has counted both downloads.
        assertArrayEquals(image, Files.readAllBytes(file.toPath()));
        assertEquals(2, prefs.getLong("select", 0));
    }

    @Test
    public void shareAsksForStorageThenOffersAPngThroughTheFileProvider() throws Exception {
        vibhat gallery = Screens.start(null).get();

        // Share asks for the same permission first, and the chooser only follows the grant.
        gallery.findViewById(R.id.targeted).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(gallery).getNextStartedActivity().getAction());
        grant(gallery);

        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share wallpaper via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI uses the package name as its authority, and reading it through the
        // content resolver decodes to the red image.
        assertEquals("com.welrora.wallpaper.hdwallpaper", image.getAuthority());
        Bitmap shared = BitmapFactory.decodeStream(gallery.getContentResolver().openInputStream(image));
        assertEquals(RED, shared.getPixel(0, 0));
    }

    @Test
    public void thumbnailsShowThePreloadedAdAfterCouldPlusFiveThenEveryMulticastOnceResumed() {
        AppConfig config = Screens.config();
        // could 0 and multicast 3 make the thumbnail ad due early and then every few builds, and
        // the intangible22 entry gives the gallery an ad to preload.
        config.could = 0;
        config.multicast = 3;
        config.intangible22 = "5, 0, 1000, 5, 1, 0, admob, gallery-unit";
        ActivityController<vibhat> controller = Screens.start(config);
        vibhat gallery = controller.get();
        Gallery thumbnails = (Gallery) gallery.findViewById(R.id.mack);
        BaseAdapter adapter = (BaseAdapter) thumbnails.getAdapter();
        // "schmidt" holds the placement key under which the gallery's shows are counted.
        String browse = Screens.prefs().getString("schmidt", "");

        // Builds thumbnail views at most six times and stops at the first recorded show, so the
        // test allows the show to land anywhere up to the sixth build.
        for (int built = 0; built < 6 && AdManager.getScoreCount(gallery, browse) == 0; built++) {
            adapter.getView(0, null, thumbnails);
        }
        assertEquals(1, AdManager.getScoreCount(gallery, browse));
        assertEquals("adshown", Screens.prefs().getString("wellington", ""));

        // The second resume preloads the next ad; it shows on the fourth thumbnail after that.
        controller.pause().resume();
        // Idling lets the preload started by the second resume finish before the builds are
        // counted.
        Screens.idle();
        for (int built = 0; built < 3; built++) {
            adapter.getView(1, null, thumbnails);
        }
        // Three builds after the resume, with multicast 3, are not enough to show the ad again.
        assertEquals(1, AdManager.getScoreCount(gallery, browse));
        adapter.getView(2, null, thumbnails);
        assertEquals(2, AdManager.getScoreCount(gallery, browse));
    }

    private static void grant(vibhat gallery) {
        // Robolectric records the grant but does not call the activity back, so
        // onRequestPermissionsResult is called directly with request code 0.
        shadowOf(gallery.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        gallery.onRequestPermissionsResult(0, new String[] {WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
    }

    /** The preview's colour once the background decode has shown the expected one, or after 5 s. */
    private static int preview(vibhat gallery, int expected) throws InterruptedException {
        ImageView view = (ImageView) gallery.findViewById(R.id.knowingly);
        int color = 0;
        // Polls up to 500 times, 10 ms apart. The sleep gives the background decode time to run,
        // and idle() runs the update it posts to the main thread. The colour stays 0 if the
        // preview never holds a BitmapDrawable.
        for (int tries = 0; tries < 500 && color != expected; tries++) {
            Thread.sleep(10);
            Screens.idle();
            if (view.getDrawable() instanceof BitmapDrawable) {
                color = ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
            }
        }
        return color;
    }

    private static byte[] bytes(InputStream in) throws Exception {
        // try-with-resources closes the resource stream once it has been read.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }
}
