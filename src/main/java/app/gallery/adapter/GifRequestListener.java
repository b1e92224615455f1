package app.gallery.adapter;

import d.c.a.p.n.r;
import d.c.a.p.p.g.c_2;
import d.c.a.t.f_2;
import d.c.a.t.j.i_2;

/**
 * Both callbacks ignore their arguments and return false, and the holder passed to the constructor
 * is not kept.
 */
public class GifRequestListener implements f_2<c_2> {

    /**
     * The holder is accepted but never stored, so this listener holds no reference to any row.
     */
    public GifRequestListener(GifListAdapter.GifViewHolder holder) {
    }

    @Override
    public boolean onLoadFailed(r e, Object model, i_2<c_2> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(c_2 resource, Object model, i_2<c_2> target, d.c.a.p.a dataSource, boolean isFirstResource) {
        return false;
    }
}
