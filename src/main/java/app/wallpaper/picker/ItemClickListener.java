/*
 * Callback for a click that carries the clicked view and its list position.
 */
package app.wallpaper.picker;

import android.view.View;

public interface ItemClickListener {
    void onClick(View v, int position);
}
