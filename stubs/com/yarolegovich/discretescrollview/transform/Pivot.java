// Stand-in for com.yarolegovich.discretescrollview.transform.Pivot (the DiscreteScrollView
// library, not served here): the point of an item that scaling is done around.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public class Pivot {

    public static final int AXIS_X = 0;
    public static final int AXIS_Y = 1;

    public int axis;
    /** Fraction of the item's size along the axis: 0 start, 0.5 centre, 1 end. */
    public float fraction;

    public Pivot(int axis, float fraction) {
        this.axis = axis;
        this.fraction = fraction;
    }

    public void setOn(View view) {
        if (axis == AXIS_X) {
            view.setPivotX(view.getWidth() * fraction);
        } else {
            view.setPivotY(view.getHeight() * fraction);
        }
    }

    public enum X {
        CENTER(0.5f);

        public final float fraction;

        X(float fraction) {
            this.fraction = fraction;
        }

        public Pivot create() {
            return new Pivot(AXIS_X, fraction);
        }
    }

    public enum Y {
        BOTTOM(1f);

        public final float fraction;

        Y(float fraction) {
            this.fraction = fraction;
        }

        public Pivot create() {
            return new Pivot(AXIS_Y, fraction);
        }
    }
}
