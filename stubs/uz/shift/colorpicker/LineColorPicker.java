// Stand-in for ShiftColorPicker's uz.shift.colorpicker.LineColorPicker (library not served here),
// written from its callers: a row of colour stripes; a tap picks the stripe under the finger.
package uz.shift.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LineColorPicker extends View {

    public int[] colors = new int[]{Color.WHITE, Color.BLACK};
    public int selectedColor = Color.WHITE;
    public OnColorChangedListener listener;
    public final Paint paint = new Paint();

    public LineColorPicker(Context context) {
        super(context);
    }

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
        if (listener != null) {
            listener.onColorChanged(color);
        }
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = (float) getWidth() / colors.length;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            float inset = colors[i] == selectedColor ? 0 : getHeight() / 6f;
            canvas.drawRect(i * w, inset, (i + 1) * w, getHeight() - inset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            int i = (int) (event.getX() * colors.length / getWidth());
            setSelectedColor(colors[Math.max(0, Math.min(colors.length - 1, i))]);
        }
        return true;
    }
}
