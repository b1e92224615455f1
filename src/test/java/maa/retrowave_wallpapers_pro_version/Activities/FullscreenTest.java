/*
 * Robolectric tests for the Fullscreen viewer: image loading and progress, favourite on and off,
 * save, set-as (parallax or normal) and share. setUp registers MediaStoreFiles under the "media"
 * authority so the app's media-store inserts land in its static rows list. Because rows is static,
 * it is cleared before each test, and FileProvider's cached roots are cleared too. open() starts
 * the activity with url and name extras and polls until the bottom buttons show, which marks a
 * finished full-image load. Some tests register RefusingMediaStore after setUp, so that inserts
 * return null.
 */
package maa.retrowave_wallpapers_pro_version.Activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.wallpaper.list.WallpapersFragment;
import app.wallpaper.model.WallpaperItem;
import app.wallpaper.picker.PreferenceListStore;
import maa.retrowave_wallpapers_pro_version.Host;
import maa.retrowave_wallpapers_pro_version.R;
import maa.retrowave_wallpapers_pro_version.Utils.GlideUtils.ProgressAppGlideModule;
import maa.retrowave_wallpapers_pro_version.Utils.Parallax.LiveWallpaperService;

@RunWith(RobolectricTestRunner.class)
public class FullscreenTest {
    /**
     * The default picture, also used as the favourite's url.
     */
    static final String URL = "https://images.example/recent/1.jpg";

    @Before
    public void setUp() throws Exception {
        Host.start();
        // "media" is the media store's authority, so the app's inserts and file opens reach
        // MediaStoreFiles.
        Robolectric.setupContentProvider(MediaStoreFiles.class, "media");
        // rows is static and would otherwise keep the files of earlier tests, breaking the
        // index-plus-one ids.
        MediaStoreFiles.rows.clear();
        forgetFileProviderRoots();
    }

