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

import com.yarolegovich.discretescrollview.DiscreteScrollView;

import d.b.b.m.a;

import app.gallery.adapter.EmptyAdapter;
import app.gallery.adapter.LiveWallpaperAdapter;
import maa.retrowave_wallpapers_pro_version.R;

/**
 * Fragment that lists live wallpapers in a horizontal discrete scroller, showing a loading view
 * until the JSON list arrives and an error dialog when offline or the request fails.
 */
public class LiveWallpapersFragment2 extends Fragment {
    public Dialog dialog;
    public LiveWallpaperAdapter adapter;
    public DiscreteScrollView rc;
    public Typeface AllerRgFont;
    public Typeface AllerBdFont;
    public View view;
    public ImageView bgs;
    public LinearLayout loadingView;

    // Function for loading wallpapers from network
    public final boolean loadWallpapers() {
        // Check network connection
        ConnectivityManager cm = (ConnectivityManager) c().getSystemService(Context.CONNECTIVITY_SERVICE);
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
            // Method 0 is a GET; success and failure both end in the same callback so the list and
            // dialog logic live in one place.
            d.b.b.h_2 request = new d.b.b.p.b_2(0,
                    "https://www.dropbox.com/s/sjpkcfqahmt4rrf/LiveWallpapers_Retrowave.json?dl=1",
                    new JsonResponseListener(this, callback), new ErrorResponseListener(this, callback));
            // The request is queued only while the fragment is attached, yet the loading view
            // below is still shown when it is not.
            if (r() && c() != null) {
                // Add request to the Volley Request Queue
                d.b.b.i_2 requestQueue = d.a.a.h.d_2.e(c());
                // Responses are not cached, so a retry after an error always fetches the list
                // again.
                request.i = false;
                ((a) requestQueue.f).a();
                requestQueue.a(request);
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
        if (c() != null && r()) {
            dialog = new d.f.a.c.o.b_2(c(), 0);
            dialog.setContentView(R.layout.alert);
            LinearLayout tryagain = dialog.findViewById(R.id.tryagain);
            TextView textoops = dialog.findViewById(R.id.textoops);
            textoops.setTypeface(Typeface.createFromAsset(c().getAssets(), "fonts/Gobold Bold Italic.ttf"));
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
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_live_wallpapers, container, false);
        rc = view.findViewById(R.id.rc);
        GridLayoutManager manager = (new GridLayoutManager(c(), 1));
        // Short 120 ms transition between snapped items.
        rc.setItemTransitionTimeMillis(120);
        // Scale items down to 80% around a bottom-centre pivot
        d.m.a.h.c_2 transformer = new d.m.a.h.c_2();
        // With scale 0.8 the extra factor below is 1.0 - 0.8 = 0.2, which is the shrink range
        // between the centred item and its neighbours.
        transformer.c = 0.8F;
        d.m.a.h.b_2 pivotX = d.m.a.h.b_2.b_3.CENTER.a();
        // The X pivot must belong to axis 0 and the Y pivot to axis 1; a swapped pivot fails here
        // at setup.
        if (pivotX.a != 0) {
            throw new IllegalArgumentException("You passed a Pivot for wrong axis.");
        }
        transformer.a = pivotX;
        d.m.a.h.b_2 pivotY = d.m.a.h.b_2.c_2.BOTTOM.a();
        if (pivotY.a != 1) {
            throw new IllegalArgumentException("You passed a Pivot for wrong axis.");
        }
        transformer.b = pivotY;
        transformer.d_4 = 1.0F - transformer.c;
        rc.setItemTransformer(transformer);
        rc.setHasFixedSize(true);
        // An empty adapter stands in until the real list arrives, and the callback replaces it.
        rc.setAdapter(new EmptyAdapter());
        // Assining IDs to the views
        loadingView = view.findViewById(R.id.loadingView);
        if (c() != null) {
            // If the fragment is not attached the fonts stay null and the text views below keep
            // their default typeface.
            if (r() & c() != null) {
                // Get the custom fonts from assets folder
                AllerRgFont = Typeface.createFromAsset(c().getAssets(), "fonts/Newtown_Italic.ttf");
                Typeface.createFromAsset(c().getAssets(), "fonts/Lazer84.ttf");
                AllerBdFont = Typeface.createFromAsset(c().getAssets(), "fonts/Streamster.ttf");
            }
        }

        // Set fonts & create animations for loading screen views
        TextView loading = view.findViewById(R.id.loading);
        TextView plasewait = view.findViewById(R.id.plasewait);
        // Set custom typeface for loading screen views
        loading.setTypeface(AllerRgFont);
        plasewait.setTypeface(AllerBdFont);
        loading.startAnimation(AnimationUtils.loadAnimation(c(), R.anim.animationfade));
        plasewait.startAnimation(AnimationUtils.loadAnimation(c(), R.anim.animationfade));

        // The background stays hidden while loading and appears once the list or the offline state
        // is shown.
        bgs = view.findViewById(R.id.bgs);
        // Initially set the bgs imageview visibility to GONE // It will be show later
        bgs.setVisibility(View.GONE);
        // Set the blurred background image of imageview
        if (c() != null) {
            // The background image is blurred with radius 30 before being placed in the view.
            d.c.a.c_2.a(c()).a("https://i.imgur.com/qnKkyJal.jpg")
                    .a_5((d.c.a.t.g_2) new d.c.a.t.g_2().a(new g.b.a.a.b_2(30), true)).a(bgs);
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
    public void x() {
        F = true;
        if (dialog != null)
            dialog.dismiss();
    }

}
