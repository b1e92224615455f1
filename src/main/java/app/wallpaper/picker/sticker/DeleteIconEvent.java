/*
 * Corner-icon handler that does nothing on press or drag and removes the view's current sticker
 * only when the finger lifts.
 */
package app.wallpaper.picker.sticker;

import android.view.MotionEvent;

import maa.retrowave_wallpapers_pro_version.Utils.sticker.StickerView;

/**
 * Removes the current sticker when the icon is released.
 */
public class DeleteIconEvent implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        // Acts on whichever sticker the view holds as current at the moment of release.
        stickerView.removeCurrentSticker();
    }
}
