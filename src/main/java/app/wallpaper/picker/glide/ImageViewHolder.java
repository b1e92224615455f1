package app.wallpaper.picker.glide;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/** The views of a full-image load: the image, its progress, the button bars, the thumbnail and retry. */
public class ImageViewHolder {
    public ImageView imageView;
    public ProgressBar progressBar;
    public RelativeLayout topButtons;
    public LinearLayout bottomButtons;
    public ImageView thumbView;
    public ImageView retry;
    /** True once the full image has been shown. */
    public boolean loaded;

    public ImageViewHolder(ImageView imageView, ProgressBar progressBar, RelativeLayout topButtons,
                           LinearLayout bottomButtons, ImageView thumbView, ImageView retry) {
        this.imageView = imageView;
        this.progressBar = progressBar;
        this.topButtons = topButtons;
        this.bottomButtons = bottomButtons;
        this.thumbView = thumbView;
        this.retry = retry;
    }
}
