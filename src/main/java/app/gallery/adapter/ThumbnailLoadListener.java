package app.gallery.adapter;

import android.graphics.Bitmap;

import d.c.a.p.n.r;
import d.c.a.t.f_2;
import d.c.a.t.j.i_2;

/**
 * Both callbacks ignore their arguments and return false, and the holder passed to the constructor
 * is not kept.
 */
public class ThumbnailLoadListener implements f_2<Bitmap> {


    public ThumbnailLoadListener(ThumbnailAdapter.ThumbnailViewHolder holder) {

    }

    @Override
    public boolean onLoadFailed(r e, Object model, i_2<Bitmap> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, i_2<Bitmap> target, d.c.a.p.a dataSource, boolean isFirstResource) {
        return false;
    }
}
