/*
 * Shows a list of URL strings as image cells, using a layout id chosen by the caller, and reports
 * the tapped URL to a ThumbnailClickListener. The layout must contain a view with id img, and each
 * string is passed to Glide as the model of a cached bitmap load.
 */
package app.gallery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import app.gallery.listener.ThumbnailClickListener;
import maa.retrowave_wallpapers_pro_version.R;

public class ThumbnailAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<String> items;
    public ThumbnailClickListener clickListener;
    /**
     * Inflated for every cell, so the layout must contain an ImageView with id img.
     */
    public int layoutId;



    public class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageView;

        public ThumbnailViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img);
            itemView.setOnClickListener(this);
        }

        public void onClick(View v) {
            // no position while an update is pending: the tap is dropped
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                // Reads the URL from the current position at tap time instead of storing it on the
                // holder at bind time.
                clickListener.onItemClick(v, items.get(getAdapterPosition()));
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ThumbnailViewHolder thumbnailViewHolder = (ThumbnailViewHolder) holder;

        String item = items.get(position);

        Glide.with(context)
                .asBitmap()
                .load(item)
                .apply(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL))
                .listener(new ThumbnailLoadListener(thumbnailViewHolder))
                .into(thumbnailViewHolder.imageView);
    }

    @Override
    public int getItemCount() {
        // items must not be null; an empty list shows no thumbnails.
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ThumbnailViewHolder(v);
    }

    public ThumbnailAdapter(Context mContext, List<String> items, ThumbnailClickListener clickListener, int layoutId) {
        this.context = mContext;
        this.items = items;
        this.clickListener = clickListener;
        this.layoutId = layoutId;
    }

}
