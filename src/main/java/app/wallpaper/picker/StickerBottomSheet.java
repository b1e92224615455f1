/*
 * Builds a bottom-sheet dialog with a three-column grid of sticker images fetched by URL with
 * Glide from a fixed array. setupDialog inflates the content, hooks the hide callback into the
 * sheet's BottomSheetBehavior, clears the container background and installs StickerAdapter. Each
 * cell loads its thumbnail through StickerLoadListener, which also records the latest loaded
 * bitmap in selectedBitmap. Tapping a cell reloads the full image for listener and dismisses the
 * sheet. The gallery icon calls onStickerGalleryClick with key 1 without a null check, so the host
 * must assign listener before showing the sheet.
 */
package app.wallpaper.picker;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import maa.retrowave_wallpapers_pro_version.R;

public class StickerBottomSheet extends BottomSheetDialogFragment {

    /**
     * Host callback for sticker picks and the gallery icon; a cell tap checks it for null, but the
     * gallery icon does not.
     */
    public StickerListener listener;
    /**
     * StickerLoadListener sets this to whichever cell bitmap finished loading last, not to the
     * sticker that was tapped.
     */
    public Bitmap selectedBitmap;

    /**
     * Hiding the sheet by drag or swipe reaches STATE_HIDDEN; dismiss() is called here so a hidden sheet
     * is also dismissed instead of staying attached with no visible content.
     */
    public BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        // Drag progress needs no handling here; only the hidden state in onStateChanged matters.
        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };


    @Override
    @SuppressLint("RestrictedApi")
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        // Inflated without a parent because setContentView then places it inside the sheet
        // container.
        View contentView = View.inflate(getContext(), R.layout.fragment_bottom_sticker_emoji_dialog, null);
        dialog.setContentView(contentView);
        // After setContentView, the content's parent is the sheet container in a
        // CoordinatorLayout, and its layout params carry the behavior; the cast depends on that
        // structure.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        // Any other kind of behavior is left without the hide callback.
        if (behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(bottomSheetCallback);
        }
        ((View) contentView.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // The grid is built here because setupDialog creates the content view itself;
        // onViewCreated does nothing.
        RecyclerView rvEmoji = contentView.findViewById(R.id.rvEmoji);
        rvEmoji.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        StickerAdapter stickerAdapter = new StickerAdapter();
        rvEmoji.setAdapter(stickerAdapter);
        ImageView gallery = contentView.findViewById(R.id.chooser);
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not null-checked, so listener must be set before the icon is tapped.
                listener.onStickerGalleryClick(1);
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    }

    /**
     * Adapter over a fixed URL array: the array's length is the item count, and the positions
     * index it directly.
     */
    public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
        /**
         * Remote sticker image URLs, in grid order.
         */
        public String[] stickerUrls = {"https://live.staticflickr.com/65535/49494220707_875322657a_o.png",
                "https://live.staticflickr.com/65535/49494007666_55a2dae7ca_o.png",
                "https://live.staticflickr.com/65535/49493508173_f1e7d61682_o.png",
                "https://live.staticflickr.com/65535/49493508453_ce6576d707_o.png",
                "https://live.staticflickr.com/65535/49494006501_e16fb7a625_o.png",
                "https://live.staticflickr.com/65535/49493507508_63c3605110_o.png",
                "https://live.staticflickr.com/65535/49494006166_0ed862a385_o.png",
                "https://live.staticflickr.com/65535/49494223777_9ce63d3f63_o.png",
                "https://live.staticflickr.com/65535/49494219362_e67e88f564_o.png",
                "https://live.staticflickr.com/65535/49494219382_7c84823f3f_o.png",
                "https://live.staticflickr.com/65535/49494003221_3c845612c9_o.png",
                "https://live.staticflickr.com/65535/49494218712_b26d8c1ec8_o.png",
                "https://live.staticflickr.com/65535/49494005656_22c799630c_o.png",
                "https://live.staticflickr.com/65535/49494219132_fdfccef0f5_o.png",
                "https://live.staticflickr.com/65535/49493506948_2fd1908532_o.png",
                "https://live.staticflickr.com/65535/49494006991_9a5661a973_o.png",
                "https://live.staticflickr.com/65535/49494008246_a03cc6e500_o.png",
                "https://live.staticflickr.com/65535/49494222802_8a425fea16_o.png",
                "https://live.staticflickr.com/65535/49494005891_f78c70fb12_o.png",
                "https://live.staticflickr.com/65535/49494224032_4eb007a27d_o.png",
                "https://live.staticflickr.com/65535/49493506653_fc0f732426_o.png",
                "https://live.staticflickr.com/65535/49494003871_0ec6aa3423_o.png",
                "https://live.staticflickr.com/65535/49494003591_5e6cd877e2_o.png",
                "https://live.staticflickr.com/65535/49493504553_8a42bf3fee_o.png",
                "https://live.staticflickr.com/65535/49493504223_7cf7ae530c_o.png",
                "https://live.staticflickr.com/65535/49493526373_22be7e9669_o.png",
                "https://live.staticflickr.com/65535/49494024606_7cc65f82b9_o.png",
                "https://live.staticflickr.com/65535/49493526058_ec6445a78e_o.png",
                "https://live.staticflickr.com/65535/49493526503_849c39c9dc_o.png",
                "https://live.staticflickr.com/65535/49493526003_21d9d25d65_o.png",
                "https://live.staticflickr.com/65535/49493526463_556a95b230_o.png",
                "https://live.staticflickr.com/65535/49494024981_914f667509_o.png",
                "https://live.staticflickr.com/65535/49494240927_711ebd9b4f_o.png",
                "https://live.staticflickr.com/65535/49494240992_b53d934f76_o.png",
                "https://live.staticflickr.com/65535/49493526268_6980c9ea6e_o.png",
                "https://live.staticflickr.com/65535/49493526413_c54a5c62ff_o.png",
                "https://live.staticflickr.com/65535/49494025076_f5ec870db6_o.png",
                "https://live.staticflickr.com/65535/49493526323_6859bed95d_o.png",
                "https://live.staticflickr.com/65535/49494025311_8d633cd27d_o.png",
                "https://live.staticflickr.com/65535/49494241042_52e2fc9eea_o.png",
                "https://live.staticflickr.com/65535/49494024836_247bf4f4ec_o.png",
                "https://live.staticflickr.com/65535/49494240682_827f9ac530_o.png",
                "https://live.staticflickr.com/65535/49493526103_bfb8b42f91_o.png",
                "https://live.staticflickr.com/65535/49493526473_a9ded23254_o.png",
                "https://live.staticflickr.com/65535/49494025166_0f71b97e1c_o.png",
                "https://live.staticflickr.com/65535/49494024806_c720e39f9f_o.png",
                "https://live.staticflickr.com/65535/49493526288_ea41a8ab42_o.png",
                "https://live.staticflickr.com/65535/49494241142_edc86dce70_o.png",
                "https://live.staticflickr.com/65535/49494024871_25b4993221_o.png",
                "https://live.staticflickr.com/65535/49494024651_431f288cee_o.png",
                "https://live.staticflickr.com/65535/49494024916_9f6e0d0c95_o.png"};


        @NonNull
        @Override
        public StickerAdapter.StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sticker, parent, false);

            return new StickerViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull StickerAdapter.StickerViewHolder holder, int position) {
            BaseRequestOptions<RequestOptions> options = new RequestOptions();
            // DiskCacheStrategy.ALL keeps both the fetched data and the decoded result in Glide's
            // disk cache.
            options.diskCacheStrategy(DiskCacheStrategy.ALL);

            // A detached sheet has no activity for Glide to bind to, so the cell stays unloaded.
            if (holder.outerAdapter().outerSheet().getActivity() == null) return;

            // Indexes the array by the position argument; StickerLoadListener hides the spinner,
            // and Glide then sets the thumbnail into the cell's ImageView.
            Glide
                    .with(holder.outerAdapter().outerSheet().getActivity())
                    .asBitmap()
                    .apply(options)
                    .load(holder.outerAdapter().stickerUrls[position])
                    .listener(new StickerLoadListener(holder))
                    .into(holder.image);
        }

        @Override
        public int getItemCount() {
            return stickerUrls.length;
        }

        public class StickerViewHolder extends RecyclerView.ViewHolder {

            public ImageView image;
            public ProgressBar progress;

            public StickerViewHolder(@NonNull View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.imgSticker);
                progress = itemView.findViewById(R.id.progress);
                // Fragment.getResources throws if the sheet is not attached to a context. The
                // spinner is tinted with progresscolor in multiply mode.
                progress.getIndeterminateDrawable().setColorFilter(outerSheet().getResources().getColor(R.color.progresscolor), android.graphics.PorterDuff.Mode.MULTIPLY);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener, the tap skips the reload and only dismisses.
                        if (listener != null) {

                            // Without an activity, Glide has nothing to bind the load to, so the
                            // sheet just closes.
                            if (getActivity() == null) {
                                dismiss();
                                return;
                            }

                            // The image is loaded again on click and handed over through
                            // onResourceReady, so the callback runs asynchronously, possibly after
                            // dismiss() below has already closed the sheet.
                            Glide.with(getActivity())
                                    .asBitmap()
                                    .load(outerAdapter().stickerUrls[getAdapterPosition()])
                                    .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                                        // The target holds no view, so there is nothing to release
                                        // when it is cleared.
                                        @Override
                                        public void onLoadCleared(@Nullable Drawable placeholder) {

                                        }

                                        // SimpleTarget without a size loads the original
                                        // dimensions, so listener gets the full sticker rather
                                        // than the cell-sized thumbnail; listener is read when the
                                        // result arrives.
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                            listener.onStickerClick(resource);
                                        }
                                    });
                        }
                        // Closes the sheet on every tap, with or without a listener.
                        dismiss();
                    }
                });
            }

            /**
             * Gives holder-side code, StickerLoadListener among it, a path to the adapter and,
             * through outerSheet, to the sheet.
             */
            final StickerAdapter outerAdapter() {
                return StickerAdapter.this;
            }
        }

        /**
         * Reaches the enclosing sheet; binding and StickerLoadListener use it to get the activity
         * and to set selectedBitmap.
         */
        StickerBottomSheet outerSheet() {
            return StickerBottomSheet.this;
        }
    }


    /**
     * Implemented by the host: onStickerClick receives the full-size bitmap of the tapped sticker,
     * and onStickerGalleryClick receives key 1 from the gallery icon.
     */
    public interface StickerListener {
        void onStickerClick(Bitmap bitmap);

        void onStickerGalleryClick(int key);

    }
}
