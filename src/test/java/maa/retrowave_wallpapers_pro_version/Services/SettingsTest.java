/*
 * Robolectric tests for the Settings activity, which edits a picked GIF. They cover size and speed
 * steps and their limits, rotation, and background colour from a palette suggestion or a colour
 * dialog. They also cover "zoom it", which saves to kosiGifWallpaperSettings and opens the live
 * wallpaper chooser, and "set as", which copies a gallery GIF. Before each test Host.start runs, a
 * red-then-green 60x40 GIF is written, and its file URI is stored as "path" in "prefs"; the tests
 * expect Settings to show that GIF when it opens. makeGif is public static so other tests can
 * build fixture GIFs. The DecodingMediaStore shadow makes MediaStore.getBitmap return the real
 * decoded image.
 */
package maa.retrowave_wallpapers_pro_version.Services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.kunzisoft.androidclearchroma.ChromaDialog;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import maa.retrowave_wallpapers_pro_version.Host;
import pl.droidsonroids.gif.GifDrawable;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingsTest.DecodingMediaStore.class)
public class SettingsTest {

    /** Robolectric's MediaStore hands out a blank bitmap; a device decodes the image. */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMediaStore {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // try-with-resources closes the stream even if decoding throws; a stream that cannot
            // be decoded gives null, as BitmapFactory does.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /**
     * Opaque ARGB values; java.awt.Color(int) ignores the alpha byte, so makeGif paints the same
     * RGB that Android later reads back as these ints.
     */
    public static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00;
    public File gif;

    /** Writes an animated GIF of width x height, one solid frame per colour, 100 ms each. */
    public static File makeGif(String name, int width, int height, int... colors) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        file.getParentFile().mkdirs();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
            writer.setOutput(out);
            // Starts a multi-image GIF with default stream metadata; each frame is then written
            // with writeToSequence.
            writer.prepareWriteSequence(null);
            for (int color : colors) {
                BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setColor(new java.awt.Color(color));
                g.fillRect(0, 0, width, height);
                g.dispose();
                IIOMetadata meta = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), null);
                // The default image metadata is taken as the native GIF tree, so that a
                // GraphicControlExtension can be added to set the frame delay.
                IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree("javax_imageio_gif_image_1.0");
                IIOMetadataNode control = new IIOMetadataNode("GraphicControlExtension");
                control.setAttribute("disposalMethod", "none");
                control.setAttribute("userInputFlag", "FALSE");
                control.setAttribute("transparentColorFlag", "FALSE");
                // GIF delays are in hundredths of a second, so "10" gives the 100 ms per frame the
                // other tests count on.
                control.setAttribute("delayTime", "10");
                control.setAttribute("transparentColorIndex", "0");
                root.appendChild(control);
                // Writes the edited tree back into the metadata; without this the frames would
                // keep the default delay.
                meta.setFromTree("javax_imageio_gif_image_1.0", root);
                writer.writeToSequence(new IIOImage(image, null, meta), null);
            }
            // Ends the image sequence before try-with-resources closes the output stream.
            writer.endWriteSequence();
        }
        return file;
    }

    @Before
    public void pickGif() throws Exception {
        Host.start();
        // 60x40 makes the scale checks easy to trace: at 1.5 the view is 90 wide, at 0.5 it is 30.
        gif = makeGif("picked.gif", 60, 40, RED, GREEN);
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putString("path", "file://" + gif.getAbsolutePath()).apply();
    }

    public Settings open() {
        // setup() runs the activity through create, start, resume and visible, so its views are
        // ready.
        return Robolectric.buildActivity(Settings.class).setup().get();
    }

    @Test
    public void sizeAndSpeedStepAndSpeedIsStored() {
        Settings settings = open();
        GifDrawable drawable = (GifDrawable) settings.gifView.getDrawable();
        // Two frames show that the GIF stored under "path" was loaded, not some other image.
        assertEquals(2, drawable.getNumberOfFrames());

        // From scale 1.0, one plus step gives 1.5 and a width of 60 * 1.5 = 90. Two minus steps
        // then give 1.5 -> 1.0 -> 0.5 and a width of 30.
        settings.sizePlus.performClick();
        assertEquals(1.5f, settings.helper.scale, 0f);
        assertEquals(90, settings.gifView.getLayoutParams().width);
        settings.sizeMinus.performClick();
        settings.sizeMinus.performClick();
        assertEquals(0.5f, settings.helper.scale, 0f);
        assertEquals(30, settings.gifView.getLayoutParams().width);

        // One speed step from 1.0 gives 1.5, and the test checks it in three places: the helper,
        // the drawable's playback speed and the "speed" preference.
        settings.speedPlus.performClick();
        assertEquals(1.5f, settings.helper.speed, 0f);
        assertEquals(1.5f, drawable.speed, 0f);
        assertEquals(1.5f, settings.getSharedPreferences("prefs", Context.MODE_PRIVATE).getFloat("speed", 0f), 0f);
        // the GIF wallpaper that "set as" makes current plays at that speed
        assertEquals(1.5f, Robolectric.setupService(GIFWallpaperService.class).new GIFWallpaperEngine().speed, 0f);
    }

    @Test
    public void suggestedColourAndDialogColourSetTheBackground() throws Exception {
        Settings settings = open();
        // Gives posted work time to fill suggestedColors before the list is read.
        Host.idle(500);
        assertFalse(settings.suggestedColors.isEmpty());
        RecyclerView list = settings.suggestedList;
        // The RecyclerView is measured and laid out by hand so it binds its view holders; without
        // this, findViewHolderForAdapterPosition(0) would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 100);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(
                maa.retrowave_wallpapers_pro_version.R.id.suggested).performClick();
        int suggested = settings.suggestedColors.get(0);
        // the GIF's first frame is red: so is its palette's swatch
        assertTrue(android.graphics.Color.red(suggested) > 200 && android.graphics.Color.green(suggested) < 50);
        assertEquals(suggested, settings.helper.backgroundColor);
        assertEquals(suggested, ((ColorDrawable) settings.gifWrapper.getBackground()).getColor());

        // The preview click is expected to show the ChromaDialog under the tag "dialog".
        settings.previewImage.performClick();
        Host.idle(100);
        ChromaDialog dialog = (ChromaDialog) settings.getSupportFragmentManager().findFragmentByTag("dialog");
        List<SeekBar> bars = new ArrayList<>();
        // The seek bars are gathered in view-tree order, and the first three are taken as red,
        // green and blue. Setting them to 0x12, 0x34 and 0x56 then gives the opaque 0xFF123456
        // checked below.
        collect(dialog.getDialog().getWindow().getDecorView(), bars);
        bars.get(0).setProgress(0x12);
        bars.get(1).setProgress(0x34);
        bars.get(2).setProgress(0x56);
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(100);
        assertEquals(0xFF123456, settings.helper.backgroundColor);
        assertEquals(0xFF123456, ((ColorDrawable) settings.gifWrapper.getBackground()).getColor());
    }

    /**
     * Depth-first, parent before children, so bars are listed in the order they appear in the view
     * tree.
     */
    public static void collect(View view, List<SeekBar> bars) {
        if (view instanceof SeekBar) bars.add((SeekBar) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), bars);
        }
    }

    @Test
    public void zoomItStoresTheSettingsAndAsksForTheChooser() {
        Settings settings = open();
        // Calls the dialog's colour callback directly, skipping the dialog.
        settings.onColorChanged(0xFF112233);
        // Scale 1.5 makes the saved area 90x60, which is 60x40 times 1.5, as checked below.
        settings.sizePlus.performClick();
        settings.zoomButton.performClick();

        SharedPreferences saved = settings.getSharedPreferences("kosiGifWallpaperSettings", Context.MODE_PRIVATE);
        assertEquals("file://" + gif.getAbsolutePath(), saved.getString("uriGif", null));
        assertEquals(0xFF112233, saved.getInt("backgroundColor", 0));
        assertEquals(90, saved.getInt("rectDrawingArea_right", 0) - saved.getInt("rectDrawingArea_left", 0));
        assertEquals(60, saved.getInt("rectDrawingArea_bottom", 0) - saved.getInt("rectDrawingArea_top", 0));
        // The chooser intent must name KosiTVGifWallpaperService as the live wallpaper to preview,
        // and the activity must finish after starting it.
        Intent chooser = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(settings, KosiTVGifWallpaperService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void setAsWithAGifPickedFromTheGalleryCopiesItAndSaysDone() throws Exception {
        // A content URI as the gallery would give it; the shadow content resolver serves the GIF's
        // bytes for it, and "path" is pointed at it.
        Uri picked = Uri.parse("content://media/external/images/media/41");
        byte[] bytes = Files.readAllBytes(gif.toPath());
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(bytes));
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putString("path", picked.toString()).apply();
        Settings settings = open();
        settings.findViewById(maa.retrowave_wallpapers_pro_version.R.id.setas).performClick();
        // Lets posted work run before the chooser intent is read.
        Host.idle(300);
        Intent chooser = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        // Handing RESULT_OK back, as if the chooser returned, should bring up the "Done !" toast.
        // It should also leave an exact byte copy of the GIF in currentlivewall.gif.
        Shadows.shadowOf(settings).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals("Done !", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(bytes, Files.readAllBytes(new File(settings.getFilesDir(), "currentlivewall.gif").toPath()));
    }

    @Test
    public void stepsStopAtBothEnds() {
        Settings settings = open();
        // Twelve steps each way are enough to reach both ends: the values stop at 0.25 and 4
        // however many more clicks follow.
        for (int i = 0; i < 12; i++) {
            settings.sizeMinus.performClick();
            settings.speedMinus.performClick();
        }
        assertEquals(0.25f, settings.helper.scale, 0f);
        assertEquals(0.25f, settings.helper.speed, 0f);
        for (int i = 0; i < 12; i++) {
            settings.sizePlus.performClick();
            settings.speedPlus.performClick();
        }
        assertEquals(4f, settings.helper.scale, 0f);
        assertEquals(4f, settings.helper.speed, 0f);
    }

    @Test
    public void rotationWrapsAt360() {
        Settings settings = open();
        // Seven clicks give 315, so each click turns 45 degrees; the eighth would give 360 and
        // wraps to 0, and the ninth gives 45.
        for (int i = 0; i < 7; i++) settings.rotateButton.performClick();
        assertEquals(315f, settings.gifView.getRotation(), 0f);
        settings.rotateButton.performClick();
        assertEquals(0, settings.rotation);
        settings.rotateButton.performClick();
        assertEquals(45f, settings.gifView.getRotation(), 0f);
    }
}
