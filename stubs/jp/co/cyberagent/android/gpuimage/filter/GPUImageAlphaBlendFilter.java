// Stand-in for GPUImage's GPUImageAlphaBlendFilter (jp.co.cyberagent.android:gpuimage), whose
// OpenGL ES rendering can't run on this host: in software, the second image (setBitmap),
// stretched to the picture's size, is laid over the picture at its own alpha times mix.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;

public class GPUImageAlphaBlendFilter extends GPUImageFilter {
    public float mix;
    public Bitmap bitmap;

    public GPUImageAlphaBlendFilter() {
        this(0.5f);
    }

    public GPUImageAlphaBlendFilter(float mix) {
        this.mix = mix;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public Bitmap apply(Bitmap picture) {
        int w = picture.getWidth(), h = picture.getHeight();
        int[] base = new int[w * h];
        int[] over = new int[w * h];
        picture.getPixels(base, 0, w, 0, 0, w, h);
        Bitmap.createScaledBitmap(bitmap, w, h, true).getPixels(over, 0, w, 0, 0, w, h);
        for (int i = 0; i < base.length; i++) {
            float a = (over[i] >>> 24) / 255f * mix;
            int r = blend((base[i] >> 16) & 0xff, (over[i] >> 16) & 0xff, a);
            int g = blend((base[i] >> 8) & 0xff, (over[i] >> 8) & 0xff, a);
            int b = blend(base[i] & 0xff, over[i] & 0xff, a);
            base[i] = (base[i] & 0xff000000) | (r << 16) | (g << 8) | b;
        }
        return Bitmap.createBitmap(base, w, h, Bitmap.Config.ARGB_8888);
    }

    private static int blend(int under, int top, float a) {
        return Math.round(under * (1 - a) + top * a);
    }
}
