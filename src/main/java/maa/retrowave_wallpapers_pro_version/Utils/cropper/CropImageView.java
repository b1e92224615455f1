/*
 * Holds the picture and a crop rectangle kept in the picture's own pixel coordinates. Drawing and
 * touch both rebuild the same fit-and-centre matrix. onDraw maps the rectangle to the screen to
 * dim the four bands around it and outline it. onTouchEvent maps touch points back to picture
 * pixels, so a drag moves the rectangle by picture distances. The window's size is fixed by
 * setImage; afterwards only its position changes, clamped inside the picture.
 */
package maa.retrowave_wallpapers_pro_version.Utils.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the picture fitted in the view with the crop window over it. The window is the largest
 * one of the asked aspect ratio (or the whole picture without one); dragging moves it.
 */
public class CropImageView extends View {

    /** A finished crop: uri is the cropped image. */
    public static class CropResult {
        public Uri uri;
    }

    public Bitmap bitmap;
    /** The crop window in the picture's pixels. */
    public final RectF cropRect = new RectF();
    private final Matrix imageMatrix = new Matrix();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint();
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3f);
        dimPaint.setColor(0x99000000);
    }

    public void setImage(Bitmap bitmap, boolean fixAspectRatio, int aspectRatioX, int aspectRatioY) {
        this.bitmap = bitmap;
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        if (fixAspectRatio) {
            // Example: a 4000×3000 picture asked for 16:9 has a ratio of 1.33, below 1.78, so the
            // width stays 4000 and h = 4000 × 9 / 16 = 2250. The window is then centred with top =
            // (3000 − 2250) / 2 = 375.
            if (w / h > (float) aspectRatioX / aspectRatioY) {
                w = h * aspectRatioX / aspectRatioY;
            } else {
                h = w * aspectRatioY / aspectRatioX;
            }
        }
        float left = (bitmap.getWidth() - w) / 2f, top = (bitmap.getHeight() - h) / 2f;
        cropRect.set(left, top, left + w, top + h);
        invalidate();
    }

    /** The picture inside the crop window. */
    public Bitmap getCroppedImage() {
        // The window's edges are rounded to whole pixels, and createBitmap needs the rounded
        // rectangle to lie inside the picture.
        return Bitmap.createBitmap(bitmap, Math.round(cropRect.left), Math.round(cropRect.top),
                Math.round(cropRect.width()), Math.round(cropRect.height()));
    }

    private void fitImage() {
        // Recomputed on every draw and touch, so it follows size changes without any other hook.
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        fitImage();
        canvas.drawBitmap(bitmap, imageMatrix, null);
        RectF window = new RectF();
        // mapRect turns the window from picture pixels into view pixels for drawing.
        imageMatrix.mapRect(window, cropRect);
        // Four bands dim everything outside the window: full-width bands above and below it, and
        // left and right strips only as tall as the window, so no area is dimmed twice.
        canvas.drawRect(0, 0, getWidth(), window.top, dimPaint);
        canvas.drawRect(0, window.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, window.top, window.left, window.bottom, dimPaint);
        canvas.drawRect(window.right, window.top, getWidth(), window.bottom, dimPaint);
        canvas.drawRect(window, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        fitImage();
        float[] p = {event.getX(), event.getY()};
        Matrix inverse = new Matrix();
        imageMatrix.invert(inverse);
        inverse.mapPoints(p);
        // Only moves change the window. The press just records its start point below, so a drag
        // can begin anywhere on the view.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // The step is clamped so the window stops at the picture's edges: with left at 10, a
            // drag of −25 picture pixels becomes −10.
            float dx = Math.max(-cropRect.left, Math.min(p[0] - lastX, bitmap.getWidth() - cropRect.right));
            float dy = Math.max(-cropRect.top, Math.min(p[1] - lastY, bitmap.getHeight() - cropRect.bottom));
            cropRect.offset(dx, dy);
            invalidate();
        }
        // Updated even when the step was clamped, so the window moves back at once when the finger
        // turns round.
        lastX = p[0];
        lastY = p[1];
        return true;
    }
}
