package maa.retrowave_wallpapers_pro_version.RadioTools;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;

import d.f.a.a.b1.d_2;
import d.f.a.a.d1.f_2;
import d.f.a.a.d1.u;
import d.f.a.a.e1.b0;
import d.f.a.a.f0;
import d.f.a.a.g0;
import d.f.a.a.i0;
import d.f.a.a.j0;
import d.f.a.a.l_2;
import d.f.a.a.p;
import d.f.a.a.p0;
import d.f.a.a.q0;
import d.f.a.a.r;
import d.f.a.a.r0.a;
import d.f.a.a.s;
import d.f.a.a.s0.k_2;
import d.f.a.a.v;
import d.f.a.a.v0.e_2;
import d.f.a.a.x;
import d.f.a.a.z0.d0;
import d.f.a.a.z0.t;
import d.f.a.a.z0.w;
import d.k.a.c_2;

import java.util.Collections;
import java.util.List;

/**
 * Foreground radio service: owns the player, Wi-Fi lock, audio focus and media notification, and
 * publishes playback status.
 */
public class RadioService extends Service implements j0.a, AudioManager.OnAudioFocusChangeListener {

    public MediaNotificationManager notificationManager;

    public String streamUrl;
    public final IBinder iBinder = new LocalBinder();
    public p0 exoPlayer;
    public boolean serviceInUse = false;
    public WifiManager.WifiLock wifiLock;
    public String status;
    public AudioManager audioManager;

    @Override
    public void onCreate() {
        super.onCreate();

        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

        notificationManager = new MediaNotificationManager(this);

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Holding a full Wi-Fi lock keeps the stream loading with the screen off; it is acquired
        // in play() and released in pause() and stop().
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "mcScPAmpLock");

        d_2 bandwidthMeter = new d_2();
        Context mContext = getApplicationContext();

        r mRenderersFactory = new r(mContext);
        p mTrackSelector = new p();
        Looper looper = b0.a();
        a.a_2 analyticsFactory = new a.a_2();

        f_2 mFactory = d.a.a.h.d_2.b(mContext);

        exoPlayer = new p0(
                mContext,
                mRenderersFactory,
                bandwidthMeter,
                mTrackSelector,
                null,
                mFactory,
                analyticsFactory,
                looper
        );

        exoPlayer.q();
        // Registers this service as the player listener so onPlayerStateChanged receives state
        // updates.
        exoPlayer.c.g.addIfAbsent(new l_2.a(this));

