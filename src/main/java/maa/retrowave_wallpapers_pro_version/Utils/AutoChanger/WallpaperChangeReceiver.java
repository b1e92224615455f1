package maa.retrowave_wallpapers_pro_version.Utils.AutoChanger;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import app.wallpaper.model.WallpaperItem;
import app.wallpaper.picker.PreferenceListStore;

/**
 * The auto changer's alarm: sets the next saved favourite wallpaper, in saved order and round
 * again after the last, or says that none is saved.
 */
public class WallpaperChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ArrayList<WallpaperItem> favourites = new PreferenceListStore(context).loadList("fav", WallpaperItem.class);
        if (favourites.isEmpty()) {
            Toast.makeText(context, "No favourite wallpapers saved", Toast.LENGTH_SHORT).show();
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("autoChanger", Context.MODE_PRIVATE);
        int next = prefs.getInt("next", 0) % favourites.size();
        prefs.edit().putInt("next", next + 1).apply();
        String url = favourites.get(next).url;

        // The image is downloaded off the main thread; the broadcast stays alive until it is set.
        PendingResult result = goAsync();
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                WallpaperManager.getInstance(context).setBitmap(BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                Log.e("WallpaperChangeReceiver", "Could not set " + url, e);
            }
            result.finish();
        }).start();
    }
}