    /** FileProvider keeps its roots from the first test, whose temp folders are gone by now. */
    static void forgetFileProviderRoots() throws Exception {
        // Reaches FileProvider's private static sCache by reflection; clearing it makes the next
        // lookup read the roots again for the current folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Opens Fullscreen as a list tap does and waits for the full image (the buttons show). */
    static ActivityController<Fullscreen> open() throws Exception {
        return open(URL, "Recent 1");
    }

    /**
     * Builds the same intent that a list tap sends, with the url and name extras.
     */
    static ActivityController<Fullscreen> open(String url, String name) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Fullscreen.class)
                .putExtra("url", url).putExtra("name", name);
        ActivityController<Fullscreen> controller = Robolectric.buildActivity(Fullscreen.class, intent).setup();
        // Polls at most 100 times, 100 ms each (10 s), until the bottom buttons become visible.
        for (int i = 0; i < 100 && controller.get().layout_buttons_bottom.getVisibility() != View.VISIBLE; i++) {
            Host.idle(100);
        }
        return controller;
    }

    @Test
    public void showsTheImageAndFavouriteOnOffPersists() throws Exception {
        Fullscreen screen = open().get();
        // Once the image has loaded, the top buttons show, the thumbnail is hidden and the image
        // view has a drawable.
        assertEquals(View.VISIBLE, screen.layout_buttons_top.getVisibility());
        assertEquals(View.GONE, screen.thumb.getVisibility());
        assertTrue(screen.img.getDrawable() != null);
        // The name is shown after a "SOURCE : " prefix.
        assertEquals("SOURCE : Recent 1", screen.artist.getText().toString());

        // The first tap stores this url and name under "fav".
        screen.fav.performClick();
        List<WallpaperItem> favs = new PreferenceListStore(screen).loadList("fav", WallpaperItem.class);
        assertEquals(1, favs.size());
        assertEquals(URL, favs.get(0).url);
        assertEquals("Recent 1", favs.get(0).name);
        // Favourites' wallpapers tab shows it.
        Favorite favorite = Robolectric.buildActivity(Favorite.class).setup().get();
        // Runs the pending commit that puts the wallpapers tab into R.id.frame.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        WallpapersFragment walls = (WallpapersFragment) favorite.getSupportFragmentManager().findFragmentById(R.id.frame);
        assertEquals(URL, walls.adapter.items.get(0).url);
        assertEquals("Recent 1", walls.adapter.items.get(0).name);

        // A new screen for the same url starts as a favourite; a tap removes it.
        Fullscreen again = open().get();
        // clicked is already true because the url is found in "fav" when the screen opens.
        assertTrue(again.clicked);
        again.fav.performClick();
        assertEquals(0, new PreferenceListStore(screen).loadList("fav", WallpaperItem.class).size());
        // The expected toast keeps the double space exactly as the app writes it.
        assertEquals("Removed from  Favorite", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFullImageShowsItsDownloadProgress() throws Exception {
        // An address no other test loads, so Glide fetches it rather than taking it from a cache.
        Fullscreen screen = open("https://images.example/recent/2.jpg", "Recent 2").get();
        // Host.screenshot keeps an image of the loaded screen under the name "fullscreen".
        Host.screenshot(screen, "fullscreen");
        // A finished load leaves the bar at 100 and hides it.
        assertEquals(100, screen.progressBar.getProgress());
        assertEquals(View.GONE, screen.progressBar.getVisibility());
        // The url's progress listener must be removed from the Glide module's map once the load is
        // done.
        assertFalse(ProgressAppGlideModule.Listeners.listeners.containsKey("https://images.example/recent/2.jpg"));
    }

    @Test
    public void aFavouriteIsFoundAndRemovedByItsUrlIgnoringCase() throws Exception {
        PreferenceListStore store = new PreferenceListStore(RuntimeEnvironment.getApplication());
        // The saved url is upper case while the screen opens the lower-case URL.
        store.saveList("fav", new ArrayList<>(Arrays.asList(new WallpaperItem("https://images.example/recent/3.jpg", "Recent 3"),
                new WallpaperItem(URL.toUpperCase(), "Recent 1"))));
        Fullscreen screen = open().get();
        // clicked is true, so the lookup matched even though case differs.
        assertTrue(screen.clicked);
        screen.fav.performClick();
        // Only the upper-case entry is removed, and "Recent 3" is left.
        List<WallpaperItem> left = store.loadList("fav", WallpaperItem.class);
        assertEquals(1, left.size());
        assertEquals("Recent 3", left.get(0).name);
    }

    @Test
    public void anItemWithoutANameShowsUnknown() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Fullscreen.class)
                .putExtra("url", URL).putExtra("name", "");
        // No waiting is needed here, since only the name text is checked and it is set at start.
        assertEquals("Unknown", Robolectric.buildActivity(Fullscreen.class, intent).setup().get().artist.getText().toString());
    }

    @Test
    public void saveWritesAPng() throws Exception {
        Fullscreen screen = open().get();
        // Save inserts one row through the media store, and the app writes the image through
        // openFile.
        screen.save.performClick();
        waitForToast("PICTURE SAVED");
        assertEquals(1, MediaStoreFiles.rows.size());
        File file = MediaStoreFiles.rows.get(0);
        // The name is "retro", then digits, then ".png".
        assertTrue(file.getName().matches("retro\\d+\\.png"));
        assertPng(file);
    }

    @Test
    public void setParallaxStoresThePathAndAsksForTheChooser() throws Exception {
        Fullscreen screen = open().get();
        screen.setas.performClick();
        // The set-as dialog offers two choices; this test picks the parallax one.
        ShadowDialog.getLatestDialog().findViewById(R.id.parallax).performClick();
        Intent chooser = null;
        // Polls up to 10 s for the chooser, as it starts only after the image is saved.
        for (int i = 0; i < 100 && chooser == null; i++) {
            Host.idle(100);
            chooser = Shadows.shadowOf(screen).getNextStartedActivity();
        }
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        // The chooser names LiveWallpaperService as the live wallpaper to set.
        assertEquals(new ComponentName(screen, LiveWallpaperService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // Under "pref_key", "img_path" must be the path of the file written through the media
        // store.
        String path = screen.getSharedPreferences("pref_key", 0).getString("img_path", null);
        assertEquals(MediaStoreFiles.rows.get(0).getAbsolutePath(), path);
        assertTrue(path.contains("retroparallax"));
        assertPng(new File(path));
        // The choice sheet is gone with the task's sheet.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void setParallaxTheGalleryRefusesSetsNothing() throws Exception {
        // Registered after setUp's provider, so "media" now refuses every insert.
        Robolectric.setupContentProvider(RefusingMediaStore.class, "media");
        Fullscreen screen = open().get();
        screen.setas.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.parallax).performClick();
        waitForToast("WALLPAPER NOT SAVED");
        // No chooser is started, and no path is stored, once the save has failed.
        assertEquals(null, Shadows.shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.getSharedPreferences("pref_key", 0).contains("img_path"));
    }

    @Test
    public void setNormalOffersTheImageToSetAs() throws Exception {
        Fullscreen screen = open().get();
        screen.setas.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.normal).performClick();
        Intent chooser = null;
        for (int i = 0; i < 100 && chooser == null; i++) {
            Host.idle(100);
            chooser = Shadows.shadowOf(screen).getNextStartedActivity();
        }
        // The chooser wraps the ATTACH_DATA intent in EXTRA_INTENT.
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/png", attach.getType());
        // The image goes out as a FileProvider uri under the app's authority, not as a media-store
        // uri.
        assertEquals("maa.retrowave_wallpapers_pro_version.fileprovider", attach.getData().getAuthority());
        // The temporary copy is written to Pictures/retrowave_wallpapers/tmp.png in the app's
        // external files folder.
        assertPng(new File(screen.getExternalFilesDir("Pictures"), "retrowave_wallpapers/tmp.png"));
        // the uri opens and gives the saved image
        try (InputStream in = screen.getContentResolver().openInputStream(attach.getData())) {
            assertTrue(BitmapFactory.decodeStream(in) != null);
        }
    }

    @Test
    public void aPictureWithoutAThumbnailStillLoads() throws Exception {
        // No gradient1l.jpg is served, so the thumbnail fails; the full image loads all the same.
        Fullscreen screen = open("https://images.example/presets/gradient1.jpg", "Gradient").get();
        // The full image loads and the buttons show even though the thumbnail request failed.
        assertEquals(View.VISIBLE, screen.layout_buttons_bottom.getVisibility());
        assertTrue(screen.img.getDrawable() != null);
    }

    @Test
    public void shareOffersThePictureWhenTheGalleryRefusesIt() throws Exception {
        // With the gallery refusing inserts, share must fall back to a FileProvider uri.
        Robolectric.setupContentProvider(RefusingMediaStore.class, "media");
        Fullscreen screen = open().get();
        screen.share.performClick();
        Intent chooser = null;
        for (int i = 0; i < 100 && chooser == null; i++) {
            Host.idle(100);
            chooser = Shadows.shadowOf(screen).getNextStartedActivity();
        }
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared picture is the EXTRA_STREAM of the SEND intent wrapped in the chooser.
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("maa.retrowave_wallpapers_pro_version.fileprovider", stream.getAuthority());
        try (InputStream in = screen.getContentResolver().openInputStream(stream)) {
            assertTrue(BitmapFactory.decodeStream(in) != null);
        }
        waitForToast("Go to share it !");
    }

    /**
     * Polls up to 10 s for the toast, then asserts so that a failure shows the last toast seen.
     */
    static void waitForToast(String text) throws Exception {
        for (int i = 0; i < 100 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Host.idle(100);
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /**
     * A PNG file starts with the bytes 0x89 'P' 'N' 'G', so reading the first four is enough to
     * tell.
     */
    static void assertPng(File file) throws Exception {
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(file)) {
            // A file shorter than four bytes fails here, before the compare.
            assertEquals(4, in.read(head));
        }
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
    }

    /** A media store that takes no new entry, as when the storage permission is refused. */
    public static class RefusingMediaStore extends MediaStoreFiles {
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }
    }

    /** The host's media store: each inserted row is a file with its display name and path. */
    public static class MediaStoreFiles extends ContentProvider {
        /**
         * Static so the test reads the rows the app's provider instance created; row i has id i+1.
         */
        static final List<File> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Each row is a file named by the insert's "_display_name" in a "media" folder under
            // the cache dir.
            File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "media");
            dir.mkdirs();
            // Only the name is recorded here; the file is created when the app opens it for
            // writing.
            rows.add(new File(dir, values.getAsString("_display_name")));
            // The id is the new count, so the first insert gets .../1 and the second .../2.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                // Id 2 maps back to rows.get(1). MODE_CREATE is added so that the first write
                // creates the file.
                return ParcelFileDescriptor.open(rows.get((int) ContentUris.parseId(uri) - 1),
                        ParcelFileDescriptor.parseMode(mode) | ParcelFileDescriptor.MODE_CREATE);
            } catch (Exception e) {
                // Any failure to open is rethrown unchecked, since openFile only declares
                // FileNotFoundException.
                throw new RuntimeException(e);
            }
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Reports each row's id, name and absolute path in the "_data" column, so the app can
            // read back where a file was written.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_display_name", "_data"});
            String last = uri.getLastPathSegment();
            for (int i = 0; i < rows.size(); i++) {
                // A uri ending in "media" lists every row, while one ending in an id lists only
                // that row.
                if (last.equals("media") || last.equals(String.valueOf(i + 1))) {
                    cursor.addRow(new Object[]{i + 1, rows.get(i).getName(), rows.get(i).getAbsolutePath()});
                }
            }
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Claims that one row changed but stores nothing, so the app's updates succeed.
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            // Every row is reported as a PNG, since these tests store only PNGs.
            return "image/png";
        }
    }
}
