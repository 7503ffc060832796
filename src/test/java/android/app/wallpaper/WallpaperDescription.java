/*
 * Stand-in for a host class: Robolectric 4.18.1's ShadowWallpaperManager names this API 36 type,
 * which the SDK 35 android-all lacks, so no WallpaperManager call could run without it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
