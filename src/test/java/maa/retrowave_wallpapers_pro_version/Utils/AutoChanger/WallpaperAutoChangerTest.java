/*
 * Tests the WallpaperAutoChanger screen's auto-switch. With two favourites saved under "fav",
 * switching on sets the first image as the system wallpaper. After the screen is destroyed and 15
 * minutes pass, the second image is set. With no favourites a toast is shown and nothing is set. A
 * set wallpaper is compared with the local stub file under stubs/data that has the same path as
 * the favourite's URL.
 */
package maa.retrowave_wallpapers_pro_version.Utils.AutoChanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.FileInputStream;
import java.time.Duration;
import java.util.ArrayList;

import app.wallpaper.model.WallpaperItem;
import app.wallpaper.picker.PreferenceListStore;
import maa.retrowave_wallpapers_pro_version.Host;

@RunWith(RobolectricTestRunner.class)
public class WallpaperAutoChangerTest {

    static final String FIRST = "i.imgur.com/0rIj2zr.jpg", SECOND = "i.imgur.com/3AV08UA.jpg";

    @Before
    public void setUp() throws Exception {
        Host.start();
        // Turns on automatic scheduling in Robolectric's alarm shadow; the first test's
        // closed-screen part expects the change to go on through it.
        ShadowAlarmManager.setAutoSchedule(true);
    }

    @Test
    public void switchedOnSetsTheFirstFavouriteThenTheNext() throws Exception {
        ArrayList<WallpaperItem> favourites = new ArrayList<>();
        favourites.add(new WallpaperItem("https://" + FIRST, "first"));
        favourites.add(new WallpaperItem("https://" + SECOND, "second"));
        new PreferenceListStore(RuntimeEnvironment.getApplication()).saveList("fav", favourites);

        ActivityController<WallpaperAutoChanger> screen = Robolectric.buildActivity(WallpaperAutoChanger.class).setup();
        screen.get().autoSwitch.performClick();
        // Gives the work started by the switch time to fetch the image and set it.
        Host.idle(1500);
        assertSame(FIRST, wallpaper());

        // The change goes on with the screen closed.
        screen.pause().stop().destroy();
        // Moves the main looper 15 minutes ahead after the activity is gone, then idles so the
        // next change can complete.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        Host.idle(1500);
        assertSame(SECOND, wallpaper());
    }

    @Test
    public void switchedOnWithNoFavouritesSaysSo() throws Exception {
        WallpaperAutoChanger changer = Robolectric.buildActivity(WallpaperAutoChanger.class).setup().get();
        changer.autoSwitch.performClick();
        Host.idle(500);
        assertEquals("No favourite wallpapers saved", ShadowToast.getTextOfLatestToast());
        // Nothing was set, so the shadow has no system bitmap.
        assertNull(wallpaper());
    }

    static Bitmap wallpaper() {
        ShadowWallpaperManager shadow = Shadows.shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication()));
        // FLAG_SYSTEM reads the home-screen wallpaper that the shadow recorded, or null if none
        // was set.
        return shadow.getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    /** The set wallpaper is the served image: same size and same centre pixel. */
    static void assertSame(String served, Bitmap set) throws Exception {
        // This is not JUnit's assertSame; it compares only the width and the centre pixel. A null
        // set bitmap fails with a NullPointerException, not an assertion message.
        Bitmap expected = BitmapFactory.decodeStream(new FileInputStream("stubs/data/" + served));
        assertEquals(expected.getWidth(), set.getWidth());
        assertEquals(expected.getPixel(expected.getWidth() / 2, expected.getHeight() / 2),
                set.getPixel(set.getWidth() / 2, set.getHeight() / 2));
    }
}
