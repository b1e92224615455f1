/*
 * Lays out its child views as a plain FrameLayout, then in dispatchDraw paints every sticker in
 * list order over them, followed by the selection frame and icons. Touches go through
 * onInterceptTouchEvent, which claims a press only when it lands on an icon of the current sticker
 * or on a sticker; any other press reaches the children. On a press the view records the sticker's
 * matrix, its mapped centre and the press's distance and angle from that centre. Moves rebuild the
 * matrix from that snapshot, either by translating it or through the pressed icon's event, which
 * can call zoomAndRotateCurrentSticker.
 */
package maa.retrowave_wallpapers_pro_version.Utils.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import app.wallpaper.picker.sticker.Sticker;
import app.wallpaper.picker.sticker.StickerIcon;

/**
 * Holds the editor's background (its child views) and the stickers drawn over it. The current
 * sticker gets a border and the corner icons; dragging it moves it, and its icons scale, flip or
 * delete it. Setting currentSticker to null hides the selection, e.g. before a save draws the view.
 */
public class StickerView extends FrameLayout {
    /**
     * When set, touches fall to the FrameLayout's default handling and the selection frame and
     * icons are not drawn, though the stickers still are.
     */
    public boolean locked;
    /** Keeps a moved sticker's centre inside the view. */
    public boolean constrained;
    public boolean stickerSelected;
    public Sticker currentSticker;
    /**
     * Optional; every call to it is checked for null first.
     */
    public OnStickerOperationListener onStickerOperationListener;
    /**
     * Drawing order, with index 0 at the bottom; findSticker walks the list backwards so the
     * topmost sticker wins.
     */
    public final List<Sticker> stickers = new ArrayList<>();
    /**
     * Each icon's gravity picks one of the four mapped corner points in placeIcons.
     */
    public final List<StickerIcon> icons = new ArrayList<>();

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The icon pressed on ACTION_DOWN; while it is set, it gets the move and up events in place of
     * the sticker drag.
     */
    private StickerIcon currentIcon;
    private float downX, downY;
    private boolean moved;
    /**
     * A snapshot of the sticker's matrix at the press. Each move starts again from it, so every
     * move applies the whole change since the press and rounding errors do not pile up.
     */
    private final Matrix downMatrix = new Matrix();
    /**
     * midPoint, oldDistance and oldRotation are also taken at the press and serve as the reference
     * for zoomAndRotateCurrentSticker.
     */
    private PointF midPoint;
    private float oldDistance, oldRotation;

    public interface OnStickerOperationListener {
        void onStickerAdded(@NonNull Sticker sticker);

        void onStickerClicked(@NonNull Sticker sticker);

        void onStickerDeleted(@NonNull Sticker sticker);

        void onStickerDragFinished(@NonNull Sticker sticker);

        void onStickerTouchedDown(@NonNull Sticker sticker);

        void onStickerZoomFinished(@NonNull Sticker sticker);

        void onStickerFlipped(@NonNull Sticker sticker);

