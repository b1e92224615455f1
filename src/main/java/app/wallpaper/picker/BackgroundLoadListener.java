/*
 * Glide request listener for one background grid cell; it hides the cell's spinner once that
 * cell's bitmap is ready.
 */
package app.wallpaper.picker;

import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class BackgroundLoadListener implements RequestListener<Bitmap> {
    public final BackgroundChooserFragment.BackgroundAdapter.BackgroundViewHolder holder;

    public BackgroundLoadListener(BackgroundChooserFragment.BackgroundAdapter.BackgroundViewHolder holder) {
        this.holder = holder;

    }


    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        // Returning false leaves the failure to Glide's normal handling, and the spinner stays as
        // it is.
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {


        holder.progress.setVisibility(View.GONE);

        // Returning false after hiding the spinner still lets Glide put the bitmap into the cell's
        // ImageView.
        return false;
    }
}
