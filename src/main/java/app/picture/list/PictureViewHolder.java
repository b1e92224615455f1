/*
 * Keeps the cat_imageView of an inflated row, so each bind can load a picture into it without
 * searching the view again.
 */
package app.picture.list;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import maa.retrowave_wallpapers_pro_version.R;

public class PictureViewHolder extends RecyclerView.ViewHolder {
  public ImageView imageView;

  public PictureViewHolder(View view) {
    super(view);
    this.imageView = view.findViewById(R.id.cat_imageView);
  }
}
