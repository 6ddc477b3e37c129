package android.app.wallpaper;

/**
 * Stands in for Android 16's WallpaperDescription, which Robolectric 4.18.1's
 * ShadowWallpaperManager names and android-all 15 lacks; empty, only so that the shadow loads.
 */
public class WallpaperDescription {}
