package maa.retrowave_wallpapers_pro_version.Utils.Parallax;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * The parallax live wallpaper: draws the image whose path Fullscreen saved under "pref_key" /
 * "img_path", scaled wider than the screen, and moves it sideways with the home screen's page
 * offset.
 */
public class LiveWallpaperService extends WallpaperService {

    /** How much wider than the screen the image is drawn, so the pages have room to move it. */
    public static final float PARALLAX_WIDTH = 1.25f;

    @Override
    public Engine onCreateEngine() {
        return new ParallaxEngine();
    }

    public class ParallaxEngine extends Engine {
        public Bitmap bitmap;
        /** The launcher's page offset, 0 (first page) to 1 (last page). */
        public float xOffset = 0.5f;

        public ParallaxEngine() {
            // Read when the engine is made: Fullscreen clears this app's wallpaper before asking
            // for the chooser, so a new engine picks up a new path.
            String path = getSharedPreferences("pref_key", Context.MODE_PRIVATE).getString("img_path", null);
            if (path != null) {
                bitmap = BitmapFactory.decodeFile(path);
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                drawFrame();
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            drawFrame();
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            this.xOffset = xOffset;
            drawFrame();
        }

        public void drawFrame() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = holder.lockCanvas();
            if (canvas == null) {
                return;
            }
            try {
                canvas.drawColor(Color.BLACK);
                if (bitmap != null) {
                    // Covers the screen's height and is at least PARALLAX_WIDTH screens wide; the
                    // part shown slides from the image's left edge (offset 0) to its right (1).
                    float scale = Math.max((float) canvas.getHeight() / bitmap.getHeight(),
                            PARALLAX_WIDTH * canvas.getWidth() / bitmap.getWidth());
                    float extra = bitmap.getWidth() * scale - canvas.getWidth();
                    Matrix matrix = new Matrix();
                    matrix.setScale(scale, scale);
                    matrix.postTranslate(-extra * xOffset, (canvas.getHeight() - bitmap.getHeight() * scale) / 2);
                    canvas.drawBitmap(bitmap, matrix, null);
                }
            } finally {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }
}
