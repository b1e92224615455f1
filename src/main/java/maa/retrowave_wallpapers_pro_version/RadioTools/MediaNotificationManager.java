/*
 * Builds the media-style playback notification for RadioService from a stream title. The title is
 * split at the first " - " and wrapped in a description adapter. That adapter and the player go to
 * an ExoPlayer PlayerNotificationManager on a low-importance channel. The listener ties the
 * notification to the service's life: each post puts the service in the foreground, and a
 * cancellation stops the service through cancelNotify. Each call builds a new manager and adapter,
 * and the fixed notification id lets cancelNotify remove whichever one is shown.
 */
package maa.retrowave_wallpapers_pro_version.RadioTools;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.exoplayer2.util.Util;

import org.apache.commons.lang3.StringUtils;

import maa.retrowave_wallpapers_pro_version.MainActivity;
import maa.retrowave_wallpapers_pro_version.R;

public class MediaNotificationManager {

    /**
     * Passed to the PlayerNotificationManager and cancelled in cancelNotify, so both refer to the
     * same posted notification.
     */
    public static final int NOTIFICATION_ID = 555;
    public NotificationManagerCompat notificationManager;
    public RadioService service;

    public MediaNotificationManager(RadioService service) {
        this.service = service;
        notificationManager = NotificationManagerCompat.from(service);
    }

    public void exoPlayerNotification(Context context, final SimpleExoPlayer exoPlayer, String title){

        String artist = "";
        String songTitle = "";

        try {

            // Splits at the first " - ": "Song - Band" gives songTitle "Song" and artist "Band";
            // with no separator, songTitle is the whole title and artist is empty.
            songTitle = StringUtils.substringBefore(title," - ");
            artist = StringUtils.substringAfter(title," - ");

        } catch (Exception e){
            songTitle = title.substring(0, title.indexOf(" - "));
            artist = title.substring(title.lastIndexOf(" - ")-1);
        }

        // Final copies let the anonymous adapter capture them, so the text shown is fixed for the
        // life of this adapter.
        final String finalSongTitle = songTitle;
        final String finalArtist = artist;

        PlayerNotificationManager.MediaDescriptionAdapter mediaDescriptionAdapter = new PlayerNotificationManager.MediaDescriptionAdapter() {

            // The title slot shows the part after the separator and the body text the part before,
            // so "Song - Band" displays "Band" above "Song".
            @Override
            public String getCurrentContentTitle(Player exoPlayer) {
                return finalArtist;
            }

            @Override
            public PendingIntent createCurrentContentIntent(Player exoPlayer) {
                // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity, NEW_TASK is needed
                // for a launch from a service context, and FLAG_IMMUTABLE meets the Android 12
                // rule that a PendingIntent declare its mutability.
                Intent intent = new Intent(service,MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                return PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }

            @Override
            public String getCurrentContentText(Player exoPlayer) {
                return finalSongTitle;
            }

            @Override
            public String getCurrentSubText(Player exoPlayer) {
                return null;
            }

            @Override
            public Bitmap getCurrentLargeIcon(Player exoPlayer, PlayerNotificationManager.BitmapCallback callback) {
                // Ignores the async callback and decodes the bundled icon synchronously on every
                // request.
                return BitmapFactory.decodeResource(service.getResources(), R.drawable.largeicon);
            }

        };

        PlayerNotificationManager mPlayerNotificationManager;

        // Channels exist only from Android 8.0; the id must match the one given to the
        // PlayerNotificationManager below, and creating an existing channel again does not
        // duplicate it.
        if (Util.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("PRIMARY_CHANNEL_ID",
                    context.getString(R.string.plaza), NotificationManager.IMPORTANCE_LOW);
            mNotificationManager.createNotificationChannel(channel);
        }

        PlayerNotificationManager.NotificationListener notificationListener = new PlayerNotificationManager.NotificationListener() {
            public void onNotificationStarted(int notificationId, Notification notification) {
                // Also reached from onNotificationPosted, so startForeground is repeated with the
                // same id on every post.
                service.startForeground(notificationId, notification);
            }

            public void onNotificationCancelled(int notificationId) {
                // Reached from the two-argument callback; stopSelf is followed by cancelNotify,
                // which leaves the foreground, stops the player and cancels the notification.
                service.stopSelf();
                cancelNotify();
            }

            @Override
            public void onNotificationCancelled(int notificationId, boolean dismissedByUser) {
                // A user swipe pauses playback first; either way the cancellation then stops the
                // service.
                if (dismissedByUser){
                    exoPlayer.setPlayWhenReady(false);
                }
                onNotificationCancelled(notificationId);
            }

            @Override
            public void onNotificationPosted(int notificationId, Notification notification,
                                             boolean ongoing) {
                onNotificationStarted(notificationId, notification);
            }
        };


        mPlayerNotificationManager = new PlayerNotificationManager(context,"PRIMARY_CHANNEL_ID",NOTIFICATION_ID,mediaDescriptionAdapter,notificationListener);

        // Configure the notification; each change triggers a refresh
        mPlayerNotificationManager.setUseNavigationActions(false);
        // Zero increments drop the fast-forward and rewind actions, and navigation actions are
        // off, so the controls left are play/pause and stop.
        mPlayerNotificationManager.setFastForwardIncrementMs(0);
        mPlayerNotificationManager.setRewindIncrementMs(0);
        mPlayerNotificationManager.setColorized(true);
        mPlayerNotificationManager.setColor(Color.BLACK);
        mPlayerNotificationManager.setUseChronometer(true);
        mPlayerNotificationManager.setPriority(NotificationCompat.PRIORITY_MAX);
        mPlayerNotificationManager.setUsePlayPauseActions(true);
        mPlayerNotificationManager.setUseStopAction(true);
        mPlayerNotificationManager.setSmallIcon(R.drawable.smallwidth);

        // Attach the player to the notification manager (main thread only)
        // Re-attaching the same player is a no-op; otherwise the listener moves from the old
        // player to the new one.
        mPlayerNotificationManager.setPlayer(exoPlayer);

    }

    public void cancelNotify() {
        // Leaving the foreground with removal comes first, then RadioService.stop halts the player
        // and releases focus and the Wi-Fi lock, then the id is cancelled in case the notification
        // is still shown.
        service.stopForeground(true);
        service.stop();
        notificationManager.cancel(NOTIFICATION_ID);
    }

}
