/*
 * Reads the folder listing once in the constructor, sorted by file name. Typefaces are created
 * only when first asked for and are then cached in a map keyed by file name.
 */
package app.wallpaper.picker;

import android.content.res.Resources;
import android.graphics.Typeface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the font files under assets/fonts and hands out their typefaces, each made once.
 */
public class FontProvider {

    public final Resources resources;
    public final List<String> fontNames = new ArrayList<>();
    public final Map<String, Typeface> typefaces = new HashMap<>();

    public FontProvider(Resources resources) {
        this.resources = resources;
        // If the listing fails, the stack trace is printed and fontNames stays empty.
        try {
            String[] files = resources.getAssets().list("fonts");
            if (files != null) {
                Arrays.sort(files);
                fontNames.addAll(Arrays.asList(files));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Typeface getTypeface(String name) {
        Typeface typeface = typefaces.get(name);
        // A cache miss creates and stores the typeface, so later calls with the same name reuse
        // one object.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(resources.getAssets(), "fonts/" + name);
            typefaces.put(name, typeface);
        }
        return typeface;
    }
}
