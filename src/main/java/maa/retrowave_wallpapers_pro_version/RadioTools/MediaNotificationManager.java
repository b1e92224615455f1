package maa.retrowave_wallpapers_pro_version.RadioTools;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import c.i.h.l_2;

import d.f.a.a.c1.c_2;
import d.f.a.a.e1.b0;
import d.f.a.a.e1.e_2;
import d.f.a.a.j0;
import d.f.a.a.p0;

import l.a.a.b.a;

import maa.retrowave_wallpapers_pro_version.MainActivity;
import maa.retrowave_wallpapers_pro_version.R;

public class MediaNotificationManager {

    public static final int NOTIFICATION_ID = 555;
    public l_2 notificationManager;
    public RadioService service;

    public MediaNotificationManager(RadioService service) {
        this.service = service;
        notificationManager = new l_2(service);
    }

    public void exoPlayerNotification(Context context, final p0 exoPlayer, String title){

        String artist = "";
        String titlesonge = "";

        try {

            // The split is tried with the helper first; any exception falls through to the manual
            // substring split below.
            titlesonge = a.b(title," - ");
            artist = a.a(title," - ");

        } catch (Exception e){
            // Fallback split: text before the first " - " becomes the song title, and everything
            // from one character before the last " - " becomes the artist. A title with no " - "
            // makes indexOf return -1 and substring throw.
            titlesonge = title.substring(0, title.indexOf(" - "));
            artist = title.substring(title.lastIndexOf(" - ")-1);
        }

        // Copies into final locals so the anonymous adapter can capture them; the strings are
        // fixed for the life of this notification manager.
        final String finalTitlesonge = titlesonge;
        final String finalArtist1 = artist;

        c_2.d_2 mediaDescriptionAdapter = new c_2.d_2() {

            // The artist part is shown as the notification title and the song part as the text, so
            // the two fields appear swapped relative to their names.
            @Override
            public String getCurrentContentTitle(j0 exoPlayer) {
                return finalArtist1;
            }

            @Override
            public PendingIntent createCurrentContentIntent(j0 exoPlayer) {
                Intent intent1 = new Intent(service,MainActivity.class);
                // Raw flag bits are added to the launch intent; keep them as a number unless their
                // meaning is checked against Intent's constants.
                intent1.addFlags(872415232);
                // Request code 0 with FLAG_UPDATE_CURRENT means every notification reuses one
                // PendingIntent slot and only refreshes its extras.
                return PendingIntent.getActivity(service, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            @Override
            public String getCurrentContentText(j0 exoPlayer) {
                return finalTitlesonge;
            }

            @Override
            public String getCurrentSubText(j0 exoPlayer) {
                return null;
            }

            @Override
            public Bitmap getCurrentLargeIcon(j0 exoPlayer, c_2.b_2 callback) {
                return BitmapFactory.decodeResource(service.getResources(), R.drawable.largeicon);
            }

        };

        c_2 mPlayerNotificationManager;

        // Notification channels exist only from API 26; on older releases the channel id passed
        // below is ignored.
        if (b0.a_4 >= 26) {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel id string must match the one given to the notification manager below, or
            // nothing is posted on API 26+.
            NotificationChannel channel = new NotificationChannel("PRIMARY_CHANNEL_ID",
                    context.getString(R.string.plaza), NotificationManager.IMPORTANCE_LOW);
            mNotificationManager.createNotificationChannel(channel);
        }

        // A new notification manager is built on every stream-title change, so each title update
        // rebuilds and re-registers everything below.
        mPlayerNotificationManager = new c_2(context,"PRIMARY_CHANNEL_ID",NOTIFICATION_ID,mediaDescriptionAdapter);

        // Configure the notification; each change triggers a refresh
        if (mPlayerNotificationManager.w) {
            mPlayerNotificationManager.w = false;
            mPlayerNotificationManager.a();
        }
        if (mPlayerNotificationManager.z != 0L) {
            mPlayerNotificationManager.z = 0L;
            mPlayerNotificationManager.a();
        }
        if (mPlayerNotificationManager.A != 0L) {
            mPlayerNotificationManager.A = 0L;
            mPlayerNotificationManager.a();
        }
        if (!mPlayerNotificationManager.C) {
            mPlayerNotificationManager.C = true;
            mPlayerNotificationManager.a();
        }
        if (mPlayerNotificationManager.E != -16777216) {
            mPlayerNotificationManager.E = -16777216;
            mPlayerNotificationManager.a();
        }
        if (!mPlayerNotificationManager.I) {
            mPlayerNotificationManager.I = true;
            mPlayerNotificationManager.a();
        }
        if (mPlayerNotificationManager.H != 2) {
            mPlayerNotificationManager.H = 2;
            mPlayerNotificationManager.a();
        }
        if (!mPlayerNotificationManager.x) {
            mPlayerNotificationManager.x = true;
            mPlayerNotificationManager.a();
        }
        if (!mPlayerNotificationManager.y) {
            mPlayerNotificationManager.y = true;
            mPlayerNotificationManager.a();
        }
        if (mPlayerNotificationManager.F != R.drawable.smallwidth) {
            mPlayerNotificationManager.F = R.drawable.smallwidth;
            mPlayerNotificationManager.a();
        }


        mPlayerNotificationManager.v_2 = new c_2.f_2() {
            @Override
            public void onNotificationStarted(int notificationId, Notification notification) {
                // Promotes the service to foreground once the notification first appears, so
                // playback continues while the app is in the background.
                service.startForeground(notificationId, notification);
                if (!mPlayerNotificationManager.C) {
                    mPlayerNotificationManager.C = true;
                    mPlayerNotificationManager.a();
                }
            }

            @Override
            public void onNotificationCancelled(int notificationId) {
                // Cancelling the notification stops the service and tears down foreground state
                // and playback through cancelNotify().
                service.stopSelf();
                cancelNotify();
            }

            @Override
            public void onNotificationCancelled(int notificationId, boolean dismissedByUser) {
                // Only a user swipe stops playback; cancellations from code leave the player state
                // as it is.
                if (dismissedByUser){
                    exoPlayer.a(false);
                }
            }

            @Override
            public void onNotificationPosted(int notificationId, Notification notification,
                                             boolean ongoing) {
            }
        };

        // Attach the player to the notification manager (main thread only)
        e_2.b(Looper.myLooper() == Looper.getMainLooper());
        // The player must be bound to the main looper, matching the main-thread check just above.
        e_2.a(exoPlayer == null || exoPlayer.o() == Looper.getMainLooper());
        j0 currentPlayer = mPlayerNotificationManager.q;
        // Re-attaching the same player is a no-op; otherwise the listener moves from the old
        // player to the new one.
        if (currentPlayer != exoPlayer) {
            if (currentPlayer != null) {
                currentPlayer.a(mPlayerNotificationManager.h);
                if (exoPlayer == null) {
                    mPlayerNotificationManager.a(false);
                }
            }
            mPlayerNotificationManager.q = exoPlayer;
            if (exoPlayer != null) {
                // Captures the player's current state before adding the listener so the first
                // refresh reflects it.
                mPlayerNotificationManager.J = exoPlayer.e();
                mPlayerNotificationManager.K = exoPlayer.b();
                exoPlayer.b(mPlayerNotificationManager.h);
                mPlayerNotificationManager.b();
            }
        }

    }

    /**
     * Order matters: leave foreground first, then stop playback, then remove the notification with
     * the same id it was posted under.
     */
    public void cancelNotify() {
        service.stopForeground(true);
        service.stop();
        notificationManager.a(NOTIFICATION_ID);
    }

}
