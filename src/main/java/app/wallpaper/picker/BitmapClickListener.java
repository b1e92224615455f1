/*
 * Callback for a click that carries the clicked view and its bitmap.
 */
package app.wallpaper.picker;

import android.graphics.Bitmap;
import android.view.View;

public interface BitmapClickListener {
    void onBitmapClick(View v, Bitmap bitmap);
}
