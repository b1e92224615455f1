/*
 * Keeps its own mutable ARGB copy of the picture and draws it scaled to fit and centred. Each
 * touch point is mapped back through the inverse of the same fit matrix, so strokes land on bitmap
 * pixels. A line is cleared from the previous point to the new one with a round-capped CLEAR
 * paint. The bitmap field is public, and CutOutActivity reads it directly to save the result.
 */
package maa.retrowave_wallpapers_pro_version.Utils.Eraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the picture fitted in the view; dragging a finger over it erases (makes transparent) a
 * round brush's width along the way.
 */
public class EraserView extends View {
    /**
     * Measured in bitmap pixels, because the erase canvas draws on the bitmap itself; on screen
     * the brush looks smaller or larger depending on the fit scale.
     */
    public static final float BRUSH_RADIUS = 40f;

    public Bitmap bitmap;
    private final Matrix imageMatrix = new Matrix();
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;

    public EraserView(Context context) {
        this(context, null);
    }

    public EraserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        erasePaint.setColor(Color.TRANSPARENT);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // The stroke width is the diameter: 2 × 40 = 80 bitmap pixels.
        erasePaint.setStrokeWidth(BRUSH_RADIUS * 2);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setImage(Bitmap source) {
        // A mutable copy is needed because new Canvas(bitmap) in onTouchEvent throws on an
        // immutable bitmap; the caller's source is left as it was.
        bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        // An opaque source (a JPEG) gives an opaque copy, where erased pixels would come back black.
        bitmap.setHasAlpha(true);
        invalidate();
    }

    private void fitImage() {
        // Example: a 1000×2000 picture in a 500×500 view gives min(0.5, 0.25) = 0.25, so it shows
        // as 250×500 with 125 px margins at each side.
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        fitImage();
        canvas.drawBitmap(bitmap, imageMatrix, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        // The fit is recomputed here too, so touches map against the current view size even after
        // a resize.
        fitImage();
        Matrix inverse = new Matrix();
        imageMatrix.invert(inverse);
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        // On a new press the start point moves to the press itself, so the new stroke does not
        // join onto where the last one ended.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = p[0];
            lastY = p[1];
        }
        // Every event, the lift included, adds a segment from the last point to this one.
        new Canvas(bitmap).drawLine(lastX, lastY, p[0], p[1], erasePaint);
        lastX = p[0];
        lastY = p[1];
        invalidate();
        return true;
    }
}
