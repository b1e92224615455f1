/*
 * Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifDrawable. The real decoder is native
 * Android code that can't load in this JVM, so this one decodes every frame up front with the
 * JDK's javax.imageio (frames composed on the GIF's logical screen, honouring the disposal
 * methods). Members the app calls: frame count, frame durations, speed, current frame, seek,
 * start, recycle; it draws the current frame and, while running, steps through the frames on the
 * main looper at their durations divided by the speed.
 */
package pl.droidsonroids.gif;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

public class GifDrawable extends Drawable implements Animatable {

    /** Frame delays of 0 play at this many milliseconds, as GIF viewers commonly do. */
    public static final int DEFAULT_DURATION = 100;

    public final List<Bitmap> frames = new ArrayList<>();
    public final List<Integer> durations = new ArrayList<>();
    public int width, height;
    public int currentIndex;
    public float speed = 1f;
    public boolean running;
    public boolean recycled;
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable nextFrame = new NextFrameRunnable();

    public GifDrawable(ContentResolver resolver, Uri uri) throws IOException {
        InputStream in = resolver.openInputStream(uri);
        if (in == null) throw new IOException("cannot open " + uri);
        try {
            decode(new BufferedInputStream(in));
        } finally {
            in.close();
        }
        start();
    }

    public void decode(InputStream in) throws IOException {
        in.mark(6);
        byte[] magic = new byte[4];
        if (in.read(magic) != 4 || magic[0] != 'G' || magic[1] != 'I' || magic[2] != 'F' || magic[3] != '8') {
            throw new IOException("not a GIF");
        }
        in.reset();
        Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("gif");
        ImageReader reader = readers.next();
        try (ImageInputStream stream = ImageIO.createImageInputStream(in)) {
            reader.setInput(stream, false);
            IIOMetadataNode screen = child((IIOMetadataNode) reader.getStreamMetadata()
                    .getAsTree("javax_imageio_gif_stream_1.0"), "LogicalScreenDescriptor");
            int count = reader.getNumImages(true);
            if (count < 1) throw new IOException("GIF without frames");
            width = screen != null ? Integer.parseInt(screen.getAttribute("logicalScreenWidth")) : 0;
            height = screen != null ? Integer.parseInt(screen.getAttribute("logicalScreenHeight")) : 0;
            if (width <= 0 || height <= 0) {
                width = reader.getWidth(0);
                height = reader.getHeight(0);
            }
            BufferedImage canvas = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = canvas.createGraphics();
            for (int i = 0; i < count; i++) {
                BufferedImage image = reader.read(i);
                IIOMetadataNode meta = (IIOMetadataNode) reader.getImageMetadata(i)
                        .getAsTree("javax_imageio_gif_image_1.0");
                IIOMetadataNode descriptor = child(meta, "ImageDescriptor");
                IIOMetadataNode control = child(meta, "GraphicControlExtension");
                int x = descriptor != null ? Integer.parseInt(descriptor.getAttribute("imageLeftPosition")) : 0;
                int y = descriptor != null ? Integer.parseInt(descriptor.getAttribute("imageTopPosition")) : 0;
                String disposal = control != null ? control.getAttribute("disposalMethod") : "none";
                int delay = control != null ? Integer.parseInt(control.getAttribute("delayTime")) * 10 : 0;

                BufferedImage before = "restoreToPrevious".equals(disposal) ? copy(canvas) : null;
                g.setComposite(AlphaComposite.SrcOver);
                g.drawImage(image, x, y, null);
                int[] pixels = canvas.getRGB(0, 0, width, height, null, 0, width);
                frames.add(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888));
                durations.add(delay > 0 ? delay : DEFAULT_DURATION);

                if ("restoreToBackgroundColor".equals(disposal)) {
                    g.setComposite(AlphaComposite.Clear);
                    g.fillRect(x, y, image.getWidth(), image.getHeight());
                } else if (before != null) {
                    g.setComposite(AlphaComposite.Src);
                    g.drawImage(before, 0, 0, null);
                }
            }
            g.dispose();
        } finally {
            reader.dispose();
        }
    }

    public static IIOMetadataNode child(IIOMetadataNode node, String name) {
        for (int i = 0; i < node.getLength(); i++) {
            if (name.equals(node.item(i).getNodeName())) return (IIOMetadataNode) node.item(i);
        }
        return null;
    }

    public static BufferedImage copy(BufferedImage image) {
        BufferedImage copy = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = copy.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return copy;
    }

    public int getNumberOfFrames() {
        return frames.size();
    }

    /** The frame's delay in milliseconds, as stored in the GIF (not divided by the speed). */
    public int getFrameDuration(int index) {
        return durations.get(index);
    }

    /** Playback speed factor: 2 plays twice as fast. Must be above 0. */
    public void setSpeed(float factor) {
        if (factor <= 0f) throw new IllegalArgumentException("Speed factor is not positive");
        speed = factor;
    }

    /** A copy of the frame now shown. */
    public Bitmap getCurrentFrame() {
        return frames.get(currentIndex).copy(Bitmap.Config.ARGB_8888, true);
    }

    /** Makes frame index the current one and returns a copy of it. */
    public Bitmap seekToFrameAndGet(int index) {
        if (index < 0 || index >= frames.size()) throw new IndexOutOfBoundsException("Frame index out of range: " + index);
        currentIndex = index;
        invalidateSelf();
        return getCurrentFrame();
    }

    @Override
    public void start() {
        if (running || recycled) return;
        running = true;
        handler.postAtTime(nextFrame, SystemClock.uptimeMillis() + (long) (durations.get(currentIndex) / speed));
    }

    @Override
    public void stop() {
        running = false;
        handler.removeCallbacks(nextFrame);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    public void recycle() {
        stop();
        recycled = true;
        for (Bitmap frame : frames) frame.recycle();
    }

    public boolean isRecycled() {
        return recycled;
    }

    public class NextFrameRunnable implements Runnable {
        @Override
        public void run() {
            if (!running || recycled) return;
            // The frames wrap round to the first one for as long as the drawable runs, because the
            // GIF's loop count is never read; the library's GifDrawable stops after the number of
            // loops the file asks for.
            currentIndex = (currentIndex + 1) % frames.size();
            invalidateSelf();
            handler.postAtTime(this, SystemClock.uptimeMillis() + (long) (durations.get(currentIndex) / speed));
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (!recycled) canvas.drawBitmap(frames.get(currentIndex), null, getBounds(), paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
