package app.gallery.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A holder with no view of its own, which only subclasses or this package can construct.
 */
public class EmptyViewHolder extends RecyclerView.ViewHolder{

    protected EmptyViewHolder() {
        super(null);
    }
}
