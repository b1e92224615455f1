/*
 * Listens to Glide GIF loads for one holder. The holder argument is not kept, and both callbacks
 * return false, so Glide itself still places the loaded GIF or applies its error handling on the
 * target.
 */
package app.gallery.adapter;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class GifRequestListener implements RequestListener<GifDrawable> {

    public GifRequestListener(GifListAdapter.GifViewHolder holder) {
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
        // Returning false lets Glide go on to its own failure handling.
        return false;
    }

    @Override
    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
        // Returning false lets Glide set the GIF on the target itself.
        return false;
    }
}
