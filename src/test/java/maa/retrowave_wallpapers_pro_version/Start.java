/*
 * Prepares Host, binds its radio, opens MainActivity, lets it run for 3 s of looper time and saves
 * a screenshot named "start", printing its path. main runs this class through JUnitCore, prints
 * each failure's trace and exits with 0 on success, otherwise 1.
 */
package maa.retrowave_wallpapers_pro_version;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** The start: opens the launcher activity under Robolectric and writes target/screenshots/start.png. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void show() throws Exception {
        Host.start();
        Host.bindRadio();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle(3000);
        System.out.println("Screenshot: " + Host.screenshot(activity, "start").getAbsolutePath());
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
