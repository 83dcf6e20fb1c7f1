// Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class, which SDK 35 lacks:
// without it WallpaperManager cannot load under SDK 35. Nothing uses it.
package android.app.wallpaper;

/**
 * Has no members; loading needs only this exact package and class name.
 */
public final class WallpaperDescription {
}
