// Stand-in for com.pedromassango.doubleclick.DoubleClick (pedromassango doubleClick, library not
// served here), written from its callers: a click listener that tells a single tap from two taps
// within DELAY ms.
package com.pedromassango.doubleclick;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class DoubleClick implements View.OnClickListener {

    public static final long DELAY = 200;

    public final DoubleClickListener listener;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Runnable pendingSingle;

    public DoubleClick(DoubleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(final View view) {
        if (pendingSingle != null) {
            handler.removeCallbacks(pendingSingle);
            pendingSingle = null;
            listener.onDoubleClick(view);
            return;
        }
        pendingSingle = new Runnable() {
            @Override
            public void run() {
                pendingSingle = null;
                listener.onSingleClick(view);
            }
        };
        handler.postDelayed(pendingSingle, DELAY);
    }
}
