package app.gallery.listener;

import android.view.View;

import app.wallpaper.model.WallpaperItem;

/**
 * Receives the tapped view and its WallpaperItem from LiveWallpaperAdapter and PictureAdapter.
 */
public interface LiveWallpaperClickListener {
    void onItemClick(View view, WallpaperItem item);
}
