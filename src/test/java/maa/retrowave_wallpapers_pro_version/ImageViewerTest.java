/*
 * Exercises the image viewer's text editing on a background and a text texture served by Host's
 * stub server. Each test launches it with the five extras the text generator sends and idles while
 * the images load. It then selects one of the MagicTextView lines with a double tap and drives the
 * arrow buttons, colour dialog, font list, stroke-style popup, stroke seek bar and save button.
 * selectedTextView is the shared state: it decides which line every control changes, and with
 * nothing selected the controls only toast. Saving goes through the Pictures provider registered
 * under MediaStore's authority.
 */
package maa.retrowave_wallpapers_pro_version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;

import maa.retrowave_wallpapers_pro_version.Utils.better_text.MagicTextView;
import uz.shift.colorpicker.LineColorPicker;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

    ImageViewer viewer;

    @Before
    public void open() throws Exception {
        Host.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewer.class)
                .putExtra("bg", "https://i.imgur.com/ou0vY59.jpg")
                .putExtra("txt", "https://i.imgur.com/i8a3xmy.jpg")
                .putExtra("textone", "RETRO")
                .putExtra("texttwo", "WAVE")
                .putExtra("textthree", "NIGHT");
        viewer = Robolectric.buildActivity(ImageViewer.class, intent).setup().get();
        // The 1.5 s idle lets both textures download before any line is tapped.
        Host.idle(1500);
    }

    /**
     * Builds one MotionEvent at horizontal position x and the view's vertical middle, timed now,
     * and dispatches it straight to the view.
     */
    static void touch(View v, int action, float x) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, v.getHeight() / 2f, 0));
    }

    /**
     * The two clicks have no idle between them, so both fall inside the viewer's double-tap
     * window.
     */
    void doubleTap(View v) {
        v.performClick();
        v.performClick();
    }

    @Test
    public void doubleTapSelectsALineAndArrowsMoveIt() throws Exception {
        // After a double tap only the chosen line gets a border background; the others keep none.
        doubleTap(viewer.topTextView);
        assertSame(viewer.topTextView, viewer.selectedTextView);
        assertNotNull(viewer.topTextView.getBackground());
        assertNull(viewer.centerTextView.getBackground());

        float x = viewer.topTextView.getX(), y = viewer.topTextView.getY();
        // Each ACTION_DOWN on an arrow moves the selected line by 10 px, so right then down gives
        // x + 10 and y + 10.
        touch(viewer.rightButton, MotionEvent.ACTION_DOWN, 1);
        touch(viewer.downButton, MotionEvent.ACTION_DOWN, 1);
        assertEquals(x + 10, viewer.topTextView.getX(), 0.01);
        assertEquals(y + 10, viewer.topTextView.getY(), 0.01);

        // A single tap only clears the border, once the double-tap window has passed.
        viewer.topTextView.performClick();
        // 400 ms lets the window pass, so the single tap's delayed handling runs.
        Host.idle(400);
        assertNull(viewer.topTextView.getBackground());
        // The border goes, but the line stays selected for the controls.
        assertSame(viewer.topTextView, viewer.selectedTextView);
    }

    /**
     * Opens the colour dialog from either colour button and checks that the shown dialog is the
     * one held in colorPickerDialog, then returns its stripe picker.
     */
    LineColorPicker openPicker(View button) throws Exception {
        button.performClick();
        Host.idle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertSame(viewer.colorPickerDialog, dialog);
        return dialog.findViewById(R.id.picker);
    }

    @Test
    public void colourDialogOkAppliesThePickToTextOrStroke() throws Exception {
        doubleTap(viewer.bottomTextView);
        // The third of the fifteen stripes is md_red_500.
        LineColorPicker picker = openPicker(viewer.textColorView);
        // 2.5 / 15 of the width is the middle of stripe index 2; for a 300 px picker that is x =
        // 50, inside 40 to 60. The picker takes its choice on ACTION_UP.
        touch(picker, MotionEvent.ACTION_UP, picker.getWidth() * 2.5f / 15);
        viewer.colorPickerDialog.findViewById(R.id.ok).performClick();
        int red = viewer.getColor(R.color.md_red_500);
        assertEquals(red, viewer.bottomTextView.getCurrentTextColor());
        assertFalse(viewer.colorPickerDialog.isShowing());

        picker = openPicker(viewer.strokeColorView);
        // 9.5 / 15 of the width is the middle of stripe index 9, expected to be md_green_500.
        touch(picker, MotionEvent.ACTION_UP, picker.getWidth() * 9.5f / 15);
        viewer.colorPickerDialog.findViewById(R.id.ok).performClick();
        assertEquals(viewer.getColor(R.color.md_green_500), viewer.bottomTextView.getStrokeColor());
        // The stroke pick leaves the text colour red, so OK applies the colour to whichever of
        // text or stroke opened the dialog.
        assertEquals(red, viewer.bottomTextView.getCurrentTextColor());
    }

    @Test
    public void okWithoutAPickShowsTheToast() throws Exception {
        // With no stripe touched, OK toasts, closes the dialog and leaves the colour as it was.
        doubleTap(viewer.centerTextView);
        int before = viewer.centerTextView.getCurrentTextColor();
        openPicker(viewer.textColorView);
        viewer.colorPickerDialog.findViewById(R.id.ok).performClick();
        assertEquals("Please Select color", ShadowToast.getTextOfLatestToast());
        assertFalse(viewer.colorPickerDialog.isShowing());
        assertEquals(before, viewer.centerTextView.getCurrentTextColor());
    }

    @Test
    public void aFontTapChangesTheTypeface() throws Exception {
        doubleTap(viewer.topTextView);
        viewer.fontButton.performClick();
        Host.idle(300);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // The font dialog's list has one row per fontNames entry.
        assertEquals(viewer.fontProvider.fontNames.size(), list.getAdapter().getItemCount());
        String name = viewer.fontProvider.fontNames.get(1);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // assertSame needs getTypeface to return the same Typeface instance for a name on every
        // call.
        assertSame(viewer.fontProvider.getTypeface(name), viewer.topTextView.getTypeface());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void saveWritesAPngThatHoldsTheTexts() throws Exception {
        // "media" is MediaStore's authority, so the save's insert and file open reach Pictures.
        Robolectric.buildContentProvider(Pictures.class).create("media");
        viewer.saveButton.performClick();
        // The save runs in the background; 1.5 s covers the write and the toast.
        Host.idle(1500);
        assertEquals("SAVED", ShadowToast.getTextOfLatestToast());
        assertEquals("Pictures/retrowave_wallpapers", Pictures.values.getAsString("relative_path"));
        Bitmap png = BitmapFactory.decodeFile(Pictures.file.getPath());
        assertNotNull(png);
        View all = viewer.findViewById(R.id.all_views);
        // A width equal to all_views shows that the PNG is drawn from that container.
        assertEquals(all.getWidth(), png.getWidth());
        // Only the top and bottom lines are checked; each must leave more than 20 pixels of its
        // exact text colour inside its own bounds.
        for (MagicTextView line : new MagicTextView[]{viewer.topTextView, viewer.bottomTextView}) {
            assertTrue(countColour(png, line, line.getCurrentTextColor()) > 20);
        }
    }

    /**
     * Counts pixels exactly equal to colour inside the view's rectangle, taking getX and getY,
     * which are relative to the parent, as PNG coordinates. Anti-aliased edges and stroke pixels
     * do not count.
     */
    static int countColour(Bitmap png, View v, int colour) {
        int n = 0;
        for (int x = (int) v.getX(); x < v.getX() + v.getWidth(); x++) {
            for (int y = (int) v.getY(); y < v.getY() + v.getHeight(); y++) {
                if (png.getPixel(x, y) == colour) n++;
            }
        }
        return n;
    }

    @Test
    public void strokeStyleMenuMapsToMiterBevelRound() throws Exception {
        doubleTap(viewer.centerTextView);
        // items and joins pair by index, so each menu entry must set its matching Paint.Join on
        // strokeJoin.
        int[] items = {R.id.miter, R.id.bevel, R.id.round};
        Paint.Join[] joins = {Paint.Join.MITER, Paint.Join.BEVEL, Paint.Join.ROUND};
        for (int i = 0; i < 3; i++) {
            // The popup is reopened on each pass. Its listener is called directly with the item,
            // because clicks on a shadowed popup do not reach it.
            viewer.strokeStyleLayout.performClick();
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            org.robolectric.Shadows.shadowOf(menu).getOnMenuItemClickListener()
                    .onMenuItemClick(menu.getMenu().findItem(items[i]));
            assertEquals(joins[i], viewer.centerTextView.strokeJoin);
        }
    }

    @Test
    public void colourAndStrokeControlsBeforeAnySelectionAskForOne() {
        // a texture gone from the server never arrives, so no text is selected
        Intent intent = new Intent(viewer.getIntent()).putExtra("txt", "https://i.imgur.com/gone.jpg");
        // Built without idling, so no texture load can select a line before the checks.
        ImageViewer fresh = Robolectric.buildActivity(ImageViewer.class, intent).setup().get();
        assertNull(fresh.selectedTextView);
        fresh.textColorView.performClick();
        assertEquals("Select Text First", ShadowToast.getTextOfLatestToast());
        // Resetting the recorded toasts makes each check see only the next control's toast; a
        // stale one would otherwise pass it.
        ShadowToast.reset();
        fresh.strokeColorView.performClick();
        assertEquals("Select Text First", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // setProgress fires the seek bar's listener, which produces the toast.
        fresh.strokeWidthSeekBar.setProgress(8);
        assertEquals("Select Text First", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        fresh.strokeStyleLayout.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        org.robolectric.Shadows.shadowOf(menu).getOnMenuItemClickListener()
                .onMenuItemClick(menu.getMenu().findItem(R.id.round));
        assertEquals("Select Text First", ShadowToast.getTextOfLatestToast());
        // Null shows the colour buttons never built the dialog without a selection.
        assertNull(fresh.colorPickerDialog);
    }

    /** The phone's MediaStore, as far as the save uses it: one inserted image, written to a file. */
    public static class Pictures extends ContentProvider {
        static ContentValues values;
        static File file;

        @Override public boolean onCreate() { return true; }

        @Override public Uri insert(Uri uri, ContentValues v) {
            values = new ContentValues(v);
            file = new File(RuntimeEnvironment.getApplication().getCacheDir(), v.getAsString("_display_name"));
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 1; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    }
}
