/*
 * Each item becomes a Gson JSON string, the strings are joined with a fixed separator into one
 * preference value, and loading splits that value and parses each piece back. Save methods check
 * the key, then go through putStrings, and load methods go through getStrings. WallpaperItem and
 * GifItem lists share this format, so only the key tells them apart.
 */
package app.wallpaper.picker;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.wallpaper.model.GifItem;
import app.wallpaper.model.WallpaperItem;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A class for saving and loading lists with SharedPreferences. Uses Gson.
 */
public class PreferenceListStore {
    public SharedPreferences mSharedPreferences;

    /**
     * Uses the default shared preferences.
     */
    public PreferenceListStore(Context context) {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * A missing key reads as the empty default and yields an empty list.
     */
    public ArrayList<WallpaperItem> loadList(String key, Class<WallpaperItem> itemClass) {
        Gson gson = new Gson();
        ArrayList<String> strings = getStrings(key);
        ArrayList<WallpaperItem> out = new ArrayList<>();
        for (String string : strings) {
            out.add(gson.fromJson(string, itemClass));
        }

        return out;
    }

    public void requireKey(String key) {
        if (key == null) {
            // throw null raises a NullPointerException, so a null key fails before anything is
            // written.
            throw null;
        }

    }

    /**
     * Overwrites whatever was stored under the key.
     */
    public void saveList(String key, ArrayList<WallpaperItem> items) {
        requireKey(key);
        Gson gson = new Gson();
        ArrayList<String> itemList = new ArrayList<>();

        for (WallpaperItem item : items) {
            itemList.add(gson.toJson(item));
        }

        putStrings(key, itemList);
    }

    public void putStrings(String key, ArrayList<String> items) {
        requireKey(key);

        String[] itemList = items.toArray(new String[items.size()]);
        // apply updates the in-memory preferences at once and writes to disk in the background. An
        // item whose JSON contains the separator would load back as extra pieces.
        mSharedPreferences.edit()
                .putString(key, TextUtils.join("‚‗‚", itemList))
                .apply();
    }

    public ArrayList<String> getStrings(String key) {
        String savedString = mSharedPreferences.getString(key, "");

        String[] array = TextUtils.split(savedString, "‚‗‚");
        // Copied because Arrays.asList is fixed-size. For example, a stored value made of a, the
        // separator and b gives two strings, while the empty default gives an empty list.
        return new ArrayList<>(Arrays.asList(array));
    }

    public ArrayList<GifItem> loadGifList(String key, Class<GifItem> itemClass) {
        Gson gson = new Gson();
        ArrayList<String> strings = getStrings(key);
        ArrayList<GifItem> out = new ArrayList<>();
        for (String string : strings) {
            out.add(gson.fromJson(string, itemClass));
        }

        return out;
    }

    public void saveGifList(String key, ArrayList<GifItem> items) {
        requireKey(key);
        Gson gson = new Gson();
        ArrayList<String> itemList = new ArrayList<>();

        for (GifItem item : items) {
            itemList.add(gson.toJson(item));
        }

        putStrings(key, itemList);
    }

}
