/*
 * Shows a list of picture items in a RecyclerView. onCreateViewHolder inflates item_picture rows
 * into PictureViewHolder, onBindViewHolder loads each item's uri into the row with Glide and sets
 * a click listener, and getItemCount reports the list size. The list is stored by reference, so
 * the caller's later changes show up here.
 */
package app.picture.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import maa.retrowave_wallpapers_pro_version.R;

public class PictureAdapter extends RecyclerView.Adapter {
  public Context context;
  public ArrayList<PictureItem> items;

  public PictureAdapter(Context context, ArrayList<PictureItem> items) {
    this.context = context;
    this.items = items;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast holds because onCreateViewHolder only ever returns PictureViewHolder.
    PictureViewHolder pictureHolder = (PictureViewHolder)holder;
    PictureItem item = this.items.get(position);
    Glide.with(this.context).load(item.uri).into(pictureHolder.imageView);
    // A new listener is made on each bind, including rebinds of recycled rows.
    pictureHolder.itemView.setOnClickListener(new ItemClickListener(this));
  }

  @Override
  public int getItemCount() {
    return this.items.size();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false because RecyclerView adds the row itself.
    return new PictureViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_picture, parent, false));
  }
}
