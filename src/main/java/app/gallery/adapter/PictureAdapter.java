/*
 * Binds WallpaperItem entries to item_picture cells. Before loading, each URL is rewritten to its
 * "l" preview, and Glide loads it as a cached bitmap. Taps anywhere on a cell report that cell's
 * bound item to a LiveWallpaperClickListener, the same listener type the live wallpaper list uses.
 */
package app.gallery.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.listener.LiveWallpaperClickListener;
import app.wallpaper.model.WallpaperItem;
import com.bumptech.glide.Glide;

import java.util.List;

import maa.retrowave_wallpapers_pro_version.R;

public class PictureAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<WallpaperItem> items;
    public LiveWallpaperClickListener clickListener;

    public class PictureViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageView;
        public WallpaperItem item;
        public ProgressBar progressBar;

        public PictureViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progress);
            imageView = itemView.findViewById(R.id.cat_imageView);
            // The tint reads the adapter's context, which the constructor sets before any holder
            // is built.
            progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.progresscolor), PorterDuff.Mode.MULTIPLY);
            itemView.setOnClickListener(this);
        }

        public void onClick(View v) {
            // Reports the item stored by the most recent onBindViewHolder for this holder.
            clickListener.onItemClick(v, this.item);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PictureViewHolder pictureViewHolder = (PictureViewHolder) holder;
        // Keeping the item on the holder lets onClick report it without a position lookup.
        pictureViewHolder.item = items.get(position);
        String imageUrl = pictureViewHolder.item.url;

        // Load the "l" variant of the image preview
        if (org.apache.commons.lang3.StringUtils.contains(imageUrl, ".jpg")) {
            // The checks run in order .jpg, .png, .gif, and only the first match is rewritten. So
            // "pic.png" becomes "picl.png", while "a.jpg.png" changes only to "al.jpg.png". Every
            // occurrence of the matched extension is replaced.
            imageUrl = org.apache.commons.lang3.StringUtils.replace(imageUrl, ".jpg", "l.jpg");
        } else if (org.apache.commons.lang3.StringUtils.contains(imageUrl, ".png")) {
            imageUrl = org.apache.commons.lang3.StringUtils.replace(imageUrl, ".png", "l.png");
        } else if (org.apache.commons.lang3.StringUtils.contains(imageUrl, ".gif")) {
            imageUrl = org.apache.commons.lang3.StringUtils.replace(imageUrl, ".gif", "l.gif");
        }

        com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions();
        requestOptions.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);

        // asBitmap gives a still image even for a .gif preview. DiskCacheStrategy.ALL keeps both
        // the source and the decoded bitmap on disk.
        Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .apply(requestOptions)
                .listener(new PictureLoadListener(pictureViewHolder))
                .into(pictureViewHolder.imageView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_picture, parent, false);
        return new PictureViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // items must not be null.
        return items.size();
    }

    public PictureAdapter(Context mContext, List<WallpaperItem> items, LiveWallpaperClickListener clickListener) {
        this.context = mContext;
        this.items = items;
        this.clickListener = clickListener;
    }

}
