/*
 * Shows a three-column grid of recent wallpapers fetched as JSON, with a loading panel, a retry
 * dialog and two floating buttons. Creating the view installs a placeholder adapter and calls
 * checkConnection, which either starts loadData or shows the dialog whose retry button calls
 * checkConnection again. loadData parses the response and passes the items to a callback that
 * hides the loading panel, shows the buttons and creates or refills the PictureAdapter. Tapping an
 * item opens the fullscreen screen with its URL and name. The adapter and handler are fragment
 * fields that outlive a recreated view, while the grid and buttons are rebound in each
 * onCreateView.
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
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.gallery.adapter.EmptyAdapter;
import app.gallery.adapter.PictureAdapter;
import app.gallery.listener.ListLoadCallback;
import app.gallery.listener.LiveWallpaperClickListener;
import app.wallpaper.model.WallpaperItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import maa.retrowave_wallpapers_pro_version.Activities.Fullscreen;
import maa.retrowave_wallpapers_pro_version.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentFragment extends Fragment {
    public Dialog dialog;
    public PictureAdapter adapter;
    public RecyclerView rc;
    public Typeface titleFont;
    public Typeface subtitleFont;
    public FloatingActionButton scrollToTop;
    public FloatingActionButton generateWallpaper;
    public LinearLayout loadingView;
    /**
     * Scroll deltas of at most this many pixels per event leave the buttons alone, so small jitter
     * does not toggle them.
     */
    public int scrollThreshold = 4;
    /**
     * Number of progress steps the generate button fills before reloading; it is also the button's
     * progress maximum, so the ring ends full.
     */
    public int maxProgress = 30;
    public Handler handler = new Handler();

    /**
     * Returns false and shows the retry dialog when there is no connected active network, hiding
     * the loading panel and both buttons. Otherwise it starts an unshuffled load and returns true.
     * It needs an attached activity, because it reads the connectivity service from it.
     */
    public final boolean checkConnection() {
        // Check network connection
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        if (!isConnected) {
            // Show network error alert dialog
            showErrorDialog();
            // Set loading view visibility to GONE
            loadingView.setVisibility(View.GONE);
            // Hide the fabs
            scrollToTop.setVisibility(View.GONE);
            generateWallpaper.setVisibility(View.GONE);
            return false;
        } else {
            // Load wallpapers from api
            loadData(false);
            // Set loading view visibility to VISIBLE
            loadingView.setVisibility(View.VISIBLE);
        }
        return true;
    }

    // Network error handling dialog
    // It will launch a Dialog which will asktry again when
    // a network error occurs
    public final void showErrorDialog() {
        // Skipped when the fragment is detached, since the dialog needs the activity as its
        // context; nothing is shown in that case.
        if (getActivity() != null && isAdded()) {
            dialog = new BottomSheetDialog(getActivity(), 0);
            dialog.setContentView(R.layout.alert);
            TextView textoops = dialog.findViewById(R.id.textoops);
            textoops.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Gobold Bold Italic.ttf"));
            // Retry dismisses this dialog before checking again, so a repeated failure replaces it
            // with a new dialog.
            dialog.findViewById(R.id.tryagain).setOnClickListener(v -> {
                dialog.dismiss();
                // If network error, checkConnection() will return false
                checkConnection();
            });
            // The sheet cannot be closed by back or outside taps, so retry is the only way out
            // while the view lives.
            dialog.setCancelable(false);
            if (isAdded() && getActivity() != null) {
                dialog.show();
            }
        }
    }

    // Volley request for fetching wallpapers from network
    public final void loadData(Boolean shuffled) {
        // Success path for the request listener: it shows the buttons and hands the items to the
        // grid. Volley delivers both callbacks on the main thread, which is why views can be
        // touched here.
        ListLoadCallback callback = new ListLoadCallback() {
            @Override
            public void onLoaded(List<WallpaperItem> items) {
                // Set loading view visibility to GONE
                loadingView.setVisibility(View.GONE);
                // Show the fabs
                scrollToTop.setVisibility(View.VISIBLE);
                generateWallpaper.setVisibility(View.VISIBLE);
                // The first load creates the adapter with its click handler. Later loads,
                // including shuffled reloads and loads for a recreated view, reuse that adapter.
                if (adapter == null) {
                    adapter = new PictureAdapter(getActivity(), items, new LiveWallpaperClickListener() {
                        @Override
                        public void onItemClick(View view, WallpaperItem item) {
                            String url = item.url;
                            Intent intent = new Intent(getActivity(), Fullscreen.class);
                            intent.putExtra("url", url);
                            intent.putExtra("name", item.name);
                            startActivity(intent);
                        }
                    });
                    rc.setAdapter(adapter);
                } else {
                    // If adapter is already set notify data changed
                    adapter.items.clear();
                    adapter.items.addAll(items);
                    adapter.notifyDataSetChanged();
                    // A recreated view's grid still holds the placeholder: it gets the kept adapter.
                    if (rc.getAdapter() != adapter) {
                        rc.setAdapter(adapter);
                    }
                }
            }

            // Network or server errors from Volley end here and open the retry dialog.
            @Override
            public void onError(Exception error) {
                showErrorDialog();
            }
        };
        // The response must be an object whose "bgs" array holds entries with "img" and "name". A
        // missing array or bad JSON throws JSONException, which shows the retry dialog.
        Request<String> request = new StringRequest(Request.Method.GET, "https://www.dropbox.com/s/3lychyo3ef8jswa/Recent_Retrowave.json?dl=1",
                response -> {
                    // Create JSONObject and JSONArray from response
                    List<WallpaperItem> items = new ArrayList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("bgs");
                        // Populate LiveWallpaper list from JSONArray
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject bgs = jsonArray.getJSONObject(i);
                            String url = bgs.optString("img");
                            String name = bgs.optString("name");
                            WallpaperItem wallpaperItem = new WallpaperItem(url, name);
                            items.add(wallpaperItem);
                        }
                        // Shuffling happens after parsing, so a reload with shuffled set to true
                        // shows the same items in a random order.
                        if (shuffled) {
                            if (getActivity() != null && isAdded() && callback != null) {
                                Collections.shuffle(items);
                            }
                        }
                        // Items are dropped if the fragment has been detached by the time the
                        // response arrives, so no view of a gone fragment is touched.
                        if (getActivity() != null && isAdded() && callback != null) {
                            callback.onLoaded(items);
                        }

                    } catch (JSONException e) {
                        // Show fetching error alert dialog
                        showErrorDialog();
                    }
                }, callback::onError);
        // When the fragment is detached, the request is built but never queued, so neither
        // callback runs.
        if (isAdded() && getActivity() != null) {
            // Add request to the Volley Request Queue
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
            // Turning caching off and clearing the cache makes every load, including shuffled
            // reloads, fetch the list from the server again.
            request.setShouldCache(false);
            requestQueue.getCache().clear();
            requestQueue.add(request);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recent, container, false);
        rc = view.findViewById(R.id.rc);
        GridLayoutManager manager = (new GridLayoutManager(getActivity(), 3));
        rc.setLayoutManager(manager);
        rc.setHasFixedSize(true);
        // A placeholder adapter fills the grid until the first load; the success callback then
        // swaps in the PictureAdapter.
        rc.setAdapter(new EmptyAdapter());
        loadingView = view.findViewById(R.id.loadingView);
        if (getActivity() != null) {
            if (isAdded() & getActivity() != null) {
                // Get the custom fonts from assets folder
                titleFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Newtown_Italic.ttf");
                Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lazer84.ttf");
                subtitleFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Streamster.ttf");
            }
        }
        // Set fonts for loading screen views
        TextView loading = view.findViewById(R.id.loading);
        TextView plasewait = view.findViewById(R.id.plasewait);
        loading.setTypeface(titleFont);
        plasewait.setTypeface(subtitleFont);
        // Set intro animation for loading screen views
        loading.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.animationfade));
        plasewait.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.animationfade));

        // Assign ids for the fabs
        scrollToTop = view.findViewById(R.id.scroll_fab);
        scrollToTop.setVisibility(View.GONE);
        // Scrolls smoothly back to the first item. A fresh RecyclerView.State is passed because
        // the layout manager call requires one.
        scrollToTop.setOnClickListener(v -> {
            if (rc.getLayoutManager() != null) {
                rc.getLayoutManager().smoothScrollToPosition(rc, new RecyclerView.State(), 0);
            }
        });
        generateWallpaper = view.findViewById(R.id.main_fab);
        generateWallpaper.setVisibility(View.GONE);
        // The button's progress ring counts up to maxProgress, matching the steps that animateFab
        // walks through.
        generateWallpaper.setMax(maxProgress);
        generateWallpaper.setOnClickListener(v -> animateFab(generateWallpaper, 0));
        rc.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // With the threshold of 4, a dy of 3 is ignored, a dy of 10 hides both buttons,
                // and a dy of -10 shows them again.
                if (Math.abs(dy) <= scrollThreshold) {
                    return;
                }
                // scrolling down
                if (dy > 0) {
                    generateWallpaper.hide(true);
                    scrollToTop.hide(true);
                } else {
                    // scrolling up
                    generateWallpaper.show(true);
                    scrollToTop.show(true);
                }
            }
		});
        // Starts the first load, or shows the retry dialog, as soon as the view exists.
        checkConnection();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing here keeps the sheet from outliving the view whose list it reloads.
        if (dialog != null)
            dialog.dismiss();
    }
	


    // Fills the fab's progress step by step, then reloads the list shuffled
    public final void animateFab(final FloatingActionButton fab, final int progress) {
        // Runs recursively through the handler: each step sets the progress without animation and
        // schedules the next step 30 ms later. With maxProgress at 30, steps 0 to 30 run, taking
        // about 930 ms, before the else branch runs.
        if (progress <= maxProgress) {
            fab.setProgress(progress, false);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateFab(fab, progress + 1);
                }
            }, 30);
        } else {
            // After a 100 ms pause the ring is hidden, a shuffled reload is queued and the grid
            // scrolls back to its first item. The new order arrives later through the load
            // callback.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fab.hideProgress();
                    loadData(true);
                    adapter.notifyDataSetChanged();
                    if (rc.getLayoutManager() != null) {
                        rc.getLayoutManager().smoothScrollToPosition(rc, new RecyclerView.State(), 0);
                    }
                }
            }, 100);
        }
    }

}
