/*
 * Builds square thumbnails in code and loads each address as a bitmap with Glide into a target
 * that the view holder owns. That target keeps the last delivered bitmap on the holder. Binding
 * clears the old bitmap and image first, so a reused row shows nothing until its new load
 * finishes, and a tap on it reports null until then.
 */
package app.wallpaper.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;

import com.bumptech.glide.request.target.CustomTarget;

/**
 * The effects row: loads each effect image into its thumbnail and keeps the loaded bitmap; a tap
 * passes that bitmap to the listener, or null while the image is still loading.
 */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectViewHolder> {
    public Context context;
    public List<String> urls;
    public BitmapClickListener listener;

    public EffectAdapter(Context context, List<String> urls, BitmapClickListener listener) {
        this.context = context;
        this.urls = urls;
        this.listener = listener;
    }

    @NonNull
    @Override
    public EffectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 80 dp is converted to pixels, so at density 2.0 each side is 160 px.
        int size = (int) (80 * parent.getResources().getDisplayMetrics().density);
        ImageView image = new ImageView(parent.getContext());
        image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new EffectViewHolder(image);
    }

    @Override
    public void onBindViewHolder(@NonNull EffectViewHolder holder, int position) {
        // This reset comes before the load, so a tap on a recycled row never passes the previous
        // item's bitmap.
        holder.bitmap = null;
        holder.image.setImageDrawable(null);
        // The holder's one target makes Glide drop the row's previous load when it is reused.
        Glide.with(context).asBitmap().load(urls.get(position)).into(holder.target);
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    public class EffectViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public Bitmap bitmap;
        /**
         * There is one target for each holder; it is created with the holder and reused on every
         * bind.
         */
        public final CustomTarget<Bitmap> target = new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                bitmap = resource;
                image.setImageBitmap(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                bitmap = null;
            }
        };

        public EffectViewHolder(@NonNull ImageView image) {
            super(image);
            this.image = image;
            // The lambda reads the field at tap time, so it sees whatever the target stored last.
            image.setOnClickListener(v -> listener.onBitmapClick(v, bitmap));
        }
    }
}