        void onStickerDoubleTapped(@NonNull Sticker sticker);
    }

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2f);
        iconPaint.setColor(Color.DKGRAY);
    }

    public void setIcons(List<StickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    /**
     * Adds the sticker scaled to half the view's smaller side; position 1 is the centre (the only
     * position used).
     */
    public void addStickerImmediately(Sticker sticker, int position) {
        // Example: a 1080×1920 view and a 400×200 sticker give 1080 / 2 / 400 = 1.35, making the
        // sticker 540 px wide. The Math.max(1, …) keeps a zero-sized sticker from causing a
        // division by zero. The position argument is not read.
        float scale = Math.min(getWidth(), getHeight()) / 2f / Math.max(1, Math.max(sticker.getWidth(), sticker.getHeight()));
        sticker.matrix.reset();
        // The translation comes first to put the sticker's centre on the view's centre; scaling
        // about that same point then keeps it there.
        sticker.matrix.postTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
        sticker.matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        stickers.add(sticker);
        // The new sticker becomes the selected one, so its frame and icons show at once.
        currentSticker = sticker;
        if (onStickerOperationListener != null) onStickerOperationListener.onStickerAdded(sticker);
        invalidate();
    }

    public void removeCurrentSticker() {
        Sticker removed = currentSticker;
        if (removed == null) return;
        stickers.remove(removed);
        currentSticker = null;
        if (onStickerOperationListener != null) onStickerOperationListener.onStickerDeleted(removed);
        invalidate();
    }

    public void flipCurrentSticker() {
        if (currentSticker == null) return;
        PointF mid = currentSticker.getMappedCenterPoint();
        // Mirrors the sticker horizontally about its current on-screen centre, so it stays in
        // place.
        currentSticker.matrix.postScale(-1, 1, mid.x, mid.y);
        if (onStickerOperationListener != null) onStickerOperationListener.onStickerFlipped(currentSticker);
        invalidate();
    }

    /** Scales and turns the current sticker by the drag from the zoom icon's press. */
    public void zoomAndRotateCurrentSticker(MotionEvent event) {
        // Needs a press first, because midPoint stays null until ACTION_DOWN has selected a
        // sticker.
        if (currentSticker == null || midPoint == null) return;
        float distance = distance(midPoint.x, midPoint.y, event.getX(), event.getY());
        float rotation = rotation(midPoint.x, midPoint.y, event.getX(), event.getY());
        // Example: a press 100 px right of the centre, dragged to 150 px straight below it, scales
        // by 150 / 100 = 1.5 and turns by 90 − 0 = 90 degrees about the centre.
        currentSticker.matrix.set(downMatrix);
        // A press exactly on the centre gives an oldDistance of 0; scaling is then skipped instead
        // of dividing by zero, and only the rotation applies.
        if (oldDistance > 0) {
            currentSticker.matrix.postScale(distance / oldDistance, distance / oldDistance, midPoint.x, midPoint.y);
        }
        currentSticker.matrix.postRotate(rotation - oldRotation, midPoint.x, midPoint.y);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        // The frame joins the four mapped corner points in screen space, so it follows rotation
        // and flips.
        if (currentSticker != null && !locked) {
            float[] p = currentSticker.getMappedBoundPoints();
            canvas.drawLine(p[0], p[1], p[2], p[3], borderPaint);
            canvas.drawLine(p[0], p[1], p[4], p[5], borderPaint);
            canvas.drawLine(p[2], p[3], p[6], p[7], borderPaint);
            canvas.drawLine(p[4], p[5], p[6], p[7], borderPaint);
            // Icons are placed again on each draw because the sticker may have moved since the
            // last one.
            placeIcons();
            for (StickerIcon icon : icons) {
                icon.draw(canvas, iconPaint);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the press is intercepted; once it is claimed, the rest of that gesture goes to
        // onTouchEvent.
        return !locked && ev.getAction() == MotionEvent.ACTION_DOWN
                && (findIcon(ev.getX(), ev.getY()) != null || findSticker(ev.getX(), ev.getY()) != null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                // Icons are tested first, and only those of the current sticker, so a press on an
                // icon keeps the selection even when another sticker lies underneath.
                currentIcon = findIcon(downX, downY);
                if (currentIcon == null) {
                    // A press on empty space sets currentSticker to null, which clears the
                    // selection.
                    currentSticker = findSticker(downX, downY);
                }
                if (currentSticker == null) {
                    invalidate();
                    // Returning false gives up the gesture, so no move or up events follow for it.
                    return false;
                }
                downMatrix.set(currentSticker.matrix);
                midPoint = currentSticker.getMappedCenterPoint();
                oldDistance = distance(midPoint.x, midPoint.y, downX, downY);
                oldRotation = rotation(midPoint.x, midPoint.y, downX, downY);
                if (currentIcon != null && currentIcon.iconEvent != null) {
                    currentIcon.iconEvent.onActionDown(this, event);
                } else if (onStickerOperationListener != null) {
                    onStickerOperationListener.onStickerTouchedDown(currentSticker);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // More than 3 px from the press on either axis counts as a drag, and it stays
                // counted for the rest of the gesture; the lift then reports a finished drag
                // instead of a click.
                if (Math.abs(event.getX() - downX) > 3 || Math.abs(event.getY() - downY) > 3) moved = true;
                if (currentIcon != null && currentIcon.iconEvent != null) {
                    currentIcon.iconEvent.onActionMove(this, event);
                } else if (currentSticker != null) {
                    currentSticker.matrix.set(downMatrix);
                    currentSticker.matrix.postTranslate(event.getX() - downX, event.getY() - downY);
                    // Runs after the translation, so the sticker's centre is pulled back to the
                    // nearest edge whenever a drag takes it outside the view.
                    if (constrained) constrain(currentSticker);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (currentIcon != null && currentIcon.iconEvent != null) {
                    currentIcon.iconEvent.onActionUp(this, event);
                } else if (currentSticker != null && onStickerOperationListener != null) {
                    if (moved) {
                        onStickerOperationListener.onStickerDragFinished(currentSticker);
                    } else {
                        onStickerOperationListener.onStickerClicked(currentSticker);
                    }
                }
                // Cleared so the next gesture starts with no icon held.
                currentIcon = null;
                invalidate();
                return true;
        }
        // Any other action, such as extra pointers, is consumed with no change.
        return true;
    }

    private void constrain(Sticker sticker) {
        PointF mid = sticker.getMappedCenterPoint();
        // Example: a centre at (−30, 500) in a 1080-wide view gives dx = 30, which brings it back
        // to x = 0; a centre already inside gives 0 for both axes.
        float dx = Math.min(Math.max(mid.x, 0), getWidth()) - mid.x;
        float dy = Math.min(Math.max(mid.y, 0), getHeight()) - mid.y;
        sticker.matrix.postTranslate(dx, dy);
    }

    /** Puts each icon on its corner of the current sticker. */
    private void placeIcons() {
        float[] p = currentSticker.getMappedBoundPoints();
        for (StickerIcon icon : icons) {
            // A gravity g from 0 to 3 reads the corner at p[2g] and p[2g + 1].
            icon.x = p[icon.gravity * 2];
            icon.y = p[icon.gravity * 2 + 1];
        }
    }

    private StickerIcon findIcon(float x, float y) {
        if (currentSticker == null) return null;
        placeIcons();
        for (StickerIcon icon : icons) {
            // When icons overlap, the first one in the list wins.
            if (icon.contains(x, y)) return icon;
        }
        return null;
    }

    /** The topmost sticker under x,y. */
    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) return stickers.get(i);
        }
        return null;
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    private static float rotation(float x1, float y1, float x2, float y2) {
        // Gives the angle in degrees from the first point to the second, between −180 and 180.
        // Because screen y grows downwards, an increase means a clockwise turn, matching
        // postRotate.
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }
}
