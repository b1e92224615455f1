/*
 * Callback for a WallpaperItem list load, with one method for the loaded list and one for an
 * exception.
 */
package app.gallery.listener;

import java.util.List;

import app.wallpaper.model.WallpaperItem;

public interface ListLoadCallback {

    void onLoaded(List<WallpaperItem> list);

    void onError(Exception e);

}
