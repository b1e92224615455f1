/*
 * Binds WallpaperItem entries to item_livewallpaper cells and shows a still preview of each one.
 * For a URL that contains ".gif", the preview URL is rewritten before the load, and Glide decodes
 * the result as a bitmap. Taps on the image are passed to the LiveWallpaperClickListener together
 * with the item bound to that holder.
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

public class LiveWallpaperAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<WallpaperItem> items;
    public LiveWallpaperClickListener clickListener;

    public class LiveWallpaperViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageView;
        public WallpaperItem item;
        public ProgressBar progressBar;

        public LiveWallpaperViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progress);
            // Tints the spinner using the outer context, so the adapter's fields must be set
            // before holders are created.
            progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.progresscolor), PorterDuff.Mode.MULTIPLY);
            imageView = itemView.findViewById(R.id.cat_imageView);
            // The listener is set on the image view, not the whole cell, so only taps on the image
            // reach clickListener.
            imageView.setOnClickListener(this);
        }

        public void onClick(View v) {
            // Passes on the item from the latest bind, not a position, so it stays correct after
            // the holder is recycled.
            clickListener.onItemClick(v, this.item);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LiveWallpaperViewHolder wallpaperViewHolder = (LiveWallpaperViewHolder) holder;
        wallpaperViewHolder.item = items.get(position);

        String imageUrl = wallpaperViewHolder.item.url;

        // Load the "l" variant of a gif preview
        if (org.apache.commons.lang3.StringUtils.contains(imageUrl, ".gif")) {
            // StringUtils.replace rewrites every ".gif" in the string, so "a/b.gif" becomes
            // "a/bl.gif". StringUtils.contains is false for null, so a null url is passed on
            // unchanged.
            imageUrl = org.apache.commons.lang3.StringUtils.replace(imageUrl, ".gif", "l.gif");
        }

        com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions();
        requestOptions.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);

        // asBitmap decodes the preview as a single still image, even when the source is a GIF.
        Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .apply(requestOptions)
                .listener(new LiveWallpaperLoadListener(wallpaperViewHolder))
                .into(wallpaperViewHolder.imageView);

    }

    @Override
    public int getItemCount() {
        // items must not be null; an empty list shows nothing.
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_livewallpaper, parent, false);
        return new LiveWallpaperViewHolder(v);
    }

    public LiveWallpaperAdapter(Context mContext, List<WallpaperItem> items, LiveWallpaperClickListener clickListener) {
        this.context = mContext;
        this.items = items;
        this.clickListener = clickListener;
    }
}
