/*
 * Shows the live wallpapers saved under the "favLive" preference key in a DiscreteScrollView
 * carousel, newest first. A tap opens LiveWallpapersView through WallpaperClickHandler.
 * onCreateView sets up the carousel's scale transform and a placeholder adapter, loads the fonts,
 * calls loadFavorites and requests a blurred background image. onResume reloads the favourites
 * each time the fragment returns. One LiveWallpaperAdapter is kept across loads and refilled in
 * place.
 */
package app.wallpaper.list;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.Pivot;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import app.gallery.adapter.EmptyAdapter;
import app.gallery.adapter.LiveWallpaperAdapter;
import app.wallpaper.model.WallpaperItem;
import app.wallpaper.picker.PreferenceListStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import maa.retrowave_wallpapers_pro_version.R;

public class LiveWallpapersFragment extends Fragment {


	public DiscreteScrollView scrollView;


	public LiveWallpaperAdapter adapter;

	public Typeface titleFont;
	public Typeface subtitleFont;
	public TextView loadingText;

	public TextView pleaseWaitText;

	public List<WallpaperItem> wallpapers;


	public LiveWallpapersFragment() {
	}


	public final void loadFavorites() {
		PreferenceListStore storeImages = new PreferenceListStore(getContext());
		// Rebuilt on every call from copies of the stored items, taking only each one's url and
		// name.
		wallpapers = new ArrayList<>();
		ArrayList<WallpaperItem> favoriteLiveWallpapers = storeImages.loadList("favLive", WallpaperItem.class);
		for (int j = 0; j < favoriteLiveWallpapers.size(); j++) {
			WallpaperItem img = new WallpaperItem(favoriteLiveWallpapers.get(j).url, favoriteLiveWallpapers.get(j).name);
			wallpapers.add(img);
		}
		// Only hides the texts; onResume shows them again when nothing was loaded.
		if (wallpapers.size() != 0) {
			loadingText.setVisibility(View.GONE);
			pleaseWaitText.setVisibility(View.GONE);
		}
		// The last stored item shows first, e.g. stored [a, b, c] becomes [c, b, a].
		Collections.reverse(wallpapers);
		final List<WallpaperItem> list = wallpapers;

		final LiveWallpaperAdapter adapter = this.adapter;
		// The first call creates and attaches the adapter; later calls clear and refill its items
		// and notify it.
		if (adapter == null) {
			this.adapter = new LiveWallpaperAdapter(getContext(), list, new WallpaperClickHandler(this));
			this.scrollView.setAdapter(this.adapter);
		}
		else {
			adapter.items.clear();
			this.adapter.items.addAll(list);
			this.adapter.notifyDataSetChanged();
			// A recreated view's scroller still holds the placeholder: it gets the kept adapter.
			if (this.scrollView.getAdapter() != adapter) {
				this.scrollView.setAdapter(adapter);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
	                           ViewGroup container,
	                           Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_fav_live_walls, container, false);
		ArrayList<String> f = new ArrayList<>();
		scrollView = view.findViewById(R.id.rc);
		new GridLayoutManager(this.getContext(), 1);
		// Each snap from one item to the next animates over 120 ms.
		scrollView.setItemTransitionTimeMillis(120);
		// Shrinks side items to 80% around a bottom-centre pivot
		ScaleTransformer transformer = new ScaleTransformer();
		transformer.minScale = 0.8F;
		Pivot pivotX = Pivot.X.CENTER.create();
		// Each pivot is checked against its axis before assignment, so only an X pivot can go into
		// pivotX and only a Y pivot into pivotY.
		if (pivotX.axis != Pivot.AXIS_X) {
			throw new IllegalArgumentException("You passed a Pivot for wrong axis.");
		}
		transformer.pivotX = pivotX;
		Pivot pivotY = Pivot.Y.BOTTOM.create();
		if (pivotY.axis != Pivot.AXIS_Y) {
			throw new IllegalArgumentException("You passed a Pivot for wrong axis.");
		}
		transformer.pivotY = pivotY;
		// The range between full and minimum scale, here 1.0 - 0.8 = 0.2.
		transformer.maxMinDiff = 1.0F - transformer.minScale;
		scrollView.setItemTransformer(transformer);
		scrollView.setHasFixedSize(true);
		// Placeholder until loadFavorites, called below, attaches the real adapter.
		scrollView.setAdapter( new EmptyAdapter());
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
		final ImageView background = view.findViewById(R.id.bgs);
		// Hidden before the image is requested; the Glide load below still targets this view.
		background.setVisibility(View.GONE);
		if (getContext() != null) {
			// Applies a blur of radius 30 as a bitmap transform; skipped when the fragment has no
			// context.
			Glide.with(getContext())
					.load("https://images.example/background.jpg")
					.apply(RequestOptions.bitmapTransform(new BlurTransformation(30))).into(background);
		}

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		loadFavorites();
		// Checked after loadFavorites, which only hides the texts, so an empty favourites list
		// shows them again.
		if (wallpapers.size() == 0) {
			loadingText.setVisibility(View.VISIBLE);
			pleaseWaitText.setVisibility(View.VISIBLE);
		}
	}
}
