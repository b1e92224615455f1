/*
 * Takes over TextView's drawing whenever a layout exists: it draws the text layout itself twice
 * with the view's own TextPaint, first filled and then outlined. The fill uses the current text
 * colour, or a shader made from a bitmap of the foreground drawable painted over the whole view,
 * so a texture shows inside the glyphs. The stroke pass then draws the same layout as outlines on
 * top. Of the setters, only setForegroundDrawable invalidates; the stroke setters just store their
 * values, so callers must redraw the view to see a change.
 */
package maa.retrowave_wallpapers_pro_version.Utils.better_text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that draws its glyphs filled with an optional foreground drawable (a texture shows
 * through the letters) and outlined with a stroke of strokeWidth, strokeColor and strokeJoin.
 */
public class MagicTextView extends AppCompatTextView {

    /**
     * 0 turns the outline pass off; any positive width draws it.
     */
    public float strokeWidth = 0f;
    public int strokeColor = Color.BLACK;
    public Paint.Join strokeJoin = Paint.Join.MITER;
    /**
     * Only matters when strokeJoin is MITER; corners sharper than this limit are drawn beveled.
     */
    public float strokeMiter = 10f;
    public Drawable foregroundDrawable;

    public MagicTextView(Context context) {
        super(context);
    }

    public MagicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MagicTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setForegroundDrawable(Drawable drawable) {
        foregroundDrawable = drawable;
        invalidate();
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    /** 0 = miter, 1 = bevel, 2 = round corners on the outline. */
    public void setStrokeStyle(int style) {
        // Any value other than 1 or 2, negatives included, falls back to miter.
        switch (style) {
            case 1:
                strokeJoin = Paint.Join.BEVEL;
                break;
            case 2:
                strokeJoin = Paint.Join.ROUND;
                break;
            default:
                strokeJoin = Paint.Join.MITER;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        // With no layout, or before the view has a size, there is nothing to place, so TextView
        // draws normally; createBitmap below would also throw for a zero size.
        if (layout == null || getWidth() <= 0 || getHeight() <= 0) {
            super.onDraw(canvas);
            return;
        }
        TextPaint paint = getPaint();
        // top starts at the top padding, where TOP gravity leaves the text; box is the height left
        // for the text between the two paddings.
        int top = getExtendedPaddingTop();
        int box = getHeight() - top - getExtendedPaddingBottom();
        int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        if (gravity == Gravity.CENTER_VERTICAL) {
            // Example: a 300 px box holding a 100 px layout moves down (300 − 100) / 2 = 100 px.
            // Text taller than the box stays at the top, because of the max with 0, instead of
            // moving up.
            top += Math.max(0, (box - layout.getHeight()) / 2);
        } else if (gravity == Gravity.BOTTOM) {
            top += Math.max(0, box - layout.getHeight());
        }
        canvas.save();
        // Layout coordinates start at zero, so the canvas is moved to the text's left edge and
        // computed top; restore undoes this afterwards.
        canvas.translate(getCompoundPaddingLeft(), top);

        // The glyphs: the text colour, or the foreground texture stretched over the view.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getCurrentTextColor());
        if (foregroundDrawable != null) {
            // A view-sized bitmap of the drawable is rebuilt on every draw; CLAMP repeats the edge
            // pixels wherever glyphs reach past it.
            Bitmap texture = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            foregroundDrawable.setBounds(0, 0, getWidth(), getHeight());
            foregroundDrawable.draw(new Canvas(texture));
            paint.setShader(new BitmapShader(texture, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        layout.draw(canvas);
        // The shader is cleared before the stroke pass so the outline uses the plain stroke
        // colour, and so the shared TextPaint keeps no shader afterwards.
        paint.setShader(null);

        // The outline over them.
        if (strokeWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeJoin(strokeJoin);
            paint.setStrokeMiter(strokeMiter);
            paint.setColor(strokeColor);
            layout.draw(canvas);
            // The shared paint goes back to FILL so TextView's own measuring and drawing do not
            // inherit the stroke style.
            paint.setStyle(Paint.Style.FILL);
        }
        canvas.restore();
    }
}
