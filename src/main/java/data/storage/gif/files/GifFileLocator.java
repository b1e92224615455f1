package data.storage.gif.files;

import android.content.Context;

import java.io.File;

/**
 * Where the current GIF live wallpaper lives: one file in the app's private files folder, written
 * by SetAsWallpaperTask and played by GIFWallpaperService.
 */
public class GifFileLocator {

    public static File getGifFile(Context context) {
        return new File(context.getFilesDir(), "currentlivewall.gif");
    }
}
