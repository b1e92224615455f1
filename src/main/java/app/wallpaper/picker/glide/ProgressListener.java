package app.wallpaper.picker.glide;

import maa.retrowave_wallpapers_pro_version.Utils.GlideUtils.ProgressAppGlideModule;

/** Shows the download of the full image, in percent, on the holder's progress bar. */
public class ProgressListener implements ProgressAppGlideModule.UIProgressListener {
    public final ImageViewHolder holder;

    public ProgressListener(ImageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onProgress(long bytesRead, long expectedLength) {
        // An unknown length (-1) leaves the bar as it is.
        if (holder.progressBar != null && expectedLength > 0) {
            holder.progressBar.setProgress((int) (100 * bytesRead / expectedLength));
        }
    }
}
