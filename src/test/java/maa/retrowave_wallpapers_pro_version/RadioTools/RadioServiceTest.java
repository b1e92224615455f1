/*
 * Tests RadioService through RadioManager. setUp binds it the way MainActivity does, registers the
 * test on EventBus and keeps the bound service. Playback status Strings collect in statuses;
 * playUntil and idleUntil clear or poll that list while Host.idle lets ExoPlayer and the looper
 * run. The cases are pause from MainActivity's button, the error path, the notification built from
 * the stream title and its removal, and how playOrPause treats a repeated or new URL.
 */
package maa.retrowave_wallpapers_pro_version.RadioTools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import maa.retrowave_wallpapers_pro_version.Host;
import maa.retrowave_wallpapers_pro_version.MainActivity;
import maa.retrowave_wallpapers_pro_version.R;
import maa.retrowave_wallpapers_pro_version.Services.KillNotificationService;

@RunWith(RobolectricTestRunner.class)
public class RadioServiceTest {

    public static final String STREAM = "http://air.radiorecord.ru:805/synth_aac";

    public RadioService service;
    public RadioManager manager;
    /**
     * Filled by onEvent and cleared before each action, so checks see only that action's statuses.
     */
    public List<String> statuses = new ArrayList<>();

    /** Binds the service as MainActivity does: RadioManager.bind(). */
    @Before
    public void setUp() throws Exception {
        Host.start();
        Host.bindRadio();
        manager = new RadioManager(RuntimeEnvironment.getApplication());
        manager.bind();
        EventBus.getDefault().register(this);
        // The idle lets the bind's connection callback run; only after it does getService return
        // the bound instance.
        Host.idle(100);
        service = RadioManager.getService();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Unregistering keeps later tests' events out of this instance; onDestroy releases the
        // service's player.
        service.onDestroy();
    }

    @Subscribe
    public void onEvent(String status) {
        statuses.add(status);
    }

    public void playUntil(String url, String status) throws Exception {
        statuses.clear();
        manager.playOrPause(url, false);
        idleUntil(status);
    }

    public void idleUntil(String status) throws Exception {
        // Polls for up to 150 × 100 ms = 15 s and returns silently on timeout; callers assert
        // afterwards.
        for (int i = 0; i < 150 && !statuses.contains(status); i++) Host.idle(100);
    }

    /** MainActivity after its intro sound: the radio has started. */
    public MainActivity startMainActivity() throws Exception {
        statuses.clear();
        // MainActivity plays the intro before starting the stream, so PLAYING only arrives after
        // it.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(PlaybackStatus.PLAYING);
        return activity;
    }

    public static int icon(MainActivity activity) {
        // Gives the resource the play button's drawable was made from: pause while playing, play
        // while paused.
        return Shadows.shadowOf(activity.playTrigger.getDrawable()).getCreatedFromResId();
    }

    public static Notification radioNotification() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager shadow = Shadows.shadowOf(nm);
        // Null when the radio notification is not posted or has been cancelled.
        return shadow.getNotification(MediaNotificationManager.NOTIFICATION_ID);
    }

    @Test
    public void afterTheIntroTheStreamPlaysAndTheButtonPausesIt() throws Exception {
        MainActivity activity = startMainActivity();
        assertTrue(statuses.toString(), statuses.contains(PlaybackStatus.PLAYING));
        assertTrue(manager.isPlaying());
        assertEquals(R.drawable.pause, icon(activity));

        statuses.clear();
        activity.playTrigger.performClick();
        idleUntil(PlaybackStatus.PAUSED);
        assertEquals(PlaybackStatus.PAUSED, statuses.get(statuses.size() - 1));
        // playWhenReady false shows the button pauses the player instead of stopping or releasing
        // it.
        assertFalse(service.exoPlayer.getPlayWhenReady());
        assertEquals(R.drawable.play, icon(activity));
    }

    @Test
    public void anUnreachableStreamGivesTheErrorStatusAndTheToast() throws Exception {
        MainActivity activity = startMainActivity();
        statuses.clear();
        // A .invalid host never resolves, so loading fails with the ERROR status.
        activity.radioManager.playOrPause("http://stream.invalid/synth_aac", false);
        idleUntil(PlaybackStatus.ERROR);
        assertTrue(statuses.toString(), statuses.contains(PlaybackStatus.ERROR));
        assertEquals("No Stream", ShadowToast.getTextOfLatestToast());
        // the play button is back and the spinner gone, so the user can try again
        assertEquals(View.VISIBLE, activity.playTrigger.getVisibility());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    @Test
    public void aTitlePostsTheNotificationAndTaskRemovalClearsIt() throws Exception {
        playUntil(STREAM, PlaybackStatus.PLAYING);
        // Polls up to 5 s, because the notification only appears once a title arrives in the
        // stream.
        for (int i = 0; i < 50 && radioNotification() == null; i++) Host.idle(100);
        Notification notification = radioNotification();
        // synth_aac.titles: "Stand-in Song - Stand-in Artist"
        assertEquals("Stand-in Artist", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Stand-in Song", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The same notification is the one the service made foreground.
        assertEquals(notification, Shadows.shadowOf(service).getLastForegroundNotification());

        // Removing the task cancels the notification and stops the foreground state.
        service.onTaskRemoved(new Intent());
        Host.idle(300);
        assertNull(radioNotification());
        assertTrue(Shadows.shadowOf(service).isForegroundStopped());
    }

    @Test
    public void killNotificationServiceClearsTheRadioNotification() throws Exception {
        playUntil(STREAM, PlaybackStatus.PLAYING);
        for (int i = 0; i < 50 && radioNotification() == null; i++) Host.idle(100);
        assertTrue(radioNotification() != null);
        Robolectric.buildService(KillNotificationService.class).create().get().onTaskRemoved(new Intent());
        // Checked without idling, so KillNotificationService clears the radio notification within
        // onTaskRemoved itself.
        assertNull(radioNotification());
    }

    @Test
    public void theSameUrlTogglesAndANewUrlRestarts() throws Exception {
        playUntil(STREAM, PlaybackStatus.PLAYING);
        // The same URL while playing pauses.
        playUntil(STREAM, PlaybackStatus.PAUSED);
        // The same URL while paused plays it again.
        playUntil(STREAM, PlaybackStatus.PLAYING);
        assertTrue(statuses.toString(), statuses.contains(PlaybackStatus.PLAYING));

        // A new URL while playing pauses, then loads and plays the new stream.
        String other = "http://air.radiorecord.ru/synth_aac";
        playUntil(other, PlaybackStatus.PLAYING);
        // playUntil cleared the list first, so index 0 is the pause of the old stream and index 1
        // the load of the new one.
        assertEquals(PlaybackStatus.PAUSED, statuses.get(0));
        assertEquals(PlaybackStatus.LOADING, statuses.get(1));
        assertEquals(other, service.exoPlayer.getCurrentMediaItem().playbackProperties.uri.toString());
        assertTrue(manager.isPlaying());
    }
}
