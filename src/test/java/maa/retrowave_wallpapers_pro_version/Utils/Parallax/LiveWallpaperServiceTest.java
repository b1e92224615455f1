/*
 * Tests that the parallax engine draws the saved image moved by the launcher page offset. The
 * image's path is stored as "img_path" in the "pref_key" preferences, and the engine draws through
 * a proxy SurfaceHolder into a 100x200 bitmap. holderDrawingInto is also used by the GIF wallpaper
 * test.
 */
package maa.retrowave_wallpapers_pro_version.Utils.Parallax;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperServiceTest {

    /** A surface holder whose canvas draws into the given bitmap. */
    public static SurfaceHolder holderDrawingInto(Bitmap screen) {
        // The proxy answers lockCanvas with a new canvas on the bitmap and returns null for every
        // other call, so unlockCanvasAndPost does nothing. Any SurfaceHolder method returning a
        // primitive would throw, because a proxy cannot return null for a primitive.
        return (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[]{SurfaceHolder.class},
                (proxy, method, args) -> method.getName().equals("lockCanvas") ? new Canvas(screen) : null);
    }

    @Test
    public void drawsTheSavedImageMovedByThePageOffset() throws Exception {
        LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
        // Left half red, right half blue, saved where Fullscreen's parallax set puts it.
        Bitmap image = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        // Blue fills x 50 to 99, so the image's right half is blue and its left half stays red.
        new Canvas(image).drawBitmap(blue(50, 100), 50, 0, null);
        File file = new File(service.getCacheDir(), "retroparallax1.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // commit() writes at once, so the path is stored before the engine draws.
        service.getSharedPreferences("pref_key", 0).edit().putString("img_path", file.getAbsolutePath()).commit();

        Bitmap screen = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        SurfaceHolder holder = holderDrawingInto(screen);
        LiveWallpaperService.ParallaxEngine engine = service.new ParallaxEngine() {
            @Override
            public SurfaceHolder getSurfaceHolder() {
                return holder;
            }
        };
        // The image is drawn twice the screen's width: the first page shows its left half, the
        // last page its right half.
        engine.onOffsetsChanged(0f, 0f, 0.5f, 0f, 0, 0);
        // At offset 0, screen x 50 falls on scaled x 50, which is original x 25: red.
        assertEquals(Color.RED, screen.getPixel(50, 100));
        // At offset 1 the image is moved one screen width, 100 pixels, to the left, so screen x 50
        // shows scaled x 150, which is original x 75: blue.
        engine.onOffsetsChanged(1f, 0f, 0.5f, 0f, 0, 0);
        assertEquals(Color.BLUE, screen.getPixel(50, 100));
    }

    static Bitmap blue(int w, int h) {
        // An opaque solid-blue bitmap of the given size.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        return bitmap;
    }
}
