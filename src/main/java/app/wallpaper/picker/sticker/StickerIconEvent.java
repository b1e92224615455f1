package app.wallpaper.picker.sticker;

import android.view.MotionEvent;

import maa.retrowave_wallpapers_pro_version.Utils.sticker.StickerView;

/**
 * What a corner icon does while it is touched.
 */
public interface StickerIconEvent {
    void onActionDown(StickerView stickerView, MotionEvent event);

    void onActionMove(StickerView stickerView, MotionEvent event);

    void onActionUp(StickerView stickerView, MotionEvent event);
}
