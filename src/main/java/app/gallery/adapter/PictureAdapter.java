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
import app.gallery.model.WallpaperItem;
import d.c.a.c_2;

import java.util.List;

import maa.retrowave_wallpapers_pro_version.R;

public class PictureAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<WallpaperItem> items;
    public LiveWallpaperClickListener clickListener;

    /**
     * The constructor reads the outer adapter's context, so the adapter must be constructed before
     * any row is created.
     */
    public class PictureViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageView;
        public WallpaperItem item;
        public ProgressBar progressBar;

        public PictureViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
            imageView = (ImageView) itemView.findViewById(R.id.cat_imageView);
            progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.progresscolor), PorterDuff.Mode.MULTIPLY);
            itemView.setOnClickListener(this);
        }

        public void onClick(View v) {
            clickListener.onItemClick(v, this.item);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PictureViewHolder pictureViewHolder = (PictureViewHolder) holder;
        // The item is stored before the URL is rewritten, so a click reports the original item and
        // not the rewritten URL.
        pictureViewHolder.item = items.get(position);
        String imageUrl = pictureViewHolder.item.url;

        // Load the "l" variant of the image preview
        if (l.a.a.b.a.a((CharSequence) imageUrl, (CharSequence) ".jpg")) {
            imageUrl = l.a.a.b.a.a(imageUrl, ".jpg", "l.jpg");
        } else if (l.a.a.b.a.a((CharSequence) imageUrl, (CharSequence) ".png")) {
            imageUrl = l.a.a.b.a.a(imageUrl, ".png", "l.png");
        } else if (l.a.a.b.a.a((CharSequence) imageUrl, (CharSequence) ".gif")) {
            imageUrl = l.a.a.b.a.a(imageUrl, ".gif", "l.gif");
        }

        d.c.a.t.a<d.c.a.t.g_2> requestOptions = new d.c.a.t.g_2();
        requestOptions.a(d.c.a.p.n.k_2.a_4);

        // A new listener is attached to each request. It does not change what is loaded.
        c_2.b(context)
                .a()
                .a(imageUrl)
                .a_5(requestOptions)
                .b(new PictureLoadListener(pictureViewHolder))
                .a(pictureViewHolder.imageView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_picture, parent, false);
        return new PictureViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public PictureAdapter(Context mContext, List<WallpaperItem> items, LiveWallpaperClickListener clickListener) {
        this.context = mContext;
        this.items = items;
        this.clickListener = clickListener;
    }

}
