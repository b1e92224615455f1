package app.wallpaper.picker.sticker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

/**
 * A round control drawn at one corner of the current sticker. gravity picks the corner: 0 left-top,
 * 1 right-top, 2 left-bottom, 3 right-bottom; iconEvent runs when it is touched.
 */
public class StickerIcon {
    public static final float RADIUS = 30f;

    public Drawable drawable;
    public int gravity;
    public StickerIconEvent iconEvent;
    public float x, y;

    public StickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    public void draw(Canvas canvas, Paint paint) {
        canvas.drawCircle(x, y, RADIUS, paint);
        drawable.setBounds((int) (x - RADIUS / 2), (int) (y - RADIUS / 2), (int) (x + RADIUS / 2), (int) (y + RADIUS / 2));
        drawable.draw(canvas);
    }

    public boolean contains(float touchX, float touchY) {
        float dx = touchX - x, dy = touchY - y;
        return dx * dx + dy * dy <= RADIUS * RADIUS;
    }
}
