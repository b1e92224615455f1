package android.app.wallpaper;

/**
 * The host's part: Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class in its
 * method signatures, which android-all 35 lacks, so WallpaperManager can't load in a test without
 * it. Nothing calls it at sdk 35; the type only has to resolve.
 */
public final class WallpaperDescription {
}
