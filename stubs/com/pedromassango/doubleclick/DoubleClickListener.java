// Stand-in for com.pedromassango.doubleclick.DoubleClickListener (pedromassango doubleClick,
// library not served here), written from its callers.
package com.pedromassango.doubleclick;

import android.view.View;

public interface DoubleClickListener {
    void onSingleClick(View view);

    void onDoubleClick(View view);
}
