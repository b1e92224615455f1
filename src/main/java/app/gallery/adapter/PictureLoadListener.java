package app.gallery.adapter;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Both callbacks ignore their arguments and return false, and the holder passed to the constructor
 * is not kept.
 */
public class PictureLoadListener implements RequestListener<Bitmap> {

    public PictureLoadListener(PictureAdapter.PictureViewHolder holder) {
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
        return false;
    }
}
