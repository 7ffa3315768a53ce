// Stand-in, test classpath only: an empty android.app.wallpaper.WallpaperDescription (an SDK 36
// class), which Robolectric 4.18.1's wallpaper shadow names but the SDK 35 jar lacks.
package android.app.wallpaper;

/**
 * Empty, unlike Android's class.
 */
public class WallpaperDescription {
}
