/*
 * Receives the tapped view and its GifItem from GifListAdapter's holders.
 */
package app.gallery.listener;

import android.view.View;

import app.wallpaper.model.GifItem;

public interface GifClickListener {
    void onItemClick(View view, GifItem item);
}
