/*
 * Checks the splash screen's two buttons under Robolectric: get started writes firstRun false into
 * the "prefs" file and finishes the activity, and terms starts an ACTION_VIEW intent for the
 * policy page.
 */
package maa.retrowave_wallpapers_pro_version.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void getStartedStoresFirstRunFalseAndCloses() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Presetting true means the false read below can only come from the click. The read's
        // default of true means a missing key also fails.
        splash.getSharedPreferences("prefs", 0).edit().putBoolean("firstRun", true).apply();
        splash.getstart.performClick();
        assertFalse(splash.getSharedPreferences("prefs", 0).getBoolean("firstRun", true));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void termsOpenThePolicyAddress() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        splash.terms.performClick();
        // The terms click is expected to start a view intent rather than an in-app screen.
        Intent intent = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://app-policy.example/privacypolicy.html", intent.getDataString());
    }
}
