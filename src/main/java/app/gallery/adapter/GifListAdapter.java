/*
 * Shows a list of GifItem entries as animated GIF cells and reports taps back to the caller. Each
 * cell inflates gif_item, and binding loads the item's url as a GIF through Glide into the cell's
 * image view. The inner holder reads the adapter's context and clickListener, so the constructor's
 * three arguments must be set before any holder is made.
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

import com.bumptech.glide.Glide;

import java.util.List;

import app.gallery.listener.GifClickListener;
import app.wallpaper.model.GifItem;
import maa.retrowave_wallpapers_pro_version.R;

public class GifListAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * Held by reference, not copied, so changes made by the caller show up here but must be
     * followed by a notify call.
     */
    public List<GifItem> items;
    public GifClickListener clickListener;

    public class GifViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageView;
        public GifItem item;
        public ProgressBar progressBar;

        public GifViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progress);
            imageView = itemView.findViewById(R.id.cat_imageView);
            // Multiplies the spinner drawable by progresscolor. The outer context must already be
            // set, which the constructor does before any holder can exist.
            progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.progresscolor), PorterDuff.Mode.MULTIPLY);
            itemView.setOnClickListener(this);
        }

        public void onClick(View v) {
            // Reports the item stored at the last bind, so a recycled holder always reports what
            // it currently shows.
            clickListener.onItemClick(v, this.item);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GifViewHolder gifViewHolder = (GifViewHolder) holder;

        GifItem gifitem = items.get(position);
        // Stored so onClick can hand the item to the listener without looking its position up
        // again.
        gifViewHolder.item = gifitem;

        com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions();
        // ALL caches both the downloaded data and the decoded result, so scrolling back to a cell
        // reuses the cache instead of fetching the URL again.
        requestOptions.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);

        Glide.with(context)
                .asGif()
                .load(gifViewHolder.item.url)
                .apply(requestOptions)
                .listener(new GifRequestListener(gifViewHolder))
                .into(gifViewHolder.imageView);


    }

    @Override
    public int getItemCount() {
        // items must not be null; an empty list simply shows no cells.
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.gif_item, parent, false);
        return new GifViewHolder(v);
    }

    public GifListAdapter(Context mContext, List<GifItem> items, GifClickListener clickListener) {
        this.context = mContext;
        this.items = items;
        this.clickListener = clickListener;
    }
}
