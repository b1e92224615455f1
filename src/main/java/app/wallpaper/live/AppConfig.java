package app.wallpaper.live;

/**
 * When true, Settings only saves the GIF wallpaper settings and closes, without opening the
 * live-wallpaper chooser.
 */
public class AppConfig {
    public static boolean skipWallpaperChooser = false;
}
