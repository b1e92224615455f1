/*
 * Opens the Fullscreen activity for a tapped favourite wallpaper in WallpapersFragment, sending
 * the item's url and name as the "url" and "name" extras and starting it from that fragment.
 */
package app.wallpaper.list;

import android.content.Intent;
import android.view.View;

import app.gallery.listener.LiveWallpaperClickListener;
import app.wallpaper.model.WallpaperItem;

import maa.retrowave_wallpapers_pro_version.Activities.Fullscreen;

public class FullscreenClickHandler implements LiveWallpaperClickListener {
	public final WallpapersFragment fragment;


	@Override
	public void onItemClick(View view, WallpaperItem item) {
		Intent intent = new Intent(fragment.getContext(), Fullscreen.class);
		intent.putExtra("url", item.url);
		intent.putExtra("name", item.name);
		fragment.startActivity(intent);
	}


	public FullscreenClickHandler(WallpapersFragment fragment) {
		this.fragment = fragment;
	}
}
