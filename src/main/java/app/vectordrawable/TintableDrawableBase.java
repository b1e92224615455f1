/*
 * Base for tintable drawables. It ignores hotspots and reports a left-to-right layout. It also
 * gives subclasses helpers to read attributes with or without a theme, and to build a tint filter
 * from the color the tint list picks for the drawable's current state.
 */
package app.vectordrawable;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public abstract class TintableDrawableBase extends Drawable {

	public static abstract class TintConstantState extends ConstantState {
	}

	public static TypedArray obtainStyledAttributes(Resources res, Resources.Theme theme, AttributeSet set, int[] attrs) {
		return (theme == null) ? res.obtainAttributes(set, attrs) : theme.obtainStyledAttributes(set, attrs, 0, 0);
	}

	@Override
	public void setHotspot(float x, float y) {}

	@Override
	public void setHotspotBounds(int left, int top, int right, int bottom) {}

	@Override
	public void getHotspotBounds(Rect outRect) {
		// Since hotspots are ignored, the whole drawable bounds are reported as the hotspot area.
		outRect.set(getBounds());
	}

	@Override
	public int getLayoutDirection() {
		return View.LAYOUT_DIRECTION_LTR;
	}

	public PorterDuffColorFilter createTintFilter(PorterDuffColorFilter tintFilter, ColorStateList tint, PorterDuff.Mode tintMode) {
		if (tint == null || tintMode == null) {
			return null;
		}
		// 0 is the fallback color used when no state in the list matches.
		final int color = tint.getColorForState(getState(), 0);
		return new PorterDuffColorFilter(color, tintMode);
	}
}
