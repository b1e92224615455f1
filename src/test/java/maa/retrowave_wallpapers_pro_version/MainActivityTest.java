/*
 * Launches MainActivity under Robolectric, with the radio service already bound through
 * Host.bindRadio. It checks startup (the RECENT section, the intro sound, then the stream and a
 * PLAYING status on EventBus), the first-run splash, drawer navigation, the GIF selector and the
 * rate sheet after 70 s. launch writes firstRun to the "prefs" file before building, because the
 * activity reads it on create. Shared preferences, RadioManager's static service and the default
 * EventBus are the state the activity and the tests share.
 */
package maa.retrowave_wallpapers_pro_version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.wallpaper.list.OnlineLiveWallpapersFragment;
import app.wallpaper.list.OnlineGifsFragment;
import app.wallpaper.list.RadioFragment;
import app.wallpaper.list.RecentFragment;
import maa.retrowave_wallpapers_pro_version.Activities.About;
import maa.retrowave_wallpapers_pro_version.Activities.Favorite;
import maa.retrowave_wallpapers_pro_version.Activities.PhotoEditor;
import maa.retrowave_wallpapers_pro_version.Activities.RetrowaveTextGenerator;
import maa.retrowave_wallpapers_pro_version.Activities.SplashScreen;
import maa.retrowave_wallpapers_pro_version.RadioTools.RadioManager;
import maa.retrowave_wallpapers_pro_version.Services.KillNotificationService;
import maa.retrowave_wallpapers_pro_version.Services.Settings;
import maa.retrowave_wallpapers_pro_version.Utils.AutoChanger.WallpaperAutoChanger;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The stream the activity hands to the radio after the intro, compared with the service's
     * streamUrl.
     */
    static final String STREAM = "http://air.radiorecord.ru:805/synth_aac";

    @Before
    public void setUp() throws Exception {
        Host.start();
        // The binder has to be registered before launch, or the activity's bind never connects.
        Host.bindRadio();
    }

    static MainActivity launch(boolean firstRun) {
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", 0).edit().putBoolean("firstRun", firstRun).apply();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static Fragment section(MainActivity activity) {
        // The fragment currently placed in the frame container, that is, the visible section.
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /** Lets the drawer's animation run: the looper in small steps, the window drawn after each. */
    static void settle(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 40; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            root.draw(new Canvas(bitmap));
        }
    }

    /** The radio's status events, as MainActivity receives them. */
    public static class Statuses extends ArrayList<String> {
        @Subscribe
        public void onEvent(String status) {
            add(status);
        }
    }

    @Test
    public void launchShowsRecentPlaysTheIntroThenTheStream() throws Exception {
        Statuses statuses = new Statuses();
        // Registered before launch, so statuses posted during startup are caught.
        EventBus.getDefault().register(statuses);
        MainActivity activity = launch(false);
        // These are read straight after setup, before any idle, so they show the state while the
        // intro plays.
        assertEquals("RECENT", activity.title.getText().toString());
        assertTrue(activity.introPlayer.isPlaying());
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        assertEquals(KillNotificationService.class.getName(),
                Shadows.shadowOf(activity).getNextStartedService().getComponent().getClassName());

        // Three seconds covers the 1 s intro set in Host.sounds and the recent list loading from
        // the stub data, which has six entries.
        Host.idle(3000);
        RecyclerView list = section(activity).getView().findViewById(R.id.rc);
        assertTrue(section(activity) instanceof RecentFragment);
        assertEquals(6, list.getAdapter().getItemCount());
        assertFalse(activity.introPlayer.isPlaying());
        assertEquals(STREAM, RadioManager.getService().streamUrl);
        // Polls for up to 100 × 100 ms = 10 s; the assertion message lists whatever statuses did
        // arrive.
        for (int i = 0; i < 100 && !statuses.contains("PlaybackStatus_PLAYING"); i++) Host.idle(100);
        assertTrue(statuses.toString(), statuses.contains("PlaybackStatus_PLAYING"));
    }

    @Test
    public void splashShowsOnFirstRunUntilGetStarted() {
        MainActivity activity = launch(true);
        Intent splash = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), splash.getComponent().getClassName());
        // Get started writes firstRun false, so the next MainActivity starts no splash.
        Robolectric.buildActivity(SplashScreen.class, splash).setup().get().getstart.performClick();

        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(Shadows.shadowOf(next).getNextStartedActivity());
    }

    @Test
    public void drawerEntriesSwapSectionsOrStartScreens() {
        MainActivity activity = launch(false);
        settle(activity);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The drawer toggle is the toolbar's navigation ImageButton, which has no id, so every
        // ImageButton child is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        settle(activity);
        // 8388611 is Gravity.START, the side the drawer opens from.
        assertTrue(activity.drawerLayout.isDrawerOpen(8388611));
        // Back with the drawer open closes the drawer instead of finishing the activity.
        activity.onBackPressed();
        settle(activity);
        assertFalse(activity.drawerLayout.isDrawerOpen(8388611));
        assertFalse(activity.isFinishing());

        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Each row holds a menu id, the toolbar title it sets and the fragment class it shows.
        Object[][] sections = {{R.id.nav_LWP, "LIVE WALLS", OnlineLiveWallpapersFragment.class},
                {R.id.nav_gif, "GIFs", OnlineGifsFragment.class}, {R.id.nav_cdromantic, "RADIOWAVE", RadioFragment.class},
                {R.id.nav_recent, "RECENT", RecentFragment.class}};
        for (Object[] s : sections) {
            nav.getMenu().performIdentifierAction((Integer) s[0], 0);
            // Idling runs the fragment transaction; one child in the frame shows each section
            // replaces the last instead of stacking.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertEquals(s[1], activity.title.getText().toString());
            assertEquals(s[2], section(activity).getClass());
            assertEquals(1, ((ViewGroup) activity.findViewById(R.id.frame)).getChildCount());
        }

        // Each row holds a menu id and the activity it starts.
        Object[][] screens = {{R.id.nav_fav, Favorite.class}, {R.id.nav_auto, WallpaperAutoChanger.class},
                {R.id.Fragment_about, About.class}, {R.id.nav_retrowave_text, RetrowaveTextGenerator.class},
                {R.id.nav_editor, PhotoEditor.class}};
        for (Object[] s : screens) {
            nav.getMenu().performIdentifierAction((Integer) s[0], 0);
            assertEquals(((Class<?>) s[1]).getName(),
                    Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** With no gallery app the selector starts nothing; with one, a picked GIF is stored. */
    @Test
    public void gifSelectorStoresAPickedGifAndOpensSettings() {
        MainActivity activity = launch(false);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.gifselector, 0);
        // With nothing resolving the pick intent, the selector starts nothing.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());

        // A gallery app that answers the pick, as a phone has.
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "Gallery";
        // Registering a resolver for ACTION_PICK on external images lets the selector go on and
        // start a chooser.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(pick, gallery);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.gifselector, 0);
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        // receiveResult routes the result to the activity's result handling for the chooser's
        // request. A .png path only toasts and stores nothing.
        Shadows.shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/a.png")));
        assertEquals("Please select GIF file", ShadowToast.getTextOfLatestToast());
        Shadows.shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/a.gif")));
        // A .gif path is stored under "path" and opens Settings.
        assertEquals("file:///sdcard/a.gif", activity.getSharedPreferences("prefs", 0).getString("path", null));
        assertEquals(Settings.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateSheetAfter70SecondsNotNowClosesRateOpensTheStore() {
        MainActivity activity = launch(false);
        // 70 s of looper time fires the delayed rate sheet.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.notnow).performClick();
        assertFalse(sheet.isShowing());
        // Not now leaves firstRunDialog unset or true, so the default of true is read.
        assertTrue(activity.getSharedPreferences("prefsDialog", 0).getBoolean("firstRunDialog", true));

        MainActivity again = launch(false);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
        sheet = ShadowDialog.getLatestDialog();
        // Rate writes firstRunDialog false and opens the store page for this package.
        sheet.findViewById(R.id.rate).performClick();
        assertFalse(sheet.isShowing());
        assertFalse(again.getSharedPreferences("prefsDialog", 0).getBoolean("firstRunDialog", true));
        assertEquals("https://play.google.com/store/apps/details?id=maa.retrowave_wallpapers_pro_version",
                Shadows.shadowOf(again).getNextStartedActivity().getDataString());
    }
}
