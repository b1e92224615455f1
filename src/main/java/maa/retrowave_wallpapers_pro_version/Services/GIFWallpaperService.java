/*
 * Plays a GIF file as a live wallpaper. The service creates an engine that decodes the file
 * returned by GifFileLocator into a Movie. A self-reposting runnable then draws that movie
 * stretched over the canvas, moves the movie's clock on and schedules itself again while the
 * wallpaper is visible. The speed is read from the "PIXEL" preferences, and a change to "GIF_ID"
 * or "GIF_SPEED" re-reads the speed and decodes the file again. Visibility changes start and stop
 * the loop, and surface destruction stops it and unregisters the listener.
 */
package maa.retrowave_wallpapers_pro_version.Services;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Handler;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.io.File;

import data.storage.gif.files.GifFileLocator;

public class GIFWallpaperService extends WallpaperService {

    /**
     * Holds the engine from the latest onCreateEngine call, so a later call replaces the earlier
     * reference.
     */
    public GIFWallpaperEngine engine;

    @Override
    public Engine onCreateEngine() {
        engine = new GIFWallpaperEngine();
        return engine;
    }

    public class GIFWallpaperEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
        public Handler handler;
        public final Runnable frameRunnable;

        public boolean visible;
        /**
         * Base of the movie clock, taken once at construction; a newly decoded movie keeps running
         * from the same base.
         */
        public long startTime;
        public Movie movie;
        public float speed;

        public GIFWallpaperEngine() {
            super();
            frameRunnable = new Runnable() {
                @Override
                public void run() {
                    SurfaceHolder holder = getSurfaceHolder();
                    Canvas canvas = null;
                    try {
                        canvas = holder.lockCanvas();
                        if (canvas != null) {
                            canvas.save();

                            // X and Y are scaled separately so the movie fills the canvas exactly,
                            // without keeping its aspect ratio; a 270-pixel-wide movie on a
                            // 1080-pixel-wide canvas gets scaleX 4.0.
                            float scaleX = (float) canvas.getWidth() / (float) movie.width();
                            float scaleY = (float) canvas.getHeight() / (float) movie.height();
                            canvas.scale(scaleX, scaleY);
                            movie.draw(canvas, 0, 0);
                            canvas.restore();

                            // Elapsed time times speed, wrapped by the duration, loops the movie:
                            // 5000 ms elapsed at speed 1.5 with a 2000 ms movie gives 7500 % 2000
                            // = 1500. The time is set after drawing, so each pass shows the time
                            // set on the pass before. A zero duration gives NaN, which the int
                            // cast turns into 0.
                            final int relTime = (int) ((SystemClock.uptimeMillis() - startTime) * speed % movie.duration());
                            movie.setTime(relTime);

                            // Dropping any pending copy before the repost keeps at most one run
                            // queued.
                            handler.removeCallbacks(frameRunnable);
                        }
                        if (visible) {
                            // A 1 ms delay redraws about as fast as the handler's thread can run
                            // the loop.
                            handler.postDelayed(frameRunnable, 1);
                        }
                    } catch (Throwable e) {
                        // drawing failures are ignored
                    } finally {
                        // a canvas locked before a failure is still posted
                        if (canvas != null)
                            holder.unlockCanvasAndPost(canvas);
                    }
                }
            };

            SharedPreferences sp = getSharedPreferences("PIXEL", Context.MODE_PRIVATE);
            // A missing speed defaults to 1, which is normal playback.
            speed = sp.getFloat("GIF_SPEED", 1);
            sp.registerOnSharedPreferenceChangeListener(this);
            File file = GifFileLocator.getGifFile(getApplicationContext());
            String path = file.getAbsolutePath();
            movie = Movie.decodeFile(path);
            // A Handler made without arguments runs its posts on the looper of the thread that
            // builds the engine.
            handler = new Handler();
            startTime = SystemClock.uptimeMillis();
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // A null key is ignored; only the two keys below cause a reload.
            if (key == null) return;
            if (key.equals("GIF_ID") || key.equals("GIF_SPEED")) {
                speed = sharedPreferences.getFloat("GIF_SPEED", 1);
                File file = GifFileLocator.getGifFile(getApplicationContext());
                String path = file.getAbsolutePath();
                movie = Movie.decodeFile(path);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            visible = false;
            handler.removeCallbacks(frameRunnable);
            SharedPreferences sp = getSharedPreferences("PIXEL", Context.MODE_PRIVATE);
            sp.unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                // Posting immediately starts the loop, which keeps itself going while visible is
                // true.
                handler.post(frameRunnable);
            } else {
                handler.removeCallbacks(frameRunnable);
            }
        }
    }
}
