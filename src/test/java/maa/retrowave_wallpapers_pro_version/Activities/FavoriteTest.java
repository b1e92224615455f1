/*
 * Robolectric tests for Favorite's three tabs. saveFavouritesAndOpen stores two items under each
 * of "fav", "favgif" and "favLive" through PreferenceListStore, then opens the activity. The tests
 * tap each tab button and read the one fragment in R.id.frame through current(), which idles the
 * main looper first so pending fragment commits have run. One test checks newest-first order and
 * the intent each viewer gets, and the other checks that every tab's view lists its items again
 * after a back-stack round trip.
 */
package maa.retrowave_wallpapers_pro_version.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;

import app.gallery.adapter.LiveWallpaperAdapter;
import app.wallpaper.list.GifsFragment;
import app.wallpaper.list.LiveWallpapersFragment;
import app.wallpaper.list.WallpapersFragment;
import app.wallpaper.model.GifItem;
import app.wallpaper.model.WallpaperItem;
import app.wallpaper.picker.PreferenceListStore;
import maa.retrowave_wallpapers_pro_version.R;

@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {

    /** Saved as the viewers save them: url and name, or a GIF's url alone. */
    private static Favorite saveFavouritesAndOpen() {
        // The keys are the ones Favorite reads its three tabs from, so they must match exactly.
        PreferenceListStore store = new PreferenceListStore(RuntimeEnvironment.getApplication());
        store.saveList("fav", new ArrayList<>(Arrays.asList(new WallpaperItem("https://images.example/recent/1.jpg", "Recent 1"),
                new WallpaperItem("https://images.example/recent/2.jpg", "Recent 2"))));
        // The GIF entries carry a null second value, as GIF favourites keep only their url.
        store.saveGifList("favgif", new ArrayList<>(Arrays.asList(new GifItem("https://images.example/gifs/1.gif", null),
                new GifItem("https://images.example/gifs/2.gif", null))));
        store.saveList("favLive", new ArrayList<>(Arrays.asList(new WallpaperItem("https://images.example/live/1.gif", "Live 1"),
                new WallpaperItem("https://images.example/live/2.gif", "Live 2"))));
        // Opened only after the saves, so the first tab loads the stored lists.
        return Robolectric.buildActivity(Favorite.class).setup().get();
    }

    @Test
    public void threeTabsListSavedItemsNewestFirstAndATapOpensTheViewer() {
        Favorite favorite = saveFavouritesAndOpen();

        WallpapersFragment walls = (WallpapersFragment) current(favorite);
        // The items were saved as 1 then 2, and "Recent 1" sits at position 1, so the list is
        // reversed and position 0 is the newest.
        assertEquals("Recent 1", walls.adapter.items.get(1).name);
        // A tap on position 0 must therefore open "Recent 2".
        walls.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = Shadows.shadowOf(favorite).getNextStartedActivity();
        assertEquals(Fullscreen.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://images.example/recent/2.jpg", intent.getStringExtra("url"));
        assertEquals("Recent 2", intent.getStringExtra("name"));

        // Clicking a tab button replaces the fragment in R.id.frame, and current() checks that
        // only one fragment is there.
        favorite.gifs.performClick();
        GifsFragment gifs = (GifsFragment) current(favorite);
        assertEquals(2, gifs.adapter.getItemCount());
        gifs.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        intent = Shadows.shadowOf(favorite).getNextStartedActivity();
        assertEquals(GIFView.class.getName(), intent.getComponent().getClassName());
        // Newest first again: position 0 is the second GIF saved.
        assertEquals("https://images.example/gifs/2.gif", intent.getStringExtra("url"));
        // A GIF's intent carries no name extra.
        assertNull(intent.getStringExtra("name"));

        // The live adapter's tap target is the holder's imageView, as in the online live list.
        favorite.live.performClick();
        LiveWallpapersFragment live = (LiveWallpapersFragment) current(favorite);
        ((LiveWallpaperAdapter.LiveWallpaperViewHolder) live.scrollView.findViewHolderForAdapterPosition(0)).imageView.performClick();
        intent = Shadows.shadowOf(favorite).getNextStartedActivity();
        assertEquals(LiveWallpapersView.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://images.example/live/2.gif", intent.getStringExtra("url"));
        assertEquals("Live 2", intent.getStringExtra("name"));
    }

    /** Each tab's view, rebuilt on the way back from the back stack, lists its favourites again. */
    @Test
    public void aTabBackFromTheBackStackListsItsFavouritesAgain() {
        Favorite favorite = saveFavouritesAndOpen();
        // The same round trip runs once for each of the three tabs.
        for (Button tab : new Button[]{favorite.walls, favorite.gifs, favorite.live}) {
            tab.performClick();
            Fragment shown = current(favorite);
            // Replacing with a blank fragment on the back stack tears down the tab's view but
            // keeps the fragment.
            favorite.getSupportFragmentManager().beginTransaction().replace(R.id.frame, new Fragment()).addToBackStack(null).commit();
            // Called only to idle the looper, so the async commit runs before the pop.
            current(favorite);
            // popBackStack is async too, and the next current() idles it through.
            favorite.getSupportFragmentManager().popBackStack();
            // The fragment back in the frame must be the same instance, now with a rebuilt view.
            assertSame(shown, current(favorite));
            // The rebuilt view's RecyclerView must hold an adapter with both saved items again.
            assertEquals(2, ((RecyclerView) shown.getView().findViewById(R.id.rc)).getAdapter().getItemCount());
        }
    }

    /** The one fragment in R.id.frame: the tabs replace, they don't pile up. */
    private static androidx.fragment.app.Fragment current(Favorite favorite) {
        // Runs pending main-thread work so that commits from tab clicks have taken effect.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, favorite.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.frame).count());
        return favorite.getSupportFragmentManager().findFragmentById(R.id.frame);
    }
}
