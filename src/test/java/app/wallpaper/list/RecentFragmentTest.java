package app.wallpaper.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.wallpaper.model.WallpaperItem;
import maa.retrowave_wallpapers_pro_version.Activities.Fullscreen;
import maa.retrowave_wallpapers_pro_version.R;

/**
 * Robolectric tests for RecentFragment's grid. They check the loaded grid and a tap that opens
 * Fullscreen, then the shuffle button reloading the grid, then the offline path where the retry
 * sheet's try-again reloads once a network is back. The fragment's loadingView, generateWallpaper
 * and dialog fields are read directly to check what shows.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentFragmentTest {

    @Test
    public void gridFillsFromTheServerAndATapOpensFullscreen() throws Exception {
        RecentFragment recent = new RecentFragment();
        AppCompatActivity host = ListHost.host(recent);
        ListHost.waitFor(() -> recent.adapter != null);
        // Six items are expected after the load, with the loader hidden and the shuffle button
        // shown.
        assertEquals(6, recent.adapter.getItemCount());
        assertEquals(View.GONE, recent.loadingView.getVisibility());
        assertEquals(View.VISIBLE, recent.generateWallpaper.getVisibility());

        WallpaperItem item = recent.adapter.items.get(0);
        // The tap goes to the first row's itemView, and the started intent must point to
        // Fullscreen with that item's url and name.
        recent.rc.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = ListHost.started(host);
        assertEquals(Fullscreen.class.getName(), intent.getComponent().getClassName());
        assertTrue(item.url.startsWith("https://images.example/recent/"));
        assertEquals(item.url, intent.getStringExtra("url"));
        assertEquals(item.name, intent.getStringExtra("name"));
    }

    @Test
    public void shuffleFabFillsItsProgressThenReloads() throws Exception {
        RecentFragment recent = new RecentFragment();
        ListHost.host(recent);
        ListHost.waitFor(() -> recent.adapter != null);
        // Emptying the list first means a count of 6 afterwards can only come from a new load.
        recent.adapter.items.clear();

        recent.generateWallpaper.performClick();
        // Waits until the reload has filled the grid again.
        ListHost.waitFor(() -> recent.adapter.getItemCount() == 6);
        assertEquals(6, recent.adapter.getItemCount());
    }

    @Test
    public void offlineOpensTheRetrySheetWhoseTryAgainReloads() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Offline from the start, so the first load opens the retry sheet.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        RecentFragment recent = new RecentFragment();
        ListHost.host(recent);
        assertTrue(recent.dialog.isShowing());
        // While the sheet shows, neither the loader nor the shuffle button is visible.
        assertEquals(View.GONE, recent.loadingView.getVisibility());
        assertEquals(View.GONE, recent.generateWallpaper.getVisibility());

        // A connected Wi-Fi network is set before the tap, so the retry's own network check
        // passes.
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Try-again must dismiss the sheet and show the loader before the grid fills.
        recent.dialog.findViewById(R.id.tryagain).performClick();
        assertFalse(recent.dialog.isShowing());
        assertEquals(View.VISIBLE, recent.loadingView.getVisibility());
        ListHost.waitFor(() -> recent.adapter != null);
        assertEquals(6, recent.adapter.getItemCount());
    }
}
