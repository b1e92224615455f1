package app.listeners.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.InputStream;

/**
 * The GIF live wallpaper's settings, kept in the "kosiGifWallpaperSettings" preferences: the GIF,
 * the area it is drawn in, the background colour, speed and scale. Settings saves them (as
 * WallpaperHelper) and KosiTVGifWallpaperService reloads them.
 */
public class GifSettings {

    public static final String PREFS = "kosiGifWallpaperSettings";

    public int backgroundColor = Color.BLACK;
    /** Where the GIF is drawn on the screen. */
    public Rect area = new Rect();
    /** The area used while none is saved: a square half the screen wide, centred. */
    public Rect defaultArea = new Rect();
    public boolean crossfade = true;
    /** Divides the frame delays, so it is never 0. */
    public float speed = 1f;
    public float scale = 1f;
    public Uri uri;
    public boolean looping = true;
    /** Natural size of the previewed GIF. */
    public Rect bounds = new Rect();

    public void reload(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int side = metrics.widthPixels / 2;
        defaultArea.set((metrics.widthPixels - side) / 2, (metrics.heightPixels - side) / 2,
                (metrics.widthPixels + side) / 2, (metrics.heightPixels + side) / 2);

        String saved = prefs.getString("uriGif", null);
        uri = saved != null ? Uri.parse(saved) : null;
        if (prefs.contains("rectDrawingArea_left")) {
            area.set(prefs.getInt("rectDrawingArea_left", 0), prefs.getInt("rectDrawingArea_top", 0),
                    prefs.getInt("rectDrawingArea_right", 0), prefs.getInt("rectDrawingArea_bottom", 0));
        } else {
            area.set(defaultArea);
        }
        backgroundColor = prefs.getInt("backgroundColor", backgroundColor);
        speed = prefs.getFloat("speed", speed);
        scale = prefs.getFloat("scale", scale);
        crossfade = prefs.getBoolean("crossfade", crossfade);
        looping = prefs.getBoolean("looping", looping);
    }

    public void save(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        if (uri != null) editor.putString("uriGif", uri.toString());
        editor.putInt("rectDrawingArea_left", area.left);
        editor.putInt("rectDrawingArea_top", area.top);
        editor.putInt("rectDrawingArea_right", area.right);
        editor.putInt("rectDrawingArea_bottom", area.bottom);
        editor.putInt("backgroundColor", backgroundColor);
        editor.putFloat("speed", speed);
        editor.putFloat("scale", scale);
        editor.putBoolean("crossfade", crossfade);
        editor.putBoolean("looping", looping);
        editor.apply();
    }

    /** Whether the uri can be read (an empty or unreadable uri can't). */
    public boolean applyUri(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in != null && in.read() != -1;
        } catch (Exception e) {
            return false;
        }
    }

    /** The drawable's own size. */
    public Rect wrap(Context context, Drawable drawable) {
        return new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    /** Sets the area to the bounds times scale, centred on a screen of the given size. */
    public void resize(Rect bounds, float scale, int screenWidth, int screenHeight) {
        int width = (int) (bounds.width() * scale);
        int height = (int) (bounds.height() * scale);
        int left = (screenWidth - width) / 2;
        int top = (screenHeight - height) / 2;
        area.set(left, top, left + width, top + height);
    }
}
