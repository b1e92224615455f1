/*
 * Runs as an AsyncTask. doInBackground streams the chosen content into the GIF file in 8 KB
 * chunks. onPostExecute runs on the main thread and either shows a toast on failure or opens the
 * system live-wallpaper screen with GIFWallpaperService preselected. The activity is held strongly
 * for the whole life of the task.
 */
package app.wallpaper.picker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import data.storage.gif.files.GifFileLocator;
import maa.retrowave_wallpapers_pro_version.Services.GIFWallpaperService;

/**
 * Makes the GIF at the given Uri the GIF live wallpaper: copies it to the file GIFWallpaperService
 * plays (GifFileLocator), then asks for the live-wallpaper chooser for that service.
 */
@SuppressLint("StaticFieldLeak")
public class SetAsWallpaperTask extends AsyncTask<Uri, Void, Boolean> {
    /**
     * The activity sees this request code in onActivityResult when the chooser returns.
     */
    public static final int SET_LIVE_WALL_REQUEST = 553;
    public final Activity activity;

    public SetAsWallpaperTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Boolean doInBackground(Uri... uris) {
        // Only the first Uri is used. If the resolver returns a null stream, the read throws a
        // NullPointerException, which is caught below as a RuntimeException and reported as false.
        try (InputStream in = activity.getContentResolver().openInputStream(uris[0]);
             OutputStream out = new FileOutputStream(GifFileLocator.getGifFile(activity))) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onPostExecute(Boolean copied) {
        if (!copied) {
            Toast.makeText(activity, "Could not read the GIF", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(activity, GIFWallpaperService.class));
        try {
            // Devices without a live-wallpaper picker throw ActivityNotFoundException, which
            // becomes a toast instead of a crash.
            activity.startActivityForResult(intent, SET_LIVE_WALL_REQUEST);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "Sorry your device does not support Live Wallpaper", Toast.LENGTH_SHORT).show();
        }
    }
}
