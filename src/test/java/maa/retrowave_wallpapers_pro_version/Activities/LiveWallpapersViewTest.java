/*
 * Robolectric tests of the live wallpaper screen, which is opened with a GIF URL and an artist
 * name. Setup waits up to 100 idle rounds for the bottom buttons, as the other screen tests do.
 * The tests cover the artist label and favourites saved under "favLive" with both URL and name.
 * They also check that set-as downloads the GIF into the file GifFileLocator names and then asks
 * the system to change the live wallpaper to GIFWallpaperService. Two failure paths are covered: a
 * URL that fails to load must offer retry, and a blocked download folder must show a failure toast
 * and start nothing.
 */
package maa.retrowave_wallpapers_pro_version.Activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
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

import app.wallpaper.model.WallpaperItem;
import app.wallpaper.picker.PreferenceListStore;
import data.storage.gif.files.GifFileLocator;
import maa.retrowave_wallpapers_pro_version.Host;
import maa.retrowave_wallpapers_pro_version.Services.GIFWallpaperService;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpapersViewTest {
    /**
     * The stub at stubs/data/images.example/live/1.gif has the same host and path; its bytes are
     * what the wallpaper file must hold after set-as.
     */
    static final String URL = "https://images.example/live/1.gif";

    LiveWallpapersView screen;

    @Before
    public void open() throws Exception {
        Host.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveWallpapersView.class)
                .putExtra("url", URL).putExtra("name", "Live 1");
        screen = Robolectric.buildActivity(LiveWallpapersView.class, intent).setup().get();
        // Bounded wait: 100 rounds of Host.idle(100) at most, after which the assertion fails
        // setup if the buttons are still hidden.
        for (int i = 0; i < 100 && screen.layout_buttons_bottom.getVisibility() != View.VISIBLE; i++) {
            Host.idle(100);
        }
        assertEquals(View.VISIBLE, screen.layout_buttons_bottom.getVisibility());
    }

    @Test
    public void favouriteOnOffPersists() throws Exception {
        Host.screenshot(screen, "livewallpapersview");
        // The label is "BY " followed by the "name" extra, so "Live 1" becomes "BY Live 1".
        assertEquals("BY Live 1", screen.artist.getText().toString());
        screen.fav.performClick();
        // Unlike the GIF screen, this list is read with loadList and WallpaperItem, and it keeps
        // the name as well as the URL.
        List<WallpaperItem> favs = new PreferenceListStore(screen).loadList("favLive", WallpaperItem.class);
        assertEquals(1, favs.size());
        assertEquals(URL, favs.get(0).url);
        assertEquals("Live 1", favs.get(0).name);
        screen.fav.performClick();
        assertEquals(0, new PreferenceListStore(screen).loadList("favLive", WallpaperItem.class).size());
    }

    @Test
    public void setDownloadsTheGifAndMakesItTheGifWallpaper() throws Exception {
        screen.setas.performClick();
        Intent chooser = null;
        // The chooser intent is polled for because the download has to finish before it is
        // started.
        for (int i = 0; i < 100 && chooser == null; i++) {
            Host.idle(100);
            chooser = Shadows.shadowOf(screen).getNextStartedActivity();
        }
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        // The extra must name GIFWallpaperService in this package as the live wallpaper component.
        assertEquals(new ComponentName(screen, GIFWallpaperService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // The file the GIF wallpaper plays is now the downloaded GIF.
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/images.example/live/1.gif").toPath()),
                Files.readAllBytes(GifFileLocator.getGifFile(screen).toPath()));
        // The label has reached "100%" but must be hidden once the download is done.
        assertEquals("100%", screen.progress.getText().toString());
        assertFalse(screen.progress.isShown());
    }

    @Test
    public void aGifThatFailsToLoadOffersRetry() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveWallpapersView.class)
                .putExtra("url", "https://images.example/live/missing.gif").putExtra("name", "Gone");
        // A second screen opened on a URL whose load fails, kept apart from the one built in
        // open().
        LiveWallpapersView gone = Robolectric.buildActivity(LiveWallpapersView.class, intent).setup().get();
        for (int i = 0; i < 100 && gone.retry.getVisibility() != View.VISIBLE; i++) {
            Host.idle(100);
        }
        assertEquals(View.VISIBLE, gone.retry.getVisibility());
        // When retry shows, the spinner must be gone, so the two never appear together.
        assertEquals(View.GONE, gone.progressBar.getVisibility());
    }

    @Test
    public void setWithoutTheCacheFolderTellsTheDownloadFailed() throws Exception {
        // A file where the download folder's parent should be: the folder can't be made.
        File app = new File(Environment.getExternalStorageDirectory(), "Android/data/" + screen.getPackageName());
        app.getParentFile().mkdirs();
        // True only if the path was free, which proves the blockage is in place before the click.
        assertTrue(app.createNewFile());
        screen.setas.performClick();
        FullscreenTest.waitForToast("Download failed, please try again");
        assertNull(Shadows.shadowOf(screen).getNextStartedActivity());
        // After the failure toast, no chooser may start and the progress label must not stay on
        // screen.
        assertFalse(screen.progress.isShown());
    }
}
