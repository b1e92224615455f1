package maa.retrowave_wallpapers_pro_version.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.android.internal.view.BaseSurfaceHolder;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import app.wallpaper.live.WallpaperHelper;
import maa.retrowave_wallpapers_pro_version.Host;

@RunWith(RobolectricTestRunner.class)
public class KosiTVGifWallpaperServiceTest {

    public static final int BLUE = 0xFF0000FF, YELLOW = 0xFFFFFF00;
    public final Rect saved = new Rect(50, 100, 110, 140);
    public final BitmapSurface surface = new BitmapSurface();

    /** The wallpaper's surface, as the system would give it: here a bitmap to look at. */
    public static class BitmapSurface extends BaseSurfaceHolder {
        public final Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);

        @Override public void onUpdateSurface() {}
        @Override public void onRelayoutContainer() {}
        @Override public boolean onAllowLockCanvas() { return true; }
        @Override public boolean isCreating() { return false; }
        @Override public void setFixedSize(int width, int height) {}
        @Override public void setKeepScreenOn(boolean screenOn) {}
        public int locked;
        @Override public Canvas lockCanvas() { locked++; return new Canvas(bitmap); }
        @Override public void unlockCanvasAndPost(Canvas canvas) { locked--; }
    }

    @Before
    public void saveSettings() throws Exception {
        File gif = SettingsTest.makeGif("wall.gif", 60, 40, SettingsTest.RED, SettingsTest.GREEN, YELLOW);
        // what Settings' "zoom it" saves
        WallpaperHelper helper = new WallpaperHelper();
        helper.uri = Uri.parse("file://" + gif.getAbsolutePath());
        helper.backgroundColor = BLUE;
        helper.area.set(saved);
        helper.save(RuntimeEnvironment.getApplication());
    }

    /** An engine of the service, attached to the bitmap surface as the system would, and shown. */
    public KosiTVGifWallpaperService.GifEngine engine(boolean preview) throws Exception {
        KosiTVGifWallpaperService service = Robolectric.setupService(KosiTVGifWallpaperService.class);
        KosiTVGifWallpaperService.GifEngine engine = (KosiTVGifWallpaperService.GifEngine) service.onCreateEngine();
        Field unsafeField = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Object connection = ((sun.misc.Unsafe) unsafeField.get(null)).allocateInstance(
                Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));
        ReflectionHelpers.setField(connection, "mIsPreview", preview);
        ReflectionHelpers.setField(WallpaperService.Engine.class, engine, "mIWallpaperEngine", connection);
        ReflectionHelpers.setField(WallpaperService.Engine.class, engine, "mSurfaceHolder", surface);
        engine.onCreate(surface);
        engine.onSurfaceChanged(surface, PixelFormat.RGBA_8888, 300, 400);
        engine.onVisibilityChanged(true);
        return engine;
    }

    public int at(int x, int y) {
        return surface.bitmap.getPixel(x, y);
    }

    public static void idle(long ms) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A finger put down at 80,120 (inside the saved area) at the given time, moved by 40,30, lifted. */
    public static void drag(KosiTVGifWallpaperService.GifEngine engine, long down) {
        engine.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 80, 120, 0));
        engine.onTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 120, 150, 0));
        engine.onTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 120, 150, 0));
    }

    @Test
    public void engineDrawsTheGifFramesInTheSavedAreaOnTheSavedColour() throws Exception {
        engine(false);
        assertEquals(BLUE, at(10, 10));
        assertEquals(BLUE, at(saved.right + 5, saved.centerY()));
        assertEquals(SettingsTest.RED, at(saved.centerX(), saved.centerY()));
        for (int t = 0; t < 20 && at(saved.centerX(), saved.centerY()) != SettingsTest.GREEN; t++) {
            Host.idle(50);
        }
        assertEquals(SettingsTest.GREEN, at(saved.centerX(), saved.centerY()));
        assertEquals(BLUE, at(10, 10));
        // on the last frame a crossfade runs (out, a pause, in); every canvas is posted through it
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(0, surface.locked);
        // after the crossfade every frame of the GIF is drawn again
        Set<Integer> seen = new HashSet<>();
        for (int t = 0; t < 250; t++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            seen.add(at(saved.centerX(), saved.centerY()));
        }
        assertTrue(seen.containsAll(Arrays.asList(SettingsTest.RED, SettingsTest.GREEN, YELLOW)));
    }

    @Test
    public void previewDragMovesTheAreaAndSavesIt() throws Exception {
        KosiTVGifWallpaperService.GifEngine engine = engine(true);
        drag(engine, SystemClock.uptimeMillis());
        assertEquals(new Rect(90, 130, 150, 170), engine.settings.area);
        // the dragged frame is drawn at the new place, the old place shows the background
        assertNotEquals(BLUE, at(140, 160));
        assertEquals(BLUE, at(55, 105));

        engine.onDestroy();
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("kosiGifWallpaperSettings", Context.MODE_PRIVATE);
        assertEquals(90, prefs.getInt("rectDrawingArea_left", 0));
        assertEquals(130, prefs.getInt("rectDrawingArea_top", 0));
    }

    @Test
    public void previewTapsAndTheHomeEnginesEndLeaveThePreviewPlayingAndEditable() throws Exception {
        KosiTVGifWallpaperService.GifEngine home = engine(false);
        KosiTVGifWallpaperService.GifEngine preview = engine(true);
        // the home screen's engine ends while the preview runs
        home.onDestroy();
        // a tap on the area, with no drag after it, lets the GIF play on
        long down = SystemClock.uptimeMillis();
        preview.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 80, 120, 0));
        preview.onTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_UP, 80, 120, 0));
        assertEquals(SettingsTest.RED, at(saved.centerX(), saved.centerY()));
        idle(150);
        assertEquals(SettingsTest.GREEN, at(saved.centerX(), saved.centerY()));
        // and the preview's gestures still edit the area
        drag(preview, down + 400);
        assertEquals(new Rect(90, 130, 150, 170), preview.settings.area);
        preview.onDestroy();
    }

    @Test
    public void aSecondTouchOnTheAreaDuringACrossfadeLeavesTheFadeDrawing() throws Exception {
        KosiTVGifWallpaperService.GifEngine engine = engine(true);
        for (int t = 0; t < 300 && !engine.fadingOut; t++) idle(10);
        // a tap, then a drag 400 ms later (not a double tap), while the last frame fades out
        long down = SystemClock.uptimeMillis();
        engine.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 80, 120, 0));
        engine.onTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_UP, 80, 120, 0));
        drag(engine, down + 400);
        idle(150);
        // the fading frame is still drawn in the moved area, over the background
        assertNotEquals(BLUE, at(120, 150));
        idle(3000);
        assertEquals(0, surface.locked);
        engine.onDestroy();
    }
}
