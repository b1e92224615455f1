/*
 * Shows a GIF or a still image from a URI as a live wallpaper inside a movable, scalable
 * rectangle, settings.area. Each engine loads GifSettings from the "kosiGifWallpaperSettings"
 * preferences on construction and on every change. The "uriGif" key also replaces the GifDrawable
 * and extracts all its frames into a list. FrameRunnable, posted on the engine's Handler, either
 * runs a crossfade (fade out, pause, fade in) or calls drawFrame. drawFrame draws the list entry
 * at frameCounter, advances the counter and schedules the next run from the frame duration and
 * settings.speed. In preview, drag and pinch gestures move and resize the area, and onDestroy
 * saves the settings. frameCounter and scale are fields of the service, so all its engines share
 * them.
 */
package maa.retrowave_wallpapers_pro_version.Services;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.util.ArrayList;

import app.listeners.settings.GifSettings;
import app.listeners.settings.PreviewFlags;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class KosiTVGifWallpaperService extends WallpaperService {

    /**
     * Set by a preview engine's onCreate; because it sits on the service, a later preview engine
     * replaces it.
     */
    public ScaleGestureDetector scaleDetector;

    /**
     * Index into the engine's frames list. drawCurrentFrame advances it after each draw, drawFrame
     * wraps it to 0 at the frame count, and loading a new GIF resets it.
     */
    public int frameCounter = 0;
    /**
     * Returns the value from before the increment; callers here ignore it and read the field.
     */
    public static int getAndIncrementFrame(KosiTVGifWallpaperService service){
        return service.frameCounter++;
    }
    public class GifEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener{

        public boolean visible;
        /**
         * A single shared instance lets each removeCallbacks call cancel every pending post of the
         * loop.
         */
        public final Runnable frameRunnable = new FrameRunnable();

        public final Handler handler = new Handler();

        public int frameDelay;
        /**
         * Frame whose duration sets the next delay and whose last index starts a crossfade; every
         * preference change resets it to 0.
         */
        public int currentFrame;

        public boolean fadingIn = false;
        public boolean fadingOut = false;
        /**
         * Alpha for the crossfade bitmap: it runs from 250 down to 0 while fading out, then from 0
         * up while fading in.
         */
        public int fadeAlpha;
        /**
         * Snapshot drawn during a crossfade; each phase recycles it when it ends.
         */
        public Bitmap fadeBitmap = null;
        public Paint paint = new Paint();
        public GifDrawable gifDrawable = null;

        public GifSettings settings = new GifSettings();
        public Bitmap staticBitmap = null;
        public ArrayList<Bitmap> frames;


        public class FrameRunnable implements Runnable{
            @Override
            public void run() {
                // Fade-in: each pass clears to the background, draws fadeBitmap at fadeAlpha and
                // raises the alpha by 5 every 10 ms. The pass after the alpha passes 250 sees
                // fadingIn false and returns to drawFrame.
                if(fadingIn) {
                    if (visible) {
                        SurfaceHolder holder = getSurfaceHolder();
                        Canvas canvas = null;

                        try {
                            canvas = holder.lockCanvas();
                            if (canvas != null) {
                                // Only the paint's alpha changes how drawBitmap blends; the bitmap
                                // is stretched into settings.area.
                                paint.setColor(settings.backgroundColor);
                                paint.setAlpha(fadeAlpha);
                                canvas.drawColor(settings.backgroundColor);
                                canvas.drawBitmap(fadeBitmap, null, settings.area, paint);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (Throwable e) {
                        } finally {
                            if (canvas != null)
                                holder.unlockCanvasAndPost(canvas);
                        }

                        // Pending runs are removed before reposting, so the loop never runs twice
                        // in parallel.
                        handler.removeCallbacks(frameRunnable);
                        // The check comes before the increment, so the last fade-in draw happens
                        // at alpha 250 or more.
                        if (fadeAlpha >= 250) {
                            fadingIn = false;
                            fadeBitmap.recycle();
                            fadeBitmap = null;
                        }
                        fadeAlpha += 5;
                        handler.postDelayed(frameRunnable, 10);
                    }
                } else if(fadingOut) {
                    // Fade-out lowers the alpha by 5 every 10 ms, so going from 250 to 0 takes 50
                    // passes, about 500 ms.
                    if (visible){
                        SurfaceHolder holder = getSurfaceHolder();
                        Canvas canvas = null;

                        try {
                            canvas = holder.lockCanvas();
                            if (canvas != null) {
                                paint.setColor(settings.backgroundColor);
                                paint.setAlpha(fadeAlpha);
                                canvas.drawColor(settings.backgroundColor);
                                canvas.drawBitmap(fadeBitmap, null, settings.area, paint);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (Throwable e) {
                        } finally {
                            if (canvas != null)
                                holder.unlockCanvasAndPost(canvas);
                        }

                        handler.removeCallbacks(frameRunnable);
                        // At alpha 0 the phase flips to fade-in with a fresh snapshot of the
                        // drawable's current frame, after a 500 ms pause on the background.
                        if (fadeAlpha <= 0) {
                            fadingOut = false;
                            fadingIn = true;
                            fadeAlpha = 0;
                            fadeBitmap.recycle();
                            fadeBitmap = null;
                            fadeBitmap = gifDrawable.getCurrentFrame();
                            handler.postDelayed(frameRunnable, 500);

                        } else {
                            fadeAlpha -= 5;
                            handler.postDelayed(frameRunnable, 10);
                        }
                    }
                } else {
                    drawFrame();
                }
            }

        }

        /**
         * Draws one frame when visible, wraps frameCounter and restarts the drawable at the wrap,
         * then schedules the next run or starts a crossfade.
         */
        public void drawFrame() {

        if (visible) {
            SurfaceHolder holder = getSurfaceHolder();
            // Start time of this pass; the draw time is subtracted from the next delay so frames
            // keep their timing.
            long startTime = System.currentTimeMillis();
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    canvas.drawColor(settings.backgroundColor);
                    drawCurrentFrame(canvas);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
            } finally {
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            if (gifDrawable != null) {
                // frameCounter wraps to 0 when it reaches the frame count. At 0, gifDrawable is
                // restarted and given the "speed" value from the "prefs" preferences, default 1.0.
                if (frameCounter >= gifDrawable.getNumberOfFrames()) {
                    frameCounter = 0;
                }
                if (frameCounter == 0) {

                    gifDrawable.start();
                    gifDrawable.setSpeed(getApplicationContext().getSharedPreferences("prefs",Context.MODE_PRIVATE).getFloat("speed",1.0f));
                }
            }
            handler.removeCallbacks(frameRunnable);
            if (visible) {
                // A single frame or a still image is not rescheduled here; it is redrawn only when
                // a visibility, surface, preference or touch event runs the loop again.
                if (gifDrawable != null && gifDrawable.getNumberOfFrames() > 1) {
                    // Crossfade starts on the frame where currentFrame is the last one.
                    if (settings.crossfade && currentFrame == gifDrawable.getNumberOfFrames() - 1) {
                        fadingOut = true;
                        fadeAlpha = 250;
                        fadeBitmap = gifDrawable.getCurrentFrame();
                    }
                    // The delay is the frame's duration divided by settings.speed, less
                    // the time spent drawing, with a floor of 10 ms. A value of 100 at speed 2.0
                    // gives 50 ms; after 15 ms of drawing it waits 35 ms, and after 45 ms it waits
                    // 10 ms.
                    frameDelay = (int) (gifDrawable.getFrameDuration(currentFrame) / settings.speed);
                    // The next frame index follows frameCounter modulo the frame count:
                    // frameCounter 9 of 10 frames gives 0. The lines after it move currentFrame on
                    // by one more and post the runnable again.
                    currentFrame = (frameCounter + 1) % gifDrawable.getNumberOfFrames();
                    handler.postDelayed(frameRunnable, Math.max((int) (frameDelay - (System.currentTimeMillis() - startTime)),10));
                    frameDelay = (int) (gifDrawable.getFrameDuration(currentFrame) / settings.speed);
                    currentFrame = (currentFrame + 1) % gifDrawable.getNumberOfFrames();
                    handler.postDelayed(frameRunnable, Math.max((int) (frameDelay - (System.currentTimeMillis() - startTime)),10));
                }
            }
        }
    }

        /**
         * Kept so that onDestroy unregisters the same instance it registered.
         */
        public SharedPreferences prefs;

        public GifEngine() {
            super();

            prefs = getApplicationContext()
                    .getSharedPreferences("kosiGifWallpaperSettings", Context.MODE_PRIVATE);
            prefs.registerOnSharedPreferenceChangeListener(this);
            // A call with "uriGif" loads the initial image the same way a changed URI does.
            onSharedPreferenceChanged(prefs, "uriGif");
            dragging = false;
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Only preview engines take touch input; the static PreviewFlags.inPreview flag gates
            // onTouchEvent.
            if (isPreview()){
                PreviewFlags.inPreview = true;
                setTouchEventsEnabled(true);
                gestureDetector = new GestureDetector(getBaseContext(),new GestureListener());
                scaleDetector = new ScaleGestureDetector(getApplicationContext(),new ScaleListener());
            }
        }

        public GestureDetector gestureDetector;
        public boolean dragging;
        public Bitmap dragBitmap = null;
        public Bitmap scaleBitmap = null;
        public boolean scaling;

        @Override
        public void onTouchEvent(MotionEvent event) {
            // Both detectors get every event, so a drag and a pinch can act on the same gesture.
            if (PreviewFlags.inPreview && gestureDetector != null) gestureDetector.onTouchEvent(event);
            if (PreviewFlags.inPreview && scaleDetector != null) scaleDetector.onTouchEvent(event);
        }

        public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // The loop stops while scaling. Each scale step draws a snapshot: a frame of the
                // drawable or the static bitmap itself.
                scaling = true;
                handler.removeCallbacks(frameRunnable);
                if (gifDrawable != null) {
                    if (scaleBitmap != null) {
                        scaleBitmap.recycle();
                        scaleBitmap = null;
                    }
                    scaleBitmap = gifDrawable.getCurrentFrame();
                }
                else if (staticBitmap != null) scaleBitmap = staticBitmap;
                else return super.onScaleBegin(detector);
                return super.onScaleBegin(detector);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                scaling = false;
                super.onScaleEnd(detector);
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor builds up over the gesture and is clamped to 0.1–5.0; 4.0 times a
                // factor of 1.5 gives 6.0, which is cut to 5.0.
                scale *= detector.getScaleFactor();
                scale = Math.max(0.1f, Math.min(scale, 5.0f));

                if (scaleBitmap != null && visible) {
                    SurfaceHolder holder = getSurfaceHolder();
                    Canvas canvas = null;

                    try {
                        canvas = holder.lockCanvas();
                        if (canvas != null) {
                            canvas.drawColor(settings.backgroundColor);
                            // The area is recomputed by settings.resize from the snapshot, the
                            // shared scale and the full display size, then the snapshot is drawn
                            // into it.
                            WindowManager wm = (WindowManager) getService().getSystemService(WINDOW_SERVICE);
                            DisplayMetrics metrics = new DisplayMetrics();
                            wm.getDefaultDisplay().getMetrics(metrics);
                            Rect screenRect = new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);

                            settings.resize(
                                    settings.wrap(getService().getApplicationContext(),
                                        new BitmapDrawable(getService().getResources(),scaleBitmap)),
                                    getService().scale,
                                    screenRect.width(),
                                    screenRect.height());


                            canvas.drawBitmap(scaleBitmap, null, settings.area, null);
                        }
                        if (canvas != null)
                            holder.unlockCanvasAndPost(canvas);
                        handler.removeCallbacks(frameRunnable);
                        // Each scale step pushes the loop 100 ms later, so the animation resumes
                        // 100 ms after the last step.
                        handler.postDelayed(frameRunnable,100);
                    } catch (Throwable e) {
                    }
                }
                return true;
            }
        }

        public class GestureListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onDown(MotionEvent e) {
                // A drag starts only when the touch lands inside the area; otherwise dragging is
                // cleared and scrolls leave the area in place.
                if (settings.area.contains((int)e.getX(), (int)e.getY())) {
                    dragging = true;
                    handler.removeCallbacks(frameRunnable);
                    // as after a drag step, the frame loop resumes 100 ms after the touch
                    handler.postDelayed(frameRunnable,100);
                    if (gifDrawable != null) {
                        // dragBitmap is a copy of the fading frame, never the fade's own
                        // fadeBitmap, so recycling either leaves the other drawable.
                        if (dragBitmap != null) {
                            dragBitmap.recycle();
                            dragBitmap = null;
                        }
                        // During a crossfade a copy of fadeBitmap is taken; otherwise the
                        // drawable's current frame is used.
                        dragBitmap = (fadeBitmap != null ?
                                fadeBitmap.copy(fadeBitmap.getConfig(), false) : gifDrawable.getCurrentFrame());
                    } else if (staticBitmap != null) dragBitmap = staticBitmap;
                    else return false;
                }
                else dragging = false;
                return false;
            }
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (dragging) {
                    // onScroll distances are the previous position minus the current one, so
                    // negating them moves the area with the finger.
                    settings.area.offset(-(int) dx, -(int) dy);
                }
                if (dragBitmap != null && visible) {
                    SurfaceHolder holder = getSurfaceHolder();
                    Canvas canvas = null;

                    try {
                        canvas = holder.lockCanvas();
                        if (canvas != null) {
                            canvas.drawColor(settings.backgroundColor);
                            canvas.drawBitmap(dragBitmap, null, settings.area, null);
                        }
                        if (canvas != null)
                            holder.unlockCanvasAndPost(canvas);
                        handler.removeCallbacks(frameRunnable);
                        // As with scaling, each drag step postpones the loop by 100 ms.
                        handler.postDelayed(frameRunnable,100);
                    } catch (Throwable ex) {
                    }
                }
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return super.onSingleTapUp(e);
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);

        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);

            // drawing area as stored in the settings, or the default one
            SharedPreferences sharedPreferences = getApplicationContext()
                    .getSharedPreferences("kosiGifWallpaperSettings", Context.MODE_PRIVATE);
            if (sharedPreferences == null) {
                settings.area.set(settings.defaultArea);
            } else {
                // Missing keys read as 0, which gives an empty rectangle at the origin.
                settings.area.set(sharedPreferences.getInt("rectDrawingArea_left", 0),
                        sharedPreferences.getInt("rectDrawingArea_top", 0),
                        sharedPreferences.getInt("rectDrawingArea_right", 0),
                        sharedPreferences.getInt("rectDrawingArea_bottom", 0));
            }

            // An area starting past the right or bottom edge is moved back so it ends at that
            // edge: width 1080 and a 300-pixel-wide area at left 1200 give left 780.
            if (settings.area.left > width) settings.area.offsetTo(width - settings.area.width(), settings.area.top);
            if (settings.area.top > height) settings.area.offsetTo(settings.area.left, height - settings.area.height());

            // Draws at once with the restored area instead of waiting for the loop.
            drawFrame();
        }
        final KosiTVGifWallpaperService getService(){
            return KosiTVGifWallpaperService.this;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // A preview saves the area changed by its gestures and clears the shared preview flag.
            if (isPreview()) {
                settings.save(getApplicationContext());
                PreviewFlags.inPreview = false;
                if (dragBitmap != null && !dragBitmap.isRecycled())
                    dragBitmap.recycle();
            }
            if (gifDrawable != null && !gifDrawable.isRecycled()) {
                // release the GIF decoder and its frame buffer
                gifDrawable.recycle();
            }
            if (staticBitmap != null && !staticBitmap.isRecycled()) staticBitmap.recycle();
            // Stops the loop and stops listening, so nothing draws or reloads after destruction.
            handler.removeCallbacks(frameRunnable);
            prefs.unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                // drawFrame restarts the loop by scheduling the next frame after drawing.
                drawFrame();
            } else {
                handler.removeCallbacks(frameRunnable);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            this.visible = false;
            handler.removeCallbacks(frameRunnable);
        }



        /**
         * Draws the pre-extracted frame at frameCounter into the area and then advances the
         * counter; without a GIF it draws the still image, if there is one.
         */
        public final void drawCurrentFrame(Canvas canvas) {

                if(gifDrawable != null) {
                    long startTime = System.currentTimeMillis();
                    // The drawable's current frame is fetched, logged and recycled here; the image
                    // on screen comes from the frames list instead.
                    Bitmap frame = gifDrawable.getCurrentFrame();
                    Log.e("kosi", "drawGif: bitmap"+frame);
                    Log.e("kosi", "drawGif: time" + (startTime - System.currentTimeMillis()));
                    canvas.drawBitmap(frames.get(frameCounter), null, settings.area, null);
                    frame.recycle();
                    getAndIncrementFrame(getService());
                    Log.e("cc","drawGif: "+ frameCounter);

                }
                else if (staticBitmap != null)
                    canvas.drawBitmap(staticBitmap, null, settings.area, null);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Every key reloads the settings and resets the crossfade and frame index. Only
            // "uriGif", compared without case, replaces the image.
            settings.reload(getApplicationContext());
            handler.removeCallbacks(frameRunnable);
            currentFrame = 0;
            fadingIn = false;
            fadingOut = false;
            if (fadeBitmap != null) fadeBitmap.recycle();
            fadeBitmap = null;

            if (key != null && key.compareToIgnoreCase( "uriGif") == 0) {
                Uri uri = settings.uri;
                boolean looping = settings.looping;

                if (staticBitmap != null && !staticBitmap.isRecycled()) {
                    staticBitmap.recycle();
                    staticBitmap = null;
                }

                if (gifDrawable != null) {
                    // release the GIF decoder and its frame buffer
                    gifDrawable.recycle();
                    gifDrawable = null;
                }
                // The drawable comes from a GifImageView given the URI, and the cast requires it
                // to be a GifDrawable.
                if (uri != null && settings.applyUri(getApplicationContext(), uri)) {
                    GifImageView gifView = new GifImageView(getApplicationContext());
                    gifView.setImageURI(uri);
                    gifDrawable = (GifDrawable)gifView.getDrawable();
                    frames = new ArrayList<>();
                    frameCounter = 0;
                    // one entry per frame, indexes 0 through getNumberOfFrames() - 1
                    for (int i = 0; i < gifDrawable.getNumberOfFrames();++i){
                        frames.add(gifDrawable.seekToFrameAndGet(i));
                    }
                }

            }

            // Any change restarts the loop 100 ms later.
            handler.postDelayed(frameRunnable, 100);
        }
    }

    /**
     * Pinch scale factor shared by all engines of this service; it starts at 1.0 and ScaleListener
     * reads it as getService().scale.
     */
    public float scale = 1.0F;


    @Override
    public Engine onCreateEngine() {
        // Each call builds a separate engine, but the engines share frameCounter, scale and
        // scaleDetector on the service.
        return new GifEngine();
    }

}