        // Pauses playback when audio output becomes noisy, such as when headphones are unplugged;
        // it is unregistered in onDestroy.
        registerReceiver(becomingNoisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));

        status = PlaybackStatus.IDLE;

    }

    @Override
    public void onDestroy() {
        // Pausing first releases audio focus and the Wi-Fi lock before the player is torn down.
        pause();

        // Release the player and everything attached to it
        exoPlayer.q();

        exoPlayer.n.a(true);

        v playerImpl = exoPlayer.c;
        Log.i("ExoPlayerImpl",
                d.b.a.a.a.a("Release ").append(Integer.toHexString(System.identityHashCode(playerImpl))).append(" [")
                .append("ExoPlayerLib/2.10.1").append("] [").append(b0.e).append("] [").append(x.a()).append("]")
                .toString());
        playerImpl.e.g();
        playerImpl.d_4.removeCallbacksAndMessages(null);
        playerImpl.r = playerImpl.a(false, false, 1);

        TextureView textureView = exoPlayer.t;
        if (textureView != null) {
            if (textureView.getSurfaceTextureListener() != exoPlayer.e) {
                Log.w("SimpleExoPlayer", "SurfaceTextureListener already unset or replaced.");
            } else {
                exoPlayer.t.setSurfaceTextureListener(null);
            }
            exoPlayer.t = null;
        }

        SurfaceHolder surfaceHolder = exoPlayer.s;
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(exoPlayer.e);
            exoPlayer.s = null;
        }

        Surface surface = exoPlayer.q;
        if (surface != null) {
            if (exoPlayer.r) {
                surface.release();
            }
            exoPlayer.q = null;
        }

        if (exoPlayer.A!=null) {
            exoPlayer.A.a(exoPlayer.m);
            exoPlayer.A = null;
        }

        // Throws NullPointerException deliberately when this flag is set, ending destruction at
        // this point.
        if (exoPlayer.E) {
           throw null;
        }

        exoPlayer.l.a(exoPlayer.m);
        Collections.emptyList();

        exoPlayer.q();

        exoPlayer.c.a(this);

        exoPlayer.a(false);

        stopService(new Intent(this,RadioService.class));
        notificationManager.cancelNotify();
        unregisterReceiver(becomingNoisyReceiver);
        super.onDestroy();

    }

    public BroadcastReceiver becomingNoisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            pause();
        }
    };

    public int isFirstTime = 0;

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        // Player states 1 to 4 map to idle, buffering, ready and ended; state 3 splits into
        // playing or paused depending on playWhenReady.
        switch (playbackState) {
            case 1:
                status = PlaybackStatus.IDLE;
                break;
            case 2:
                status = PlaybackStatus.LOADING;
                break;

            case 3:
                status = playWhenReady ? PlaybackStatus.PLAYING : PlaybackStatus.PAUSED;

                break;

            case 4:
                status = PlaybackStatus.STOPPED;
                break;
            default:
                status = PlaybackStatus.IDLE;

                break;

        }

        // Any non-idle state starts a new metadata read; each new stream title rebuilds the
        // notification.
        if (!status.equals(PlaybackStatus.IDLE)) {

            // Metadata is always read from this fixed address, whatever URL is actually playing.
            Uri uri = Uri.parse("http://air.radiorecord.ru:805/synth_aac");
            c_2 streamListener = new c_2() {
                @Override
                public void onNewHeaders(String uri, List<String> list, List<String> list1, List<String> list2, List<String> list3, List<String> list4) {
                }

                @Override
                public void onNewStreamTitle(String uri, String title) {
                    notificationManager.exoPlayerNotification(getApplicationContext(),exoPlayer,title);
                }

            };

            String userAgent = b0.a(getApplicationContext(), getApplicationContext().getPackageName());

            // Start reading stream metadata with the shared loader instance
            if (d.k.a.a.f == null) {
                d.k.a.a.f = new d.k.a.a();
            }
            d.k.a.a metadataLoader = d.k.a.a.f;
            metadataLoader.c = uri.toString();
            metadataLoader.d_4 = streamListener;
            metadataLoader.e = userAgent;
            metadataLoader.a();
        }

        l.b.a.c_2.b().a(status);

    }

    @Override
    public IBinder onBind(Intent intent) {
        serviceInUse = true;
        return iBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        serviceInUse = true;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        serviceInUse = false;
        // With no clients bound and nothing playing, the service stops itself; a playing stream
        // keeps it alive.
        if (status.equals(PlaybackStatus.IDLE))
            stopSelf();
        return super.onUnbind(intent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        exoPlayer.b(false);
        notificationManager.cancelNotify();
    }

    public void pauseToPlay() {

        if (isPlaying()) {
            exoPlayer.a(false);
        }

    }

    public void playOrPause(String streamUrl, boolean fullRefreshFlag) {

        // Same URL without a forced refresh acts as a toggle: pause if playing, otherwise restart
        // that URL. Any other case pauses and then plays the new URL.
        if (this.streamUrl != null && this.streamUrl.equals(streamUrl) && !fullRefreshFlag) {
            if (isPlaying()) {
                pause();
                return;
            } else {
                streamUrl = this.streamUrl;
            }
        } else {
            if (isPlaying()) {
                pause();
            }
        }
        play(streamUrl);

    }

    public void play(final String streamUrl) {
        this.streamUrl = streamUrl;

        // The lock is acquired only if not already held, so repeated play() calls take at most one
        // hold.
        if (wifiLock != null && !wifiLock.isHeld())
            wifiLock.acquire();

        String userAgent = b0.a(getApplicationContext(), getApplicationContext().getPackageName());
        d.f.a.a.d1.r mDataSourceFactory = new d.f.a.a.d1.r(this,userAgent);
        e_2 extractorsFactory = new e_2();
        u loadErrorHandlingPolicy = new u();
        Uri uri = Uri.parse(streamUrl);
        // The 1024*1024 argument is 1 048 576 bytes, or 1 MiB.
        t mediaSource = new w(uri, mDataSourceFactory, extractorsFactory, loadErrorHandlingPolicy,null,1024*1024,null);

        // Prepare the player with the new media source
        p0 player = exoPlayer;
        player.q();
        boolean resetPosition = true;
        int playerCommand;

        // Any previous media source is detached before the new one is attached, so only one source
        // feeds the player.
        if (player.A != null) {
            player.A.a(player.m);
            player.m.g();
        }

        player.A = mediaSource;
        mediaSource.a(player.d_4, player.m);
        k_2 audioFocusManager = player.n;
        boolean playWhenReady = player.e();
        if (playWhenReady) {
            if (audioFocusManager.d_4 != 0) {
                audioFocusManager.a(true);
            }
            playerCommand = 1;
        } else {
            playerCommand = -1;
        }

        player.a(player.e(), playerCommand);
        v playerImpl = player.c;
        // Resets the position and sends the prepare message with the new source; the playback info
        // built here drives the listener update below.
        f0 playbackInfo = playerImpl.a(resetPosition, true, 2);
        playerImpl.o = resetPosition;
        ++playerImpl.n;
        playerImpl.e.h.a.obtainMessage(0, 1, 1, mediaSource).sendToTarget();
        playerImpl.a(playbackInfo, false, 4, 1, false);
        // playWhenReady is set to true after prepare, so playback starts as soon as buffering
        // finishes.
        this.exoPlayer.a(true);

    }

    public String getStatus() {
        return status;
    }

    public void pause() {

        exoPlayer.a(false);
        audioManager.abandonAudioFocus(this);

        wifiLockRelease();

    }

    public void resume() {
        if (streamUrl != null)
            play(streamUrl);
    }

    public void stop() {

        exoPlayer.b(false);
        audioManager.abandonAudioFocus(this);

        wifiLockRelease();

    }

    private void wifiLockRelease() {
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    /**
     * Based only on the last reported status, so it reads false until the player reaches the ready
     * state with playWhenReady set.
     */
    public boolean isPlaying() {
        return status.equals(PlaybackStatus.PLAYING);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Intents with no action return without requesting audio focus. A null intent, as on a
        // sticky restart, would throw here.
        if (TextUtils.isEmpty(intent.getAction())) return START_NOT_STICKY;

        // Request audio focus
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
        // Could not gain focus
        stop();
    }

        return START_NOT_STICKY;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN: // Audio focus gained
                // Restores the volume to 0.8 after ducking, then replays the stored URL, which
                // rebuilds the media source.
                exoPlayer.a(0.8f);
                resume();
                break;
            case AudioManager.AUDIOFOCUS_LOSS: // Audio focus lost
                stop();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:  // Audio focus lost
                if (isPlaying()) pause();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: // Audio focus lost
                // Ducks the volume to 0.1 instead of pausing; it returns to 0.8 on the next focus
                // gain.
                if (isPlaying()) exoPlayer.a(0.1f);
                break;
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT: // Audio focus gained
                exoPlayer.a(true);
                exoPlayer.a(1f);
                break;
        }
    }

    @Override
    public void a(q0 timeline, Object manifest, int reason) {
        i0.a(this, timeline, manifest, reason);
    }

    @Override
    public void onTracksChanged(d0 trackGroups, d.f.a.a.b1.k_2 trackSelections) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onPlaybackParametersChanged(g0 playbackParameters) {
    }

    public void onRepeatModeChanged(int repeatMode) {
    }

    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onPlayerError(s error) {
        l.b.a.c_2.b().a(PlaybackStatus.ERROR);
    }

    @Override
    public void onSeekProcessed() {
    }

    public class LocalBinder extends Binder {
        public RadioService getService() {
            return RadioService.this;
        }
    }

}
