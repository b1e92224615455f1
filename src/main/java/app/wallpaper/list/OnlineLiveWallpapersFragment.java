package app.wallpaper.list;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.Pivot;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import jp.wasabeef.glide.transformations.BlurTransformation;

import app.gallery.adapter.EmptyAdapter;
import app.gallery.adapter.LiveWallpaperAdapter;
import maa.retrowave_wallpapers_pro_version.R;

/**
 * Fragment that lists live wallpapers in a horizontal discrete scroller, showing a loading view
 * until the JSON list arrives and an error dialog when offline or the request fails.
 */
public class OnlineLiveWallpapersFragment extends Fragment {
    public Dialog dialog;
    public LiveWallpaperAdapter adapter;
    public DiscreteScrollView rc;
    public Typeface titleFont;
    public Typeface subtitleFont;
    public View view;
    public ImageView bgs;
    public LinearLayout loadingView;

    // Function for loading wallpapers from network
    public final boolean loadWallpapers() {
        // Check network connection
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connectivity service may be absent, so a null manager counts as no network.
        NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        // Offline: show the retry dialog and the background instead of the loading view, and send
        // no request.
        if (!isConnected) {
            // Show network error alert dialog
            showErrorDialog();
            // Set loading view visibility to GONE
            loadingView.setVisibility(View.GONE);
            // Set background imageview visibility to visible
            bgs.setVisibility(View.VISIBLE);
            // Returns false only when no network was found; true means a request was queued, not
            // that it succeeded.
            return false;
        } else {
            // Load wallpapers from api
            LiveWallpapersCallback callback = new LiveWallpapersCallback(this);
            // Success and failure both end in the same callback so the list and dialog logic live
            // in one place.
            Request<String> request = new StringRequest(Request.Method.GET,
                    "https://www.dropbox.com/s/sjpkcfqahmt4rrf/LiveWallpapers_Retrowave.json?dl=1",
                    new JsonResponseListener(this, callback), new ErrorResponseListener(this, callback));
            // The request is queued only while the fragment is attached, yet the loading view
            // below is still shown when it is not.
            if (isAdded() && getActivity() != null) {
                // Add request to the Volley Request Queue
                RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
                // Responses are not cached, so a retry after an error always fetches the list
                // again.
                request.setShouldCache(false);
                requestQueue.getCache().clear();
                requestQueue.add(request);
            }
            // Set loading view visibility to VISIBLE
            loadingView.setVisibility(View.VISIBLE);
            // Set background imageview visibility to GONE
            bgs.setVisibility(View.GONE);
        }
        return true;
    }

    // Network error handling dialog
    // It will launch a Dialog which will asktry again when
    // a network error occurs
    public final void showErrorDialog() {
        // A dialog needs a live context, so nothing is shown once the fragment is detached.
        if (getActivity() != null && isAdded()) {
            dialog = new BottomSheetDialog(getActivity(), 0);
            dialog.setContentView(R.layout.alert);
            LinearLayout tryagain = dialog.findViewById(R.id.tryagain);
            TextView textoops = dialog.findViewById(R.id.textoops);
            textoops.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Gobold Bold Italic.ttf"));
            tryagain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismiss before retrying, because an offline retry opens a fresh dialog and
                    // stores it in the same field.
                    dialog.dismiss();
                    // If network error, loadWallpapers() will return false
                    loadWallpapers();
                }
            });
            // Not cancelable, so the user leaves only through try again, which loops until a
            // connection is found.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Inflates the list screen, sets up the scroller and loading views, then starts the first
     * load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_live_wallpapers, container, false);
        rc = view.findViewById(R.id.rc);
        GridLayoutManager manager = (new GridLayoutManager(getActivity(), 1));
        // Short 120 ms transition between snapped items.
        rc.setItemTransitionTimeMillis(120);
        // Scale items down to 80% around a bottom-centre pivot
        ScaleTransformer transformer = new ScaleTransformer();
        // With scale 0.8 the extra factor below is 1.0 - 0.8 = 0.2, which is the shrink range
        // between the centred item and its neighbours.
        transformer.minScale = 0.8F;
        Pivot pivotX = Pivot.X.CENTER.create();
        // The X pivot must belong to axis 0 and the Y pivot to axis 1; a swapped pivot fails here
        // at setup.
        if (pivotX.axis != Pivot.AXIS_X) {
            throw new IllegalArgumentException("You passed a Pivot for wrong axis.");
        }
        transformer.pivotX = pivotX;
        Pivot pivotY = Pivot.Y.BOTTOM.create();
        if (pivotY.axis != Pivot.AXIS_Y) {
            throw new IllegalArgumentException("You passed a Pivot for wrong axis.");
        }
        transformer.pivotY = pivotY;
        transformer.maxMinDiff = 1.0F - transformer.minScale;
        rc.setItemTransformer(transformer);
        rc.setHasFixedSize(true);
        // An empty adapter stands in until the real list arrives, and the callback replaces it.
        rc.setAdapter(new EmptyAdapter());
        // Assining IDs to the views
        loadingView = view.findViewById(R.id.loadingView);
        if (getActivity() != null) {
            // If the fragment is not attached the fonts stay null and the text views below keep
            // their default typeface.
            if (isAdded() & getActivity() != null) {
                // Get the custom fonts from assets folder
                titleFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Newtown_Italic.ttf");
                Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lazer84.ttf");
                subtitleFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Streamster.ttf");
            }
        }

        // Set fonts & create animations for loading screen views
        TextView loading = view.findViewById(R.id.loading);
        TextView plasewait = view.findViewById(R.id.plasewait);
        // Set custom typeface for loading screen views
        loading.setTypeface(titleFont);
        plasewait.setTypeface(subtitleFont);
        loading.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.animationfade));
        plasewait.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.animationfade));

        // The background stays hidden while loading and appears once the list or the offline state
        // is shown.
        bgs = view.findViewById(R.id.bgs);
        // Initially set the bgs imageview visibility to GONE // It will be show later
        bgs.setVisibility(View.GONE);
        // Set the blurred background image of imageview
        if (getActivity() != null) {
            // The background image is blurred with radius 30 before being placed in the view.
            Glide.with(getActivity()).load("https://i.imgur.com/qnKkyJal.jpg")
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(30))).into(bgs);
        }
        // Loading starts only after loadingView and bgs are assigned, since both are used on every
        // path.
        loadWallpapers();

        return view;
    }

    /**
     * On view teardown the open error dialog is dismissed so it does not outlive the fragment.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dialog != null)
            dialog.dismiss();
    }

}
