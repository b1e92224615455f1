/*
 * Holds two fixed sets of six image addresses each; the arrays are public and not final, so a
 * caller can swap or edit them in place.
 */
package app.wallpaper.picker;

/**
 * The background sheet's two preset sets: image URLs of the gradient and the retrowave backgrounds.
 */
public class BackgroundPresets {
    /**
     * Six gradient entries, in the order they are listed here.
     */
    public String[] gradients = {
            "https://images.example/presets/gradient1.jpg",
            "https://images.example/presets/gradient2.jpg",
            "https://images.example/presets/gradient3.jpg",
            "https://images.example/presets/gradient4.jpg",
            "https://images.example/presets/gradient5.jpg",
            "https://images.example/presets/gradient6.jpg"};
    /**
     * Also six entries, the same count as gradients.
     */
    public String[] retrowaves = {
            "https://images.example/presets/retrowave1.jpg",
            "https://images.example/presets/retrowave2.jpg",
            "https://images.example/presets/retrowave3.jpg",
            "https://images.example/presets/retrowave4.jpg",
            "https://images.example/presets/retrowave5.jpg",
            "https://images.example/presets/retrowave6.jpg"};
}
