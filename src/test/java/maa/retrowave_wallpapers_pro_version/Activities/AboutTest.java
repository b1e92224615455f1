/*
 * Checks that About shows the app name, the version line and the privacy policy address.
 */
package maa.retrowave_wallpapers_pro_version.Activities;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import maa.retrowave_wallpapers_pro_version.R;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void showsNameVersionAndPolicyAddress() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        assertEquals("Retrowave Wallpapers", ((TextView) about.findViewById(R.id.appName)).getText().toString());
        // The version line is read through About's own field, while the other two are found by id.
        assertEquals("Version 1.0", about.version.getText().toString());
        assertEquals("http://app-policy.example/privacypolicy.html",
                ((TextView) about.findViewById(R.id.policy)).getText().toString());
    }
}
