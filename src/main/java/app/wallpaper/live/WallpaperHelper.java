package app.wallpaper.live;

import app.listeners.settings.GifSettings;

/**
 * The Settings screen's name for the GIF wallpaper settings (one model, GifSettings): what it
 * saves is what KosiTVGifWallpaperService reloads.
 */
public class WallpaperHelper extends GifSettings {
}
