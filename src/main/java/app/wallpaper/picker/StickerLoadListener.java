/*
 * Glide listener tied to one sticker cell: it hides the cell's spinner when the load ends either
 * way, and it stores each loaded bitmap on the enclosing sheet.
 */
package app.wallpaper.picker;

import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class StickerLoadListener implements RequestListener<Bitmap> {

    public final StickerBottomSheet.StickerAdapter.StickerViewHolder holder;

    public StickerLoadListener(StickerBottomSheet.StickerAdapter.StickerViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        // Hiding the spinner on failure too means a failed cell does not keep spinning; returning
        // false keeps Glide's usual error handling.
        holder.progress.setVisibility(View.GONE);
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

        // Every successful cell load overwrites selectedBitmap, so the field tracks the latest
        // finished load across all rows.
        holder.outerAdapter()
                .outerSheet()
                .selectedBitmap =
                resource;

        holder.progress.setVisibility(View.GONE);

        // Returning false still lets Glide set the bitmap into the ImageView.
        return false;
    }
}
