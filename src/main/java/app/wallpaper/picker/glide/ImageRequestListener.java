package app.wallpaper.picker.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import maa.retrowave_wallpapers_pro_version.Utils.GlideUtils.ProgressAppGlideModule;

/**
 * Ends a full-image load: the progress listener of the url is dropped and the progress hidden; on
 * success the button bars show and the thumbnail hides, on failure the retry button shows.
 * Returns false, so Glide still sets the bitmap into the view.
 */
public class ImageRequestListener implements RequestListener<Bitmap> {
    public final ImageViewHolder holder;
    public final String url;
    public final Context context;

    public ImageRequestListener(ImageViewHolder holder, String url, Context context) {
        this.holder = holder;
        this.url = url;
        this.context = context;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        ProgressAppGlideModule.Listeners.listeners.remove(url);
        holder.progressBar.setVisibility(View.GONE);
        holder.retry.setVisibility(View.VISIBLE);
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        ProgressAppGlideModule.Listeners.listeners.remove(url);
        holder.progressBar.setVisibility(View.GONE);
        holder.loaded = true;
        holder.topButtons.setVisibility(View.VISIBLE);
        holder.bottomButtons.setVisibility(View.VISIBLE);
        holder.thumbView.setVisibility(View.GONE);
        return false;
    }
}
