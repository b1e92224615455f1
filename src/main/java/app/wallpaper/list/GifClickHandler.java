package app.wallpaper.list;

import android.content.Intent;
import android.view.View;

import app.gallery.listener.GifClickListener;
import app.wallpaper.model.GifItem;

import maa.retrowave_wallpapers_pro_version.Activities.GIFView;

public class GifClickHandler implements GifClickListener {
	public final GifsFragment fragment;


	@Override
	public void onItemClick(View view, GifItem gif) {
		// Opens the GIF viewer with the item's url as "url" and its name as "name".
		Intent intent = new Intent(fragment.getContext(), GIFView.class);
		intent.putExtra("url", gif.url);
		intent.putExtra("name", gif.name);
		fragment.startActivity(intent);
	}


	/**
	 * The fragment supplies the context and starts the activity, so it must be attached when an
	 * item is tapped.
	 */
	public GifClickHandler(GifsFragment fragment) {
		this.fragment = fragment;
	}
}
