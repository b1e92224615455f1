/*
 * Shows a bottom sheet with a three-column grid of background images loaded by URL through Glide,
 * with two buttons that switch between two preset URL arrays. onCreateView wires the controls and
 * shows the gradient set. Each switch goes through showBackgrounds, which refills the shared
 * backgrounds list and attaches a fresh adapter. Tapping a cell reloads that URL as a bitmap,
 * passes it to backgroundListener and dismisses the sheet. The gallery icon forwards to
 * galleryListener instead.
 */
package app.wallpaper.picker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.CustomTarget;
import app.wallpaper.picker.util.ActivityResultHandler;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import maa.retrowave_wallpapers_pro_version.R;

public class BackgroundChooserFragment extends BottomSheetDialogFragment {

    /**
     * Created in onCreateView, after the buttons are wired but before any tap can reach the
     * handlers that read its arrays.
     */
    public BackgroundPresets presets;
    /**
     * Receives the full-size bitmap of a tapped cell; when it is null, a tap only dismisses the
     * sheet.
     */
    public BackgroundListener backgroundListener;
    /**
     * Called with key 1 when the gallery icon is tapped, without a null check, so the host must
     * assign it first.
     */
    public BackgroundGalleryListener galleryListener;

    public interface BackgroundListener {
        void onBackgroundClick(Bitmap bitmap);

    }

    public interface BackgroundGalleryListener {

        void onBackgroundGalleryClick(int key);
    }

    public View rootView;
    /**
     * URLs the grid currently shows; showBackgrounds replaces the contents, and the adapter reads
     * the list for both its count and its bindings.
     */
    public List<String> backgrounds = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.backgournd_chooser, container, false);
        bindControls(rootView);

        presets = new BackgroundPresets();
        showBackgrounds(presets.gradients);
        return rootView;
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes on only request code 200 with RESULT_OK, and only while attached, so that handle
        // gets a non-null activity.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK && getActivity() != null) {
            ActivityResultHandler.handle(getActivity(), data);

        }
    }

    /**
     * setOnClickListener replaces any earlier listener, so calling this again rebinds the same
     * views rather than stacking handlers.
     */
    public final void bindControls(View rootView) {

        Button gradient = rootView.findViewById(R.id.gradient);
        Button retrowave = rootView.findViewById(R.id.retrowave);

        ImageView gallery = rootView.findViewById(R.id.chooser);
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryListener.onBackgroundGalleryClick(1);
            }
        });

        gradient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBackgrounds(presets.gradients);
            }
        });

        retrowave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBackgrounds(presets.retrowaves);

            }
        });

    }

    /**
     * Empties the list, refills it with the given URLs and installs a new adapter on a
     * three-column grid. For example, the retrowave button makes the new adapter report the
     * retrowave array's length. It needs rootView from onCreateView, and a null array throws in
     * Arrays.asList.
     */
    public final void showBackgrounds(String[] urls) {

        if (backgrounds.size() > 0)
            backgrounds.clear();

        backgrounds.addAll(Arrays.asList(urls));


        RecyclerView recyclerView = rootView.findViewById(R.id.backgournd_recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        RecyclerView.Adapter adapter = new BackgroundAdapter();
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Each row is a thumbnail with a spinner, which BackgroundLoadListener hides once the image
     * arrives.
     */
    public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder> {

        @NonNull
        @Override
        public BackgroundViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sticker, parent, false);
            bindControls(rootView);
            return new BackgroundViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull BackgroundViewHolder holder, int position) {
            BaseRequestOptions<RequestOptions> options = new RequestOptions();
            // DiskCacheStrategy.ALL keeps both the fetched data and the decoded result in Glide's
            // disk cache.
            options.diskCacheStrategy(DiskCacheStrategy.ALL);

            // A detached fragment has no activity to bind the request to, so the cell is left
            // unloaded.
            if (holder.outerAdapter().outerFragment().getActivity() == null) return;

            // Indexes the list by the holder's adapter position; the listener hides the spinner,
            // and Glide then sets the bitmap into the cell.
            Glide
                    .with(holder.outerAdapter().outerFragment().getActivity())
                    .asBitmap()
                    .apply(options)
                    .load(holder.outerAdapter().outerFragment().backgrounds.get(holder.getAdapterPosition()))
                    .listener(new BackgroundLoadListener(holder))
                    .into(holder.image);
        }

        @Override
        public int getItemCount() {
            return backgrounds.size();
        }

        public class BackgroundViewHolder extends RecyclerView.ViewHolder {

            public ImageView image;
            public ProgressBar progress;

            public BackgroundViewHolder(@NonNull View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.imgSticker);
                progress = itemView.findViewById(R.id.progress);
                progress.getIndeterminateDrawable().setColorFilter(Color.BLACK, android.graphics.PorterDuff.Mode.MULTIPLY);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener, the tap skips the reload and only dismisses.
                        if (backgroundListener != null) {

                            // Without an activity, Glide has nothing to bind the load to, so the
                            // sheet just closes.
                            if (getActivity() == null) {
                                dismiss();
                                return;
                            }

                            // The full image is loaded again and sent through onResourceReady,
                            // which can arrive after dismiss() below has closed the sheet.
                            Glide.with(getActivity())
                                    .asBitmap()
                                    .load(outerAdapter().fragment().backgrounds.get(getAdapterPosition()))
                                    .into(new CustomTarget<Bitmap>() {
                                        // The target holds no view, so there is nothing to release
                                        // when it is cleared.
                                        @Override
                                        public void onLoadCleared(@Nullable Drawable placeholder) {

                                        }

                                        // CustomTarget's default size is the original size, so the
                                        // listener gets the full image rather than the grid
                                        // thumbnail.
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                            backgroundListener.onBackgroundClick(resource);
                                        }
                                    });
                        }
                        dismiss();
                    }
                });


            }

            /**
             * Gives code that holds only a view holder a path to the adapter and, through it, to
             * the fragment.
             */
            final BackgroundAdapter outerAdapter() {
                return BackgroundAdapter.this;
            }
        }

        private BackgroundChooserFragment outerFragment() {
            return BackgroundChooserFragment.this;
        }

        final BackgroundChooserFragment fragment() {
            return BackgroundChooserFragment.this;
        }
    }

}
