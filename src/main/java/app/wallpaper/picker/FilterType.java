package app.wallpaper.picker;

/**
 * The editor's effect filters; BLEND_ALPHA lays the effect image over the background.
 */
public enum FilterType {
    BLEND_ALPHA
}
