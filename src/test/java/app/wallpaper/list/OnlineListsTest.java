/*
 * Robolectric tests for the online live-wallpaper and GIF lists. Each hosts a fragment through
 * ListHost, waits for the fragment's adapter to appear after the load, then taps the first row and
 * reads the intent the host activity started. Other tests rebuild the view from the back stack,
 * force the device offline to check the retry sheet across pause and resume, and feed
 * JsonResponseListener raw text to check its parse rules.
 */
package app.wallpaper.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.gallery.adapter.LiveWallpaperAdapter;
import app.gallery.listener.ListLoadCallback;
import app.wallpaper.model.GifItem;
import app.wallpaper.model.WallpaperItem;
import maa.retrowave_wallpapers_pro_version.Activities.GIFView;
import maa.retrowave_wallpapers_pro_version.Activities.LiveWallpapersView;

@RunWith(RobolectricTestRunner.class)
public class OnlineListsTest {

    @Test
    public void liveWallsListFillsAndATapOpensLiveWallpapersView() throws Exception {
        OnlineLiveWallpapersFragment live = new OnlineLiveWallpapersFragment();
        AppCompatActivity host = ListHost.host(live);
        // The adapter is only assigned once the list has loaded, so a non-null adapter marks the
        // end of the network load.
        ListHost.waitFor(() -> live.adapter != null);
        assertEquals(4, live.adapter.getItemCount());

        // The item is read before the tap so its name can be compared with the extra. The live
        // adapter's click is on the holder's imageView, not on itemView, so the tap goes to the
        // image.
        WallpaperItem item = live.adapter.items.get(0);
        ((LiveWallpaperAdapter.LiveWallpaperViewHolder) live.rc.findViewHolderForAdapterPosition(0)).imageView.performClick();
        Intent intent = ListHost.started(host);
        assertEquals(LiveWallpapersView.class.getName(), intent.getComponent().getClassName());
        // The url extra carries the first entry's address as loaded.
        assertEquals("https://images.example/live/1.gif", intent.getStringExtra("url"));
        assertEquals(item.name, intent.getStringExtra("name"));
    }

    @Test
    public void gifsListFillsAndATapOpensGifView() throws Exception {
        OnlineGifsFragment gifs = new OnlineGifsFragment();
        AppCompatActivity host = ListHost.host(gifs);
        ListHost.waitFor(() -> gifs.adapter != null);
        assertEquals(4, gifs.adapter.getItemCount());

        GifItem item = gifs.adapter.items.get(0);
        // Unlike the live list, the GIF row reacts to a tap on the whole itemView.
        gifs.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = ListHost.started(host);
        assertEquals(GIFView.class.getName(), intent.getComponent().getClassName());
        // Checks the item really came from the GIF list before comparing it with the extra.
        assertTrue(item.url.startsWith("https://images.example/gifs/"));
        assertEquals(item.url, intent.getStringExtra("url"));
    }

    /** Back from the back stack, the rebuilt view loads the list again and shows it. */
    @Test
    public void gifsListBackFromTheBackStackShowsTheListAgain() throws Exception {
        OnlineGifsFragment gifs = new OnlineGifsFragment();
        AppCompatActivity host = ListHost.host(gifs);
        ListHost.waitFor(() -> gifs.adapter != null);
        // Replacing the fragment and adding it to the back stack destroys the fragment's view but
        // keeps the fragment and its adapter.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        // Popping the stack recreates the view, which brings a new RecyclerView that starts
        // without an adapter.
        host.getSupportFragmentManager().popBackStackImmediate();
        // Waits until the rebuilt RecyclerView holds the very adapter object that the fragment
        // keeps.
        ListHost.waitFor(() -> gifs.recyclerView.getAdapter() == gifs.adapter);
        assertEquals(4, gifs.recyclerView.getAdapter().getItemCount());
    }

    /** Offline, the retry sheet dismissed when the user leaves is back when the user returns. */
    @Test
    public void offlineTheRetrySheetIsBackAfterLeavingAndReturning() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the device looks offline, so the fragment opens its retry
        // sheet instead of loading.
        Shadows.shadowOf(manager).setActiveNetworkInfo(null);
        OnlineGifsFragment gifs = new OnlineGifsFragment();
        // The ActivityController is kept so the test can drive pause, stop, start and resume
        // itself.
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, gifs).commitNow();
        assertTrue(gifs.alertDialog.isShowing());
        // Leaving the screen must dismiss the sheet.
        host.pause().stop();
        assertFalse(gifs.alertDialog.isShowing());
        // Coming back must show the sheet again, since the device is still offline.
        host.start().resume();
        assertTrue(gifs.alertDialog.isShowing());
    }

    /** The list rules: an entry without a name still makes an item; a broken list opens the retry sheet. */
    @Test
    public void anEntryWithoutANameGetsAnEmptyNameAndABrokenListOpensTheRetrySheet() throws Exception {
        OnlineLiveWallpapersFragment live = new OnlineLiveWallpapersFragment();
        ListHost.host(live);
        List<WallpaperItem> got = new ArrayList<>();
        ListLoadCallback callback = new ListLoadCallback() {
            @Override
            public void onLoaded(List<WallpaperItem> list) {
                got.addAll(list);
            }

            @Override
            public void onError(Exception e) {
            }
        };
        // One "bgs" entry with an "img" but no name still becomes an item, with the url taken from
        // "img".
        new JsonResponseListener(live, callback).onResponse("{\"bgs\":[{\"img\":\"https://images.example/live/2.gif\"}]}");
        assertEquals(1, got.size());
        assertEquals("https://images.example/live/2.gif", got.get(0).url);
        assertEquals("", got.get(0).name);

        // Clearing the field means a showing dialog afterwards must be one that this bad response
        // created.
        live.dialog = null;
        // Text that is not JSON fails to parse, and the listener opens the retry sheet on the
        // fragment.
        new JsonResponseListener(live, callback).onResponse("not json");
        assertTrue(live.dialog.isShowing());
    }
}
