package android.app.wallpaper;

/**
 * Host's part: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 (SDK 36) class in
 * its method signatures, but the SDK 35 android-all the tests run on lacks it, so WallpaperManager
 * could not even load. This empty class only lets the shadow's signatures resolve.
 */
public final class WallpaperDescription {
}
