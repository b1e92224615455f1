/*
 * Checks that the GIF wallpaper engine plays the current live GIF stretched over the whole surface
 * and moves on to later frames over time. The test copies a stub GIF to the file the service
 * reads. It samples one pixel of that GIF, then lets the engine draw into a 144x256 bitmap through
 * a proxy holder from LiveWallpaperServiceTest. Robolectric here cannot decode
 * android.graphics.Movie, so the ImageIoMovie shadow decodes the frames itself. It also supplies
 * the movie's size, duration, time and drawing to the engine.
 */
package maa.retrowave_wallpapers_pro_version.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Looper;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

import data.storage.gif.files.GifFileLocator;
import maa.retrowave_wallpapers_pro_version.Utils.Parallax.LiveWallpaperServiceTest;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GIFWallpaperServiceTest.ImageIoMovie.class)
public class GIFWallpaperServiceTest {

    @Test
    public void playsTheCurrentGifOverTheWholeScreen() throws Exception {
        GIFWallpaperService service = Robolectric.setupService(GIFWallpaperService.class);
        // GifFileLocator gives the file the service plays, so copying the stub there makes it the
        // current GIF; REPLACE_EXISTING lets the copy overwrite a file left from an earlier run.
        File gif = GifFileLocator.getGifFile(service);
        Files.copy(new File("stubs/data/images.example/live/1.gif").toPath(), gif.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // With the frame stretched to twice its size, GIF pixel (36,64) lands on screen pixel
        // (72,128), which is checked below.
        int colour = BitmapFactory.decodeFile(gif.getAbsolutePath()).getPixel(36, 64);

        // The screen is twice the GIF's size: the frame is stretched over it.
        Bitmap screen = Bitmap.createBitmap(144, 256, Bitmap.Config.ARGB_8888);
        SurfaceHolder holder = LiveWallpaperServiceTest.holderDrawingInto(screen);
        // Overriding getSurfaceHolder makes the engine lock and draw into the test bitmap instead
        // of a system surface.
        GIFWallpaperService.GIFWallpaperEngine engine = service.new GIFWallpaperEngine() {
            @Override
            public SurfaceHolder getSurfaceHolder() {
                return holder;
            }
        };
        engine.onVisibilityChanged(true);
        // Runs the draw work the visibility change posted to the main looper that is due now.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // A nonzero sample rules out a failed or blank decode, where the transparent 0 on both
        // sides would let the equality checks pass.
        assertNotEquals(0, colour);
        assertEquals(colour, screen.getPixel(72, 128));
        assertEquals(colour, screen.getPixel(143, 255));
        // It plays: 150 ms later a later frame shows.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        engine.onVisibilityChanged(false);
        assertNotEquals(colour, screen.getPixel(72, 128));
    }

    /**
     * Host's part: android.graphics.Movie decodes natively, which this host's Robolectric lacks
     * (decodeFile gives null). This shadow decodes the GIF's frames with javax.imageio, each shown
     * for 100 ms.
     */
    @Implements(Movie.class)
    public static class ImageIoMovie {
        /**
         * Filled once by nativeDecodeStream; every other shadow method reads it, and with no
         * frames they would fail on get(0) or on the modulo.
         */
        final List<Bitmap> frames = new ArrayList<>();
        /**
         * Movie time in milliseconds, as last given to setTime; only draw reads it.
         */
        int time;

        @Implementation
        protected static Movie nativeDecodeStream(InputStream in) throws Exception {
            // Takes the first GIF reader that ImageIO has registered; next() throws if there is
            // none.
            ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
            reader.setInput(ImageIO.createImageInputStream(in));
            // Creates the Movie through its constructor that takes a long, without any native
            // decoding; its state lives in the shadow that is extracted next.
            Movie movie = ReflectionHelpers.callConstructor(Movie.class, ReflectionHelpers.ClassParameter.from(long.class, 1L));
            ImageIoMovie shadow = Shadow.extract(movie);
            // getNumImages(true) lets the reader scan the whole stream to count the frames.
            for (int i = 0; i < reader.getNumImages(true); i++) {
                BufferedImage image = reader.read(i);
                int w = image.getWidth(), h = image.getHeight();
                // getRGB returns packed ARGB ints row by row with a scanline of w, which is the
                // layout createBitmap(int[], w, h, config) expects.
                shadow.frames.add(Bitmap.createBitmap(image.getRGB(0, 0, w, h, null, 0, w), w, h, Bitmap.Config.ARGB_8888));
            }
            return movie;
        }

        @Implementation
        protected int width() {
            // The size comes from the first frame; a GIF's frames are taken to share it.
            return frames.get(0).getWidth();
        }

        @Implementation
        protected int height() {
            return frames.get(0).getHeight();
        }

        @Implementation
        protected int duration() {
            // Each frame lasts 100 ms, so a 3-frame GIF gives 300.
            return 100 * frames.size();
        }

        @Implementation
        protected boolean setTime(int time) {
            this.time = time;
            return true;
        }

        @Implementation
        protected void draw(Canvas canvas, float x, float y) {
            // The frame index is time / 100 modulo the frame count, so playback loops: with 2
            // frames, time 250 gives 2 % 2 = 0, the first frame.
            canvas.drawBitmap(frames.get(time / 100 % frames.size()), x, y, null);
        }
    }
}

