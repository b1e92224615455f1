/*
 * Drives the text generator screen under Robolectric. Each test opens it after Host.start, picks
 * rows in its two recycler lists by adapter position, fills the three text lines and presses
 * generate. The first test checks that a full choice starts ImageViewer with the picked background
 * and text-style image addresses plus the three lines as extras. The second checks the two guard
 * toasts and that nothing is started. Rows can only be picked once Host.idle has let the lists
 * fill.
 */
package maa.retrowave_wallpapers_pro_version.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import maa.retrowave_wallpapers_pro_version.Host;
import maa.retrowave_wallpapers_pro_version.ImageViewer;

@RunWith(RobolectricTestRunner.class)
public class RetrowaveTextGeneratorTest {

    RetrowaveTextGenerator generator;

    @Before
    public void open() throws Exception {
        // The stub server and the granted permissions must exist before the activity is built,
        // because it loads its lists while being set up.
        Host.start();
        generator = Robolectric.buildActivity(RetrowaveTextGenerator.class).setup().get();
        // One second of looper and background time lets both lists fill and lay out their rows, so
        // pick can find a view holder.
        Host.idle(1000);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so picking an
     * unloaded position fails with a NullPointerException; the 800 ms idle lets the work the click
     * posts run.
     */
    void pick(RecyclerView row, int position) throws Exception {
        row.findViewHolderForAdapterPosition(position).itemView.performClick();
        Host.idle(800);
    }

    /**
     * Sets the fields directly, with no focus or keyboard involved.
     */
    void type(String one, String two, String three) {
        generator.textone.setText(one);
        generator.texttwo.setText(two);
        generator.textthree.setText(three);
    }

    @Test
    public void picksAndLinesOpenImageViewerWithTheFiveExtras() throws Exception {
        // Background row 1 and text row 2 are the entries whose addresses appear as the bg and txt
        // extras below.
        pick(generator.backgrounds, 1);
        pick(generator.text, 2);
        type("RETRO", "WAVE", "NIGHT");
        Host.screenshot(generator, "text-generator");
        generator.findViewById(maa.retrowave_wallpapers_pro_version.R.id.buttongenerate).performClick();

        // getNextStartedActivity hands back the recorded intent and removes it from the queue.
        Intent next = Shadows.shadowOf(generator).getNextStartedActivity();
        assertEquals(ImageViewer.class.getName(), next.getComponent().getClassName());
        assertEquals("https://i.imgur.com/7D1wJlq.jpg", next.getStringExtra("bg"));
        assertEquals("https://i.imgur.com/3AV08UA.jpg", next.getStringExtra("txt"));
        assertEquals("RETRO", next.getStringExtra("textone"));
        assertEquals("WAVE", next.getStringExtra("texttwo"));
        assertEquals("NIGHT", next.getStringExtra("textthree"));
    }

    @Test
    public void anEmptyLineOrAMissingPickShowsItsToast() throws Exception {
        // An empty middle line is checked before any pick is made, so the fill toast comes first.
        type("RETRO", "", "NIGHT");
        generator.findViewById(maa.retrowave_wallpapers_pro_version.R.id.buttongenerate).performClick();
        assertEquals("Please fill all fields", ShadowToast.getTextOfLatestToast());

        type("RETRO", "WAVE", "NIGHT");
        // Picking row 0 still counts as no selection here, which is why the selection toast
        // follows.
        pick(generator.backgrounds, 0);
        generator.findViewById(maa.retrowave_wallpapers_pro_version.R.id.buttongenerate).performClick();
        assertEquals("Please Select Background & Text style first", ShadowToast.getTextOfLatestToast());
        // Null shows that neither guarded click started an activity.
        assertNull(Shadows.shadowOf(generator).getNextStartedActivity());
    }
}
