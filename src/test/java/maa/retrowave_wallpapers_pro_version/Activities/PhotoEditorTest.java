/*
 * Robolectric tests of the photo editor screen. Helpers fake the gallery app answering a pick, run
 * the real crop screen and feed its result back, and dispatch raw touch events. The tests cover
 * background presets and a 9:16 crop of a picked photo, emoji, text and cut-out stickers, dragging
 * a sticker and deleting it, effects on the background and the waiting toast, and saving a PNG.
 * Saving goes through MediaStoreStandIn, which records the written file in a static field. Two
 * tests wrap a drawable so they can record which threads draw it during save and text-done.
 */
package maa.retrowave_wallpapers_pro_version.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.wallpaper.picker.EffectAdapter;
import app.wallpaper.picker.sticker.DrawableSticker;
import app.wallpaper.picker.sticker.Sticker;
import maa.retrowave_wallpapers_pro_version.Host;
import maa.retrowave_wallpapers_pro_version.R;
import maa.retrowave_wallpapers_pro_version.Utils.Eraser.CutOutActivity;
import maa.retrowave_wallpapers_pro_version.Utils.cropper.CropImageActivity;

@RunWith(RobolectricTestRunner.class)
public class PhotoEditorTest {
    PhotoEditor editor;

    @Before
    public void launch() throws Exception {
        Host.start();
        // FileProvider keeps its roots from the first test, whose temp folders are gone by now.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // The cache is a private static map, so reflection opens it and get(null) reads it without
        // an instance.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        editor = Robolectric.buildActivity(PhotoEditor.class).setup().get();
        // Lets the editor's startup work run before any test clicks.
        Host.idle(500);
    }

