/*
 * Applies a finished live wallpaper list to the fragment's views: it hides the loading panel,
 * shows the blurred background, and builds or refills the fragment's adapter. The adapter is a
 * fragment field rather than part of the view, so a later load reuses it and only swaps its items.
 * Any load error becomes the fragment's retry dialog.
 */
package app.wallpaper.list;

import android.content.Intent;
import android.view.View;

import app.gallery.adapter.LiveWallpaperAdapter;
import app.gallery.listener.ListLoadCallback;
import app.gallery.listener.LiveWallpaperClickListener;
import app.wallpaper.model.WallpaperItem;

import java.util.List;

import maa.retrowave_wallpapers_pro_version.Activities.LiveWallpapersView;

public class LiveWallpapersCallback implements ListLoadCallback {
    public final OnlineLiveWallpapersFragment fragment;

    public LiveWallpapersCallback(OnlineLiveWallpapersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoaded(List<WallpaperItem> items) {
        fragment.loadingView.setVisibility(View.GONE);
        fragment.bgs.setVisibility(View.VISIBLE);
        if (fragment.adapter == null) {
            // The click listener opens the live wallpaper view with the item's URL and
            // name as extras.
            fragment.adapter = new LiveWallpaperAdapter(fragment.getActivity(), items, new LiveWallpaperClickListener() {
                @Override
                public void onItemClick(View view, WallpaperItem item) {
                    Intent i = new Intent(fragment.getActivity(), LiveWallpapersView.class);
                    i.putExtra("url", item.url);
                    i.putExtra("name", item.name);
                    fragment.startActivity(i);
                }
            });
            // Replaces the placeholder adapter the scroller was given when its view was created.
            fragment.rc.setAdapter(fragment.adapter);
        } else {
            // If adapter is already set notify data changed
            fragment.adapter.items.clear();
            fragment.adapter.items.addAll(items);
            fragment.adapter.notifyDataSetChanged();
            // A recreated view's scroller still holds the placeholder: it gets the kept adapter.
            if (fragment.rc.getAdapter() != fragment.adapter) {
                fragment.rc.setAdapter(fragment.adapter);
            }
        }
    }

    @Override
    public void onError(Exception error) {
        fragment.showErrorDialog();
    }

}
