/*
 * Shows the GIFs saved under the "favgif" preference key as a single-column list, newest first.
 * onCreateView sets a placeholder adapter and the loading texts and then calls loadFavorites, and
 * onResume calls it again so the list picks up changes made elsewhere. One GifListAdapter is kept
 * across calls and refilled in place.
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
import app.gallery.adapter.GifListAdapter;
import app.wallpaper.model.GifItem;
import app.wallpaper.picker.PreferenceListStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import maa.retrowave_wallpapers_pro_version.R;

public class GifsFragment extends Fragment {
	public RecyclerView.LayoutManager gridLayoutManager;
	public RecyclerView recyclerView;



	public GifListAdapter adapter;

	public Typeface titleFont;
	public Typeface subtitleFont;

	public List<GifItem>  gifs;
	public ArrayList<GifItem>  favoriteGifs;
	public TextView     loadingText;
	public TextView      pleaseWaitText;

	public GifsFragment() {
	}

	// Populates recycler view with added GIF's
	public final void loadFavorites() {
		PreferenceListStore storeImages = new PreferenceListStore(getContext());
		// A new list on every call; the copies below are reversed, while the stored list's order
		// is left as it is.
		gifs = new ArrayList<>();
		favoriteGifs = storeImages.loadGifList("favgif", GifItem.class);
		for (int j = 0; j < favoriteGifs.size(); j++) {
			GifItem img = new GifItem(favoriteGifs.get(j).url, favoriteGifs.get(j).name);
			gifs.add(img);
		}
		// Only hides the texts here; showing them again for an empty list is done by onResume.
		if (gifs.size() != 0) {
			loadingText.setVisibility(View.GONE);
			pleaseWaitText.setVisibility(View.GONE);
		}
		// The last stored item shows first, e.g. stored [a, b, c] displays as [c, b, a].
		Collections.reverse(gifs);
		final List<GifItem> list = gifs;

		final GifListAdapter adapter = this.adapter;
		// The first call creates the adapter and attaches it; later calls clear and refill the
		// existing adapter's items instead of building a new one.
		if (adapter == null) {
			this.adapter = new GifListAdapter(this.getContext(), list, new GifClickHandler(this));
			this.recyclerView.setAdapter(this.adapter);
		}
		else {
			adapter.items.clear();
			this.adapter.items.addAll(list);
			this.adapter.notifyDataSetChanged();
			// A recreated view's recycler still holds the placeholder: it gets the kept adapter.
			if (this.recyclerView.getAdapter() != adapter) {
				this.recyclerView.setAdapter(adapter);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
	                           ViewGroup container,
	                           Bundle savedInstanceState) {

		final View view = inflater.inflate(R.layout.fragment_fav_gifs, container, false);
		ArrayList<String> f = new ArrayList<>();
		recyclerView = view.findViewById(R.id.rc);
		gridLayoutManager = (new GridLayoutManager(this.getContext(), 1));
		recyclerView.setLayoutManager(gridLayoutManager);
		recyclerView.setHasFixedSize(true);
		// Placeholder until loadFavorites attaches the real adapter, which happens later in this
		// method.
		recyclerView.setAdapter( new EmptyAdapter());

		loadingText = view.findViewById(R.id.loading);
		pleaseWaitText = view.findViewById(R.id.plasewait);

		// Both sides are evaluated; when the check fails the fonts keep their previous values,
		// null on a first creation, and setTypeface below receives them as they are.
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
		// Checked after loadFavorites, which only ever hides the texts, so an emptied favourites
		// list shows them again.
		if (gifs.size() == 0) {
			loadingText.setVisibility(View.VISIBLE);
			pleaseWaitText.setVisibility(View.VISIBLE);
		}
	}
}