    /**
     * Assumes the view holds a BitmapDrawable; any other drawable throws ClassCastException here.
     */
    static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * One ARGB_8888 colour throughout, so any pixel of a sticker made from it can be compared with
     * that colour exactly.
     */
    static Bitmap solid(int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** Waits until the list has laid out its first row, then taps it. */
    static void tapFirstRow(RecyclerView list) throws Exception {
        // Waits at most 40 rounds; if no row was laid out by then, getChildAt(0) is null and the
        // click throws NullPointerException.
        for (int i = 0; i < 40 && list.getChildCount() == 0; i++) Host.idle(100);
        list.getChildAt(0).performClick();
    }

    /**
     * Down time and event time are both now, with meta state 0; the event goes straight to
     * dispatchTouchEvent, as a real finger's would.
     */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** The gallery app: answers the editor's picker with a picture file of the given size. */
    void pickFromGallery(View galleryIcon, int w, int h) throws Exception {
        // Registers a fake gallery for ACTION_PICK on the images URI so the editor's picker intent
        // resolves and a chooser gets started.
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "Gallery";
        Shadows.shadowOf(editor.getPackageManager()).addResolveInfoForIntent(pick, gallery);
        galleryIcon.performClick();
        Host.idle(200);
        File picture = new File(editor.getCacheDir(), "picked.jpg"); // opaque, as most photos are
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Quality 100 keeps the blue solid, and JPEG has no alpha, so every pixel starts fully
            // opaque.
            solid(w, h, Color.BLUE).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ShadowActivity shadow = Shadows.shadowOf(editor);
        // The chooser the editor started for result is answered with RESULT_OK and the picture's
        // file URI as data.
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** Runs the crop screen the activity started and gives its result back. */
    static void cropAndReturn(Activity from) throws Exception {
        ShadowActivity shadow = Shadows.shadowOf(from);
        Intent request = shadow.getNextStartedActivityForResult().intent;
        // The crop screen is built from the exact request intent, so it receives whatever options
        // the caller put there.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, request).setup().get();
        Host.idle(200);
        crop.crop.performClick();
        ShadowActivity cropShadow = Shadows.shadowOf(crop);
        // The crop screen's own result code and intent are handed back to the caller, so a failed
        // crop reaches it as a failure.
        shadow.receiveResult(request, cropShadow.getResultCode(), cropShadow.getResultIntent());
    }

    @Test
    public void backgroundPresetTapSetsFullimg() throws Exception {
        editor.bg.performClick();
        Host.idle(300);
        tapFirstRow(editor.mbackgroundChooser.rootView.findViewById(R.id.backgournd_recyclerview));
        Host.idle(1500);
        Bitmap background = shown(editor.fullImg);
        // The first preset is 90 by 160, a 9:16 shape.
        assertEquals(90, background.getWidth());
        assertEquals(160, background.getHeight());
        assertTrue(Color.red(background.getPixel(45, 2)) > 200); // gradient1 starts red
        // The sticker layer is sized to the background's width, so stickers line up with what is
        // shown.
        assertEquals(editor.fullImg.getWidth(), editor.stickerView.getWidth());
        Host.screenshot(editor, "photo_editor_preset");
    }

    @Test
    public void galleryPickThroughCropSetsNineBySixteenBackground() throws Exception {
        editor.bg.performClick();
        Host.idle(300);
        pickFromGallery(editor.mbackgroundChooser.rootView.findViewById(R.id.chooser), 320, 320);
        cropAndReturn(editor);
        Host.idle(200);
        // A 320x320 pick cropped to 9:16 keeps the full height: 320 * 9 / 16 = 180 wide by 320
        // tall.
        assertEquals(180, editor.fullImg.getDrawable().getIntrinsicWidth());
        assertEquals(320, editor.fullImg.getDrawable().getIntrinsicHeight());
    }

    @Test
    public void stickerTapAddsSticker() throws Exception {
        editor.sticker.performClick();
        Host.idle(300);
        // The emoji list lives in the sticker sheet's dialog, not in the activity's layout.
        tapFirstRow(editor.mStickerBSFragment.getDialog().findViewById(R.id.rvEmoji));
        Host.idle(1500);
        assertEquals(1, editor.stickerView.stickers.size());
    }

    @Test
    public void cutOutScreenReturnsErasedImageAsSticker() throws Exception {
        editor.sticker.performClick();
        Host.idle(300);
        pickFromGallery(editor.mStickerBSFragment.getDialog().findViewById(R.id.chooser), 200, 200);
        ShadowActivity shadow = Shadows.shadowOf(editor);
        Intent request = shadow.getNextStartedActivityForResult().intent;
        // The cut-out screen starts its own crop, so cropAndReturn is run against it rather than
        // against the editor.
        CutOutActivity cutOut = Robolectric.buildActivity(CutOutActivity.class, request).setup().get();
        cropAndReturn(cutOut);
        Host.idle(200);
        View eraser = cutOut.eraserView;
        // One horizontal stroke 40 px long through the centre of the eraser view.
        float cx = eraser.getWidth() / 2f, cy = eraser.getHeight() / 2f;
        touch(eraser, MotionEvent.ACTION_DOWN, cx - 20, cy);
        touch(eraser, MotionEvent.ACTION_MOVE, cx + 20, cy);
        touch(eraser, MotionEvent.ACTION_UP, cx + 20, cy);
        cutOut.done.performClick();

        Intent result = Shadows.shadowOf(cutOut).getResultIntent();
        Uri uri = result.getParcelableExtra("CUTOUT_EXTRA_RESULT");
        Bitmap image = BitmapFactory.decodeFile(uri.getPath());
        // On the 200x200 image, (100,100) is the centre the stroke erased, so its alpha is 0; the
        // corner (2,2) was never touched and stays at 255.
        assertEquals(0, Color.alpha(image.getPixel(100, 100)));
        assertEquals(255, Color.alpha(image.getPixel(2, 2)));
        // The cut-out result is passed back to the editor, which must turn it into exactly one
        // sticker.
        shadow.receiveResult(request, Activity.RESULT_OK, result);
        assertEquals(1, editor.stickerView.stickers.size());
    }

    @Test
    public void dragMovesStickerAndDeleteIconRemovesIt() {
        // Adds the bitmap as a sticker and makes it currentSticker, with no dialog involved.
        editor.onStickerClick(solid(100, 100, Color.GREEN));
        Sticker sticker = editor.stickerView.currentSticker;
        PointF start = sticker.getMappedCenterPoint();
        touch(editor.stickerView, MotionEvent.ACTION_DOWN, start.x, start.y);
        touch(editor.stickerView, MotionEvent.ACTION_MOVE, start.x + 40, start.y + 30);
        touch(editor.stickerView, MotionEvent.ACTION_UP, start.x + 40, start.y + 30);
        PointF end = sticker.getMappedCenterPoint();
        // Half a pixel of tolerance absorbs float rounding in the mapped centre.
        assertEquals(start.x + 40, end.x, 0.5);
        assertEquals(start.y + 30, end.y, 0.5);

        // Entries 0 and 1 are the x and y of the first mapped corner.
        float[] corners = sticker.getMappedBoundPoints(); // the delete icon sits on the left-top one
        touch(editor.stickerView, MotionEvent.ACTION_DOWN, corners[0], corners[1]);
        touch(editor.stickerView, MotionEvent.ACTION_UP, corners[0], corners[1]);
        // A tap on the delete icon must remove the only sticker, leaving the list empty.
        assertTrue(editor.stickerView.stickers.isEmpty());
    }

    @Test
    public void textDialogAddsTextSticker() throws Exception {
        editor.text.performClick();
        Host.idle(300);
        ((EditText) editor.myDialog.findViewById(R.id.edtxt_one)).setText("Hello 1984");
        ((SeekBar) editor.myDialog.findViewById(R.id.seekvolume)).setProgress(62);
        Host.idle(300);
        editor.myDialog.findViewById(R.id.done).performClick();
        Host.idle(1000);
        assertEquals(1, editor.stickerView.stickers.size());
        // the sticker holds the whole text, both of its lines
        assertEquals(2, editor.magicTextView.getLineCount());
        assertTrue(editor.stickerView.stickers.get(0).getHeight() >= editor.magicTextView.getLayout().getHeight());
        // Done must also close the text dialog.
        assertFalse(editor.myDialog.isShowing());
    }

    @Test
    public void effectChangesBackgroundPixels() throws Exception {
        // Kept before the effect runs so its size and a pixel can be compared afterwards.
        Bitmap before = editor.originalImage;
        editor.effect.performClick();
        RecyclerView effects = editor.recyerAesthtc;
        // Waits until the first row exists and its holder's thumbnail bitmap is set, because the
        // tap is ignored until it is.
        for (int i = 0; i < 40 && (effects.getChildCount() == 0
                || ((EffectAdapter.EffectViewHolder) effects.getChildViewHolder(effects.getChildAt(0))).bitmap == null); i++) {
            Host.idle(100);
        }
        effects.getChildAt(0).performClick();
        Host.idle(1000);
        Bitmap after = shown(editor.fullImg);
        assertEquals(before.getWidth(), after.getWidth());
        // The same pixel must differ after the effect, while the width stays the same.
        assertNotEquals(before.getPixel(135, 240), after.getPixel(135, 240));
    }

    @Test
    public void effectTapBeforeItsImageLoadsShowsWaiting() {
        // Emptying Glide's memory cache and laying the list out by hand gives rows whose
        // thumbnails have not loaded, since no idle runs before the tap.
        Glide.get(editor).clearMemory();
        editor.effect.performClick();
        RecyclerView effects = editor.recyerAesthtc;
        effects.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        effects.layout(0, 0, 320, 80);
        effects.getChildAt(0).performClick();
        // The tap must show the waiting toast rather than apply an effect.
        assertEquals("Waiting for image ...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveWritesPngWithBackgroundAndStickers() throws Exception {
        // Cleared so a file saved by an earlier test cannot make this one pass.
        MediaStoreStandIn.saved = null;
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        editor.onStickerClick(solid(100, 100, Color.GREEN));
        // The sticker's centre is taken before saving, to find its pixel in the PNG.
        PointF center = editor.stickerView.currentSticker.getMappedCenterPoint();
        editor.tapBarMenu.performClick();
        Host.idle(100);
        Host.screenshot(editor, "photo_editor");
        editor.save.performClick();
        Host.idle(1000);
        Bitmap png = BitmapFactory.decodeFile(MediaStoreStandIn.saved.getPath());
        // The PNG has the sticker layer's width, not the preset bitmap's.
        assertEquals(editor.stickerView.getWidth(), png.getWidth());
        // The green sticker must be drawn at its on-screen centre.
        assertEquals(Color.GREEN, png.getPixel((int) center.x, (int) center.y));
        Bitmap background = Bitmap.createBitmap(png.getWidth(), png.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the background alone at the PNG's size; the corner (5,5), where no sticker lies,
        // must match the PNG.
        editor.fullImg.draw(new Canvas(background));
        assertEquals(background.getPixel(5, 5), png.getPixel(5, 5));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    /** A green square that notes each thread it is drawn on. */
    static Drawable notingThreads(PhotoEditor editor, Set<Thread> threads) {
        // An anonymous subclass whose draw records the current thread before drawing as usual.
        return new BitmapDrawable(editor.getResources(), solid(100, 100, Color.GREEN)) {
            @Override
            public void draw(Canvas canvas) {
                threads.add(Thread.currentThread());
                super.draw(canvas);
            }
        };
    }

    @Test
    public void saveDrawsTheStickersOnTheMainThread() throws Exception {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        // A concurrent key set, so draws on any thread can add to it without corrupting it.
        Set<Thread> threads = ConcurrentHashMap.newKeySet();
        editor.stickerView.addStickerImmediately(new DrawableSticker(notingThreads(editor, threads)), 1);
        editor.save.performClick();
        Host.idle(1000);
        // Exactly the main thread: any draw on a worker thread adds a second entry, and no draw at
        // all leaves an empty set, which also fails.
        assertEquals(Collections.singleton(Looper.getMainLooper().getThread()), threads);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void textDoneDrawsTheTextOnTheMainThread() throws Exception {
        editor.text.performClick();
        Host.idle(300);
        ((EditText) editor.myDialog.findViewById(R.id.edtxt_one)).setText("Hello");
        Set<Thread> threads = ConcurrentHashMap.newKeySet();
        // Set after the text is typed and before done, so the text sticker's drawing uses this
        // recorder.
        editor.magicTextView.setForegroundDrawable(notingThreads(editor, threads)); // a texture
        Host.idle(300);
        editor.myDialog.findViewById(R.id.done).performClick();
        Host.idle(1000);
        // The textured text sticker must be drawn only on the main thread and still be added once.
        assertEquals(Collections.singleton(Looper.getMainLooper().getThread()), threads);
        assertEquals(1, editor.stickerView.stickers.size());
    }

    /** The phone's media store: inserted images are written to files in the temp folder. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Static, so the test can read the file after the provider wrote it; each openFile call
         * replaces it.
         */
        static File saved;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Hands back the given URI with id 1 appended; no row is stored.
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            try {
                // A new temp file on every open, so a save never writes into an earlier test's
                // file.
                saved = File.createTempFile("saved", ".png");
            } catch (java.io.IOException e) {
                // openFile may only throw FileNotFoundException, so the IOException's message is
                // carried over in one.
                throw new java.io.FileNotFoundException(e.getMessage());
            }
            // parseMode turns the caller's mode string, such as "w", into the flags that
            // ParcelFileDescriptor.open needs.
            return ParcelFileDescriptor.open(saved, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Reports one changed row for any update.
            return 1;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Queries get no cursor.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is typed as PNG.
            return "image/png";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes report that no rows were removed.
            return 0;
        }
    }
}
