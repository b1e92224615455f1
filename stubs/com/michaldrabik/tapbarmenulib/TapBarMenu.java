// Stand-in for com.michaldrabik:tapbarmenu's TapBarMenu (unserved library), written from the
// app's calls: a bar whose child menu items show while it is open; toggle() opens or closes it.
package com.michaldrabik.tapbarmenulib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class TapBarMenu extends LinearLayout {
    public boolean opened;

    public TapBarMenu(Context context) {
        this(context, null);
    }

    public TapBarMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showItems();
    }

    public void toggle() {
        opened = !opened;
        showItems();
    }

    private void showItems() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(opened ? View.VISIBLE : View.GONE);
        }
    }
}
