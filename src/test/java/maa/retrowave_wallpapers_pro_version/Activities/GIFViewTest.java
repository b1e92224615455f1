/*
 * Robolectric tests of the GIF viewing screen. Each test opens the screen on one fixed GIF address
 * and waits until its bottom buttons show, then clicks favourite, save or set-as. The checks cover
 * the favourites list kept in preferences, the bytes of saved files against the stub GIF, toasts,
 * the stored "path" preference and the next started activity. FullscreenTest.MediaStoreFiles.rows
 * is static and shared with other tests, so setup registers that provider and empties its rows
 * first. Two tests swap in a refusing provider or block the target folder to check the failure
 * paths.
 */
package maa.retrowave_wallpapers_pro_version.Activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import app.wallpaper.model.GifItem;
import app.wallpaper.picker.PreferenceListStore;
import maa.retrowave_wallpapers_pro_version.Host;
import maa.retrowave_wallpapers_pro_version.Services.Settings;

@RunWith(RobolectricTestRunner.class)
public class GIFViewTest {
    /**
     * Host and path match the stub file read in open(), so the bytes the screen writes can be
     * compared with those bytes.
     */
    static final String URL = "https://images.example/gifs/1.gif";

    GIFView screen;
    byte[] gif;

    @Before
    public void open() throws Exception {
        Host.start();
        // Registered under authority "media" before its static rows are cleared, so rows.get(0) in
        // a test can only be a file saved during that test.
        Robolectric.setupContentProvider(FullscreenTest.MediaStoreFiles.class, "media");
        FullscreenTest.MediaStoreFiles.rows.clear();
        gif = Files.readAllBytes(new File("stubs/data/images.example/gifs/1.gif").toPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GIFView.class)
                .putExtra("url", URL).putExtra("name", "Gif 1");
        screen = Robolectric.buildActivity(GIFView.class, intent).setup().get();
        // Polls at most 100 rounds of Host.idle(100); if the buttons never become visible, the
        // assertion below fails setup instead of letting the tests click hidden buttons.
        for (int i = 0; i < 100 && screen.layout_buttons_bottom.getVisibility() != View.VISIBLE; i++) {
            Host.idle(100);
        }
        assertEquals(View.VISIBLE, screen.layout_buttons_bottom.getVisibility());
    }

    @Test
    public void favouriteOnOffPersists() {
        // The first click adds the GIF to the "favgif" list and the second removes it; each read
        // goes through a fresh PreferenceListStore, so it sees what was persisted rather than an
        // in-memory copy.
        screen.fav.performClick();
        List<GifItem> favs = new PreferenceListStore(screen).loadGifList("favgif", GifItem.class);
        assertEquals(1, favs.size());
        assertEquals(URL, favs.get(0).url);
        screen.fav.performClick();
        assertEquals(0, new PreferenceListStore(screen).loadGifList("favgif", GifItem.class).size());
    }

    @Test
    public void saveWritesTheGif() throws Exception {
        screen.save.performClick();
        FullscreenTest.waitForToast("GIF SAVED");
        // The file name must be "retro" followed by digits and ".gif", for example retro1712.gif,
        // and its bytes must equal the downloaded stub exactly.
        File saved = FullscreenTest.MediaStoreFiles.rows.get(0);
        assertTrue(saved.getName().matches("retro\\d+\\.gif"));
        assertArrayEquals(gif, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void setStoresThePathAndOpensSettings() throws Exception {
        screen.setas.performClick();
        Intent next = null;
        // The Settings start may not be recorded right after the click, so this polls up to 100
        // idle rounds; a null result then fails on getComponent below.
        for (int i = 0; i < 100 && next == null; i++) {
            Host.idle(100);
            next = Shadows.shadowOf(screen).getNextStartedActivity();
        }
        assertEquals(Settings.class.getName(), next.getComponent().getClassName());
        String path = screen.getSharedPreferences("prefs", 0).getString("path", null);
        assertTrue(path, path.matches("file://.*/GIF_Retro/retro\\d+\\.gif"));
        assertArrayEquals(gif, Files.readAllBytes(new File(Uri.parse(path).getPath()).toPath()));
    }

    @Test
    public void aSaveTheGalleryRefusesIsNotToldSaved() throws Exception {
        // Registering a new provider for "media" after setup replaces the recording one for this
        // test only, so the save has to end with the not-saved toast.
        Robolectric.setupContentProvider(FullscreenTest.RefusingMediaStore.class, "media");
        screen.save.performClick();
        FullscreenTest.waitForToast("GIF NOT SAVED");
    }

    @Test
    public void setWithoutItsFolderStoresNothingAndStays() throws Exception {
        // A file where the GIF_Retro folder should be: the folder can't be made.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // createNewFile returns true only if nothing was there, which proves the plain file now
        // occupies the folder's name.
        assertTrue(new File(pictures, "GIF_Retro").createNewFile());
        screen.setas.performClick();
        FullscreenTest.waitForToast("GIF NOT SAVED");
        // Neither Settings nor a stored path may follow a set-as whose file could not be written.
        assertNull(Shadows.shadowOf(screen).getNextStartedActivity());
        assertNull(screen.getSharedPreferences("prefs", 0).getString("path", null));
    }
}
