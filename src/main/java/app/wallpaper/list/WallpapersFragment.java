/*
 * Shows the wallpapers saved under the "fav" preference key in a three-column grid, newest first.
 * A tap opens Fullscreen through FullscreenClickHandler. onCreateView sets up the grid with a
 * placeholder adapter and the loading texts before calling loadFavorites, and onResume calls it
 * again so the grid reflects changes made elsewhere. One PictureAdapter is kept across calls and
 * refilled in place.
 */
package app.wallpaper.list;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.adapter.EmptyAdapter;
import app.gallery.adapter.PictureAdapter;
import app.wallpaper.model.WallpaperItem;
import app.wallpaper.picker.PreferenceListStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import maa.retrowave_wallpapers_pro_version.R;

public class WallpapersFragment extends Fragment {


	public PictureAdapter adapter;
	public RecyclerView recyclerView;


	public Typeface titleFont;
	public Typeface subtitleFont;
	public TextView loadingText;
	public TextView pleaseWaitText;


	public List<WallpaperItem> wallpapers;

	public WallpapersFragment() {
	}

	public final void loadFavorites() {
		PreferenceListStore storeImages = new PreferenceListStore(getContext());
		// Rebuilt on every call from copies of the stored items, taking only each one's url and
		// name.
		wallpapers = new ArrayList<>();
		ArrayList<WallpaperItem> fav = storeImages.loadList("fav", WallpaperItem.class);
		for (int j = 0; j < fav.size(); ++j) {
			WallpaperItem img = new WallpaperItem(fav.get(j).url, fav.get(j).name);
			wallpapers.add(img);
		}
		// Only hides the texts; onResume shows them again when the grid is empty.
		if (wallpapers.size() != 0) {
			loadingText.setVisibility(View.GONE);
			pleaseWaitText.setVisibility(View.GONE);
		}
		// The last stored item shows first, e.g. stored [a, b, c] becomes [c, b, a].
		Collections.reverse(wallpapers);
		final List<WallpaperItem> list = wallpapers;
		final PictureAdapter adapter = this.adapter;
		// The first call creates and attaches the adapter; later calls clear and refill its items
		// and notify it.
		if (adapter == null) {
			this.adapter = new PictureAdapter(this.getContext(), list, new FullscreenClickHandler(this));
			this.recyclerView.setAdapter(this.adapter);
		}
		else {
			adapter.items.clear();
			this.adapter.items.addAll(list);
			this.adapter.notifyDataSetChanged();
			// A recreated view's grid still holds the placeholder: it gets the kept adapter.
			if (this.recyclerView.getAdapter() != adapter) {
				this.recyclerView.setAdapter(adapter);
			}
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater,
	                           ViewGroup container,
	                           Bundle savedInstanceState) {

		final View view = inflater.inflate(R.layout.fragment_fav_walls, container, false);
		ArrayList<String> f = new ArrayList<>();
		recyclerView = view.findViewById(R.id.rc);
		// Three columns per row.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this.getContext(), 3);
		recyclerView.setLayoutManager(gridLayoutManager);
		recyclerView.setHasFixedSize(true);
		// Placeholder until loadFavorites, called below, attaches the real adapter.
		recyclerView.setAdapter( new EmptyAdapter());

		loadingText = view.findViewById(R.id.loading);
		pleaseWaitText = view.findViewById(R.id.plasewait);

		// Both sides are evaluated; when the check fails the fonts keep their earlier values, null
		// on a first creation.
		if (getContext() != null & this.isAdded()) {
			titleFont = Typeface.createFromAsset(getContext().getAssets(),"fonts/Newtown_Italic.ttf");
			Typeface modern = Typeface.createFromAsset(getContext().getAssets(),"fonts/Lazer84.ttf");
			subtitleFont = Typeface.createFromAsset(getContext().getAssets(),"fonts/Streamster.ttf");
		}




		loadingText.setTypeface(titleFont);
		pleaseWaitText.setTypeface(subtitleFont);
		this.loadFavorites();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		loadFavorites();
		// Checked after loadFavorites, which only hides the texts, so an emptied favourites list
		// shows them again.
		if (wallpapers.size() == 0) {
			loadingText.setVisibility(View.VISIBLE);
			pleaseWaitText.setVisibility(View.VISIBLE);
		}
	}
}
