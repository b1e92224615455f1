/*
 * Lists nothing: it reports zero items, so RecyclerView never asks it to create or bind a holder,
 * and the null return and the cast below are never reached.
 */
package app.gallery.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyAdapter extends RecyclerView.Adapter {


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;

    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
