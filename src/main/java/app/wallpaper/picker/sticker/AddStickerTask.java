package app.wallpaper.picker.sticker;

import maa.retrowave_wallpapers_pro_version.Utils.sticker.StickerView;

/**
 * Adds a sticker once the view has been laid out (posted to the view).
 */
public class AddStickerTask implements Runnable {
    public final StickerView stickerView;
    public final Sticker sticker;
    public final int position;

    public AddStickerTask(StickerView stickerView, Sticker sticker, int position) {
        this.stickerView = stickerView;
        this.sticker = sticker;
        this.position = position;
    }

    @Override
    public void run() {
        stickerView.addStickerImmediately(sticker, position);
    }
}
