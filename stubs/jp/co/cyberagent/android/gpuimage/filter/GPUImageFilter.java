// Stand-in for GPUImage's GPUImageFilter (jp.co.cyberagent.android:gpuimage), whose OpenGL ES
// rendering can't run on this host: a filter works on the picture's pixels in software.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;

public class GPUImageFilter {

    /** The filtered copy of the picture; the plain filter returns it unchanged. */
    public Bitmap apply(Bitmap picture) {
        return picture.copy(Bitmap.Config.ARGB_8888, true);
    }
}
