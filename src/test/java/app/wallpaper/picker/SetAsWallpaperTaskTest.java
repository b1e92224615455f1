/*
 * Checks that SetAsWallpaperTask, given a GIF file that does not exist, reports it with a toast,
 * starts no wallpaper chooser and leaves GifFileLocator's file with no content.
 */
package app.wallpaper.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import data.storage.gif.files.GifFileLocator;
import maa.retrowave_wallpapers_pro_version.Host;

@RunWith(RobolectricTestRunner.class)
public class SetAsWallpaperTaskTest {

    @Test
    public void aGifThatCannotBeReadSaysSoAndAsksForNoChooser() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The uri points at a cache file that was never written.
        new SetAsWallpaperTask(activity).execute(Uri.fromFile(new File(activity.getCacheDir(), "missing.gif")));
        // Gives the task 300 ms to run and post its result back.
        Host.idle(300);
        assertEquals("Could not read the GIF", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        // File.length() is 0 for a file that is absent as well as for one that is empty, so either
        // state passes.
        assertFalse(GifFileLocator.getGifFile(activity).length() > 0);
    }
}
