/*
 * Corner-icon handler that hands each drag move to the StickerView to scale and turn its current
 * sticker, then on release tells the view's operation listener that the zoom ended.
 */
package app.wallpaper.picker.sticker;

import android.view.MotionEvent;

import maa.retrowave_wallpapers_pro_version.Utils.sticker.StickerView;

/**
 * Dragging the icon scales and turns the current sticker about its centre.
 */
public class ZoomIconEvent implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.zoomAndRotateCurrentSticker(event);
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        // Either the listener or the current sticker may be null, and either one skips the
        // callback.
        if (stickerView.onStickerOperationListener != null && stickerView.currentSticker != null) {
            stickerView.onStickerOperationListener.onStickerZoomFinished(stickerView.currentSticker);
        }
    }
}
