/*
 * Parses a Volley string response into wallpaper items and hands them to a load callback. The body
 * must be a JSON object with a "bgs" array, and each entry's "img" and "name" become one
 * WallpaperItem in array order. Items are delivered only while the fragment is attached to an
 * activity. Malformed JSON shows the fragment's error dialog instead.
 */
package app.wallpaper.list;

import app.gallery.listener.ListLoadCallback;
import app.wallpaper.model.WallpaperItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Volley Response Listeners
public class JsonResponseListener implements com.android.volley.Response.Listener<String> {
    public final OnlineLiveWallpapersFragment fragment;
    public final ListLoadCallback listener;

    public JsonResponseListener(OnlineLiveWallpapersFragment fragment, ListLoadCallback listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public void onResponse(String response) {
        List<WallpaperItem> items = new ArrayList<>();
        try {
            // Create JSONObject and JSONArray from response
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("bgs");
            // Populate LiveWallpaper list from JSONArray
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject bgs = jsonArray.getJSONObject(i);
                // optString yields an empty string for a missing key, so an entry without "img" or
                // "name" still becomes an item rather than failing the parse.
                String url = bgs.optString("img");
                String name = bgs.optString("name");
                WallpaperItem livewallpaper = new WallpaperItem(url, name);
                items.add(livewallpaper);
            }
            if (fragment.getActivity() != null) {
                if (fragment.isAdded() && listener != null) {
                    listener.onLoaded(items);
                }
            }

        } catch (JSONException e) {
            // Show fetching error alert dialog
            fragment.showErrorDialog();
        }
    }
}
