/*
 * Fetches a JSON list of GIFs over the network with Volley and shows it in a single-column list.
 * onCreateView builds the views, wires two fabs and a scroll listener, then calls checkConnection.
 * That call either starts loadGifs or hides the loading view and fabs and shows a non-cancelable
 * retry sheet. Parsed items go to GifsListener, which reveals the fabs and fills or refills the
 * one kept adapter; request and JSON errors both lead back to the retry sheet. Tapping the main
 * fab runs animateFab, which steps the fab's progress through handler posts and then reloads the
 * list shuffled.
 */
package app.wallpaper.list;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.gallery.adapter.EmptyAdapter;
import app.gallery.adapter.GifListAdapter;
import app.gallery.listener.GifClickListener;
import app.gallery.listener.Marker;
import app.wallpaper.model.GifItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import maa.retrowave_wallpapers_pro_version.Activities.GIFView;
import maa.retrowave_wallpapers_pro_version.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineGifsFragment extends Fragment {
	/**
	 * Used by animateFab to post each progress step and the final reload.
	 */
	public Handler handler = new Handler();
	public FloatingActionButton scrollFab;
	public FloatingActionButton mainFab;
	public View rootView;
	/**
	 * Pixels per onScrolled call that must be exceeded before the fabs hide or show; smaller moves
	 * are ignored.
	 */
	public int scrollThreshold = 4;
	/**
	 * Upper bound of the main fab's progress; also the last value animateFab sets before posting
	 * the reload.
	 */
	public int maxProgress = 30;
	public RecyclerView.LayoutManager         gridLayoutManager;
	public RecyclerView    recyclerView;

	public GifListAdapter adapter;

	public Typeface titleFont;
	public Typeface subtitleFont;

	public LinearLayout loadingView;

	public OnlineGifsFragment() {
	}

	/**
	 * The sheet most recently built by showRetryDialog; onPause and onResume use it to hide and
	 * reshow it.
	 */
	public Dialog alertDialog;
	/**
	 * Whether the retry sheet was showing when the fragment paused, so resuming shows it again.
	 */
	public boolean retryShownAtPause;


	public final boolean checkConnection() {

		// getContext() is called without a null check, so this needs the fragment attached.
		ConnectivityManager manager = (ConnectivityManager) this.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean isConnected;


		// A null manager is treated the same as having no active network.
		NetworkInfo networkInfo = manager != null ? manager.getActiveNetworkInfo() : null;


		if (networkInfo != null && networkInfo.isConnected()) {
			isConnected = true;
		}
		else {
			isConnected = false;
		}

		// On failure the loading view and both fabs are hidden, leaving the retry sheet as the
		// only control; the method returns whether a load was started.
		if (!isConnected) {


			this.showRetryDialog();

			this.loadingView.setVisibility(View.GONE);
			this.scrollFab.setVisibility(View.GONE);
			this.mainFab.setVisibility(View.GONE);
			return false;
		}
		else {

			// refresh false keeps the order the server sent.
			this.loadGifs(false);
			this.loadingView.setVisibility(View.VISIBLE);
			return true;
		}
	}

	/**
	 * Builds a new sheet on every call and replaces alertDialog; does nothing when the fragment
	 * has no context or is detached.
	 */
	public final void showRetryDialog() {
		if (this.getContext() != null && this.isAdded()) {
			this.alertDialog = new BottomSheetDialog(this.getContext(), 0);
			this.alertDialog.setContentView(R.layout.alert);
			LinearLayout tryAgain = this.alertDialog.findViewById(R.id.tryagain);
			TextView textTitle = this.alertDialog.findViewById(R.id.textoops);
			textTitle.setTypeface(Typeface.createFromAsset(this.getContext().getAssets(), "fonts/Gobold Bold Italic.ttf"));
			// Retry dismisses this sheet and runs the connection check again, which may build and
			// show a new sheet.
			tryAgain.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
					checkConnection();
				}
			});
			// Not cancelable, so back presses and outside taps cannot close it; the retry row is
			// the way out.
			this.alertDialog.setCancelable(false);
			if (!this.isAdded() || this.getContext() == null) {
				return;
			}
			this.alertDialog.show();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Dismissed on pause so the sheet does not outlive the visible fragment.
		// onResume shows it again.
		if (this.alertDialog != null) {
			// Read before dismissing, since isShowing reports false after dismiss.
			this.retryShownAtPause = this.alertDialog.isShowing();
			this.alertDialog.dismiss();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// The sheet is the only way to retry while the loading view and fabs are hidden.
		if (this.retryShownAtPause) {
			// Cleared first so one pause reshows the sheet at most once.
			this.retryShownAtPause = false;
			this.alertDialog.show();
		}
	}

	@Override
	public View onCreateView( LayoutInflater inflater,
	                           ViewGroup container,
	                           Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.fragment_gifs, container, false);
		this.recyclerView = rootView.findViewById(R.id.rc);
		gridLayoutManager = new GridLayoutManager(this.getContext(), 1);
		recyclerView.setLayoutManager(gridLayoutManager);
		recyclerView.setHasFixedSize(true);
		// Placeholder until GifsListener attaches the real adapter after a successful load.
		this.recyclerView.setAdapter(new EmptyAdapter());

		this.loadingView = rootView.findViewById(R.id.loadingView);
		// Both sides are evaluated; when the check fails the fonts keep their earlier values, null
		// on a first creation.
		if (getContext() != null & this.isAdded()) {
			this.titleFont = Typeface.createFromAsset(getContext().getAssets(),"fonts/Newtown_Italic.ttf");
			Typeface modern = Typeface.createFromAsset(getContext().getAssets(),"fonts/Lazer84.ttf");
			this.subtitleFont = Typeface.createFromAsset(getContext().getAssets(),"fonts/Streamster.ttf");
		}
		TextView loadingText = rootView.findViewById(R.id.loading);
		TextView pleaseWaitText = rootView.findViewById(R.id.plasewait);
		loadingText.setTypeface(titleFont);
		pleaseWaitText.setTypeface(subtitleFont);
		// Both texts get the same fade animation while the first load is pending.
		loadingText.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.animationfade));
		pleaseWaitText.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.animationfade));
		this.scrollFab = this.rootView.findViewById(R.id.scroll_fab);

		// Both fabs start hidden; GifsListener reveals them once GIFs arrive.
		this.scrollFab.setVisibility(View.GONE);
		this.scrollFab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (recyclerView.getLayoutManager() != null) {
					// Smoothly scrolls back to position 0 when a layout manager is set.
					recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, new RecyclerView.State(), 0);
				}

			}
		});
		this.mainFab = rootView.findViewById(R.id.main_fab);
		this.mainFab.setVisibility(View.GONE);
		this.mainFab.setMax(maxProgress );
		this.mainFab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the progress animation at 0; animateFab carries it on from there.
				animateFab(OnlineGifsFragment.this, mainFab, 0);
			}
		});
		this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView view, int dx, int dy) {
				int absDy = Math.abs(dy);
				// E.g. dy 3 is ignored, dy 10 hides both fabs and dy -10 shows them, since
				// positive dy means scrolling toward later items.
				if (absDy <= scrollThreshold) {
					return;
				}
				else {
					FloatingActionButton fab = mainFab;
					if (dy > 0) {
						fab.hide(true);
						scrollFab.hide(true);
					}
					else {
						fab.show(true);
						scrollFab.show(true);
					}

				}
			}
		});


		this.checkConnection();

		return rootView;
	}

	/**
	 * With refresh true the parsed list is shuffled before display; with false it keeps the
	 * server's order.
	 */
	public final void loadGifs(final Boolean refresh) {
		final GifsListener gifsListener = new GifsListener(this);
		Response.Listener<String> responseListener = response -> {



			ArrayList<GifItem> posts = new ArrayList();

			try {



				// Expects an object holding a "bgs" array; a missing key or malformed body throws
				// JSONException, which shows the retry sheet and drops the response.
				JSONObject object = new JSONObject(response);
				final JSONArray array = object.getJSONArray("bgs");
				for (int i = 0; i < array.length(); i++) {

					final JSONObject jsonObject = array.getJSONObject(i);

					// optString gives an empty string for a missing "img" or "name", so such
					// entries are still added.
					posts.add(new GifItem(jsonObject.optString("img"), jsonObject.optString("name")));
				}
				if (refresh) {
					// A response arriving after the fragment is detached is dropped before any
					// view is touched.
					if (this.getContext() == null || !this.isAdded() || gifsListener == null) {
						return;
					}
					Collections.shuffle(posts);
				}
				else {
					if (this.getContext() == null) {
						return;
					}
					if (!this.isAdded() || gifsListener == null) {
						return;
					}
				}
			}
			catch (final JSONException e) {
				showRetryDialog();
				return;
			}
			gifsListener.onGifsReceived(posts);
		};
		// Any request error shows the retry sheet through the listener's fragment.
		Response.ErrorListener errorListener = new RetryErrorListener(gifsListener);
		Request<String> request = new StringRequest(Request.Method.GET, "https://content.example/gifs.json", responseListener, errorListener);

		// Each load makes a new request queue, turns off caching for this request and clears the
		// queue's cache, so the list is fetched from the network; nothing is sent while detached.
		if (this.isAdded() && this.getContext() != null) {
			RequestQueue queue = Volley.newRequestQueue(this.getContext());
			request.setShouldCache(false);
			queue.getCache().clear();
			queue.add(request);

		}

	}

	// Fills the fab's progress one step at a time, then reloads the GIFs shuffled
	public static void animateFab(final OnlineGifsFragment fragment, final FloatingActionButton fab, final int progress) {
		// With maxProgress 30, values 0 to 30 are set 30 ms apart; the call with 31 takes the else
		// branch and posts the reveal 100 ms later, about 1030 ms after the tap.
		if (progress <= fragment.maxProgress) {
			// false sets the value without the fab's own progress animation, since the 30 ms posts
			// already step it.
			fab.setProgress(progress, false);
			fragment.handler.postDelayed(new FabAnimationRunnable(fragment, fab, progress + 1), 30L);
		}
		else {
			fragment.handler.postDelayed(new FabRevealRunnable(fragment, fab), 100L);
		}

	}

	/**
	 * Applies a list of parsed GIFs to its fragment's views.
	 */
	public static class GifsListener implements Marker {
		final OnlineGifsFragment fragment;

		public void onGifsReceived(List<GifItem> list) {
			// Hides the loading view and reveals both fabs, which stay hidden until a load
			// succeeds.
			fragment.loadingView.setVisibility(View.GONE);
			fragment.scrollFab.setVisibility(View.VISIBLE);
			fragment.mainFab.setVisibility(View.VISIBLE);
			final GifListAdapter adapter = fragment.adapter;
			if (adapter == null) {
				// Taps from this list open GIFView with the item's url and an empty name, unlike
				// GifClickHandler, which passes the item's name.
				fragment.adapter = new GifListAdapter(fragment.getContext(), list, new GifClickListener() {
					@Override
					public void onItemClick(View view, GifItem gif) {
						Intent intent = new Intent(fragment.getContext(), GIFView.class);
						intent.putExtra("url", gif.url);
						intent.putExtra("name",  "");
						fragment.startActivity(intent);
					}

				});
				fragment.recyclerView.setAdapter(fragment.adapter);
			}
			else {
				// Later loads, including shuffled reloads, clear and refill the kept adapter's
				// items rather than building a new adapter.
				adapter.items.clear();
				fragment.adapter.items.addAll(list);
				fragment.adapter.notifyDataSetChanged();
				// A recreated view's recycler still holds the placeholder: it gets the kept adapter.
				if (fragment.recyclerView.getAdapter() != adapter) {
					fragment.recyclerView.setAdapter(adapter);
				}
			}
		}

		public GifsListener(OnlineGifsFragment fragment) {
			this.fragment = fragment;
		}
	}
}
