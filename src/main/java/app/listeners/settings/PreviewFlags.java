package app.listeners.settings;

/**
 * Set while a preview engine of the GIF wallpaper is alive: its touches edit the drawing area,
 * which is saved when the preview ends.
 */
public class PreviewFlags {
    public static boolean inPreview;
}
