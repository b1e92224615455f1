/*
 * Runs radio playback on ExoPlayer as an Android service. Callers bind through LocalBinder and
 * call playOrPause, which prepares a progressive stream and starts it. Player state callbacks
 * become a PlaybackStatus string, which is kept in status, posted on the EventBus and read by
 * isPlaying. Audio focus changes, audio-becoming-noisy broadcasts and task removal pause, duck or
 * stop the player, and a Wi-Fi lock is held from play until pause or stop. Once the state is
 * anything but idle, an ICY metadata fetcher is started, and its stream titles rebuild the
 * notification through MediaNotificationManager.
 */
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
import android.text.TextUtils;
import android.util.Log;

import app.icy.IcyMetadataFetcher;
import app.icy.IcyMetadataListener;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.Util;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class RadioService extends Service implements Player.EventListener, AudioManager.OnAudioFocusChangeListener {

    public MediaNotificationManager notificationManager;

    public String streamUrl;
    public final IBinder iBinder = new LocalBinder();
    public SimpleExoPlayer exoPlayer;
    public boolean serviceInUse = false;
    public WifiManager.WifiLock wifiLock;
    /**
     * Set to IDLE in onCreate and changed only in onPlayerStateChanged; onUnbind and isPlaying
     * call equals on it, so it must be set before either runs.
     */
    public String status;
    public AudioManager audioManager;

    @Override
    public void onCreate() {
        super.onCreate();

        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

        notificationManager = new MediaNotificationManager(this);

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Full Wi-Fi mode keeps the connection up while streaming; the lock is acquired in play
        // and released in pause, stop and onTaskRemoved.
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "mcScPAmpLock");

        exoPlayer = new SimpleExoPlayer.Builder(getApplicationContext()).build();

        exoPlayer.addListener(this);

        // Paired with the unregisterReceiver in onDestroy; audio becoming noisy, as when a headset
        // is unplugged, pauses playback.
        registerReceiver(becomingNoisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));

        status = PlaybackStatus.IDLE;

    }

    @Override
    public void onDestroy() {
        // pause gives up audio focus and the Wi-Fi lock before the player is released.
        pause();

        // Release the player and everything attached to it
        exoPlayer.release();

        exoPlayer.removeListener(this);

        exoPlayer.setPlayWhenReady(false);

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

        // The ready state splits into playing or paused depending on playWhenReady.
        switch (playbackState) {
            case Player.STATE_IDLE:
                status = PlaybackStatus.IDLE;
                break;
            case Player.STATE_BUFFERING:
                status = PlaybackStatus.LOADING;
                break;

            case Player.STATE_READY:
                status = playWhenReady ? PlaybackStatus.PLAYING : PlaybackStatus.PAUSED;

                break;

            case Player.STATE_ENDED:
                status = PlaybackStatus.STOPPED;
                break;
            default:
                status = PlaybackStatus.IDLE;

                break;

        }

        // Every non-idle state, including loading, paused and stopped, reconfigures and starts the
        // fetcher, so going from buffering to ready starts it twice.
        if (!status.equals(PlaybackStatus.IDLE)) {

            Uri uri = Uri.parse("http://air.radiorecord.ru:805/synth_aac");
            IcyMetadataListener streamListener = new IcyMetadataListener() {
                @Override
                public void onNewHeaders(String uri, List<String> names, List<String> descriptions, List<String> bitRates, List<String> genres, List<String> audioInfos) {
                }

                @Override
                public void onNewStreamTitle(String uri, String title) {
                    // Each title received builds a fresh notification manager for the current
                    // player.
                    notificationManager.exoPlayerNotification(getApplicationContext(),exoPlayer,title);
                }

            };

            String userAgent = Util.getUserAgent(getApplicationContext(), getApplicationContext().getPackageName());

            // Start reading stream metadata with the shared loader instance
            if (IcyMetadataFetcher.instance == null) {
                IcyMetadataFetcher.instance = new IcyMetadataFetcher();
            }
            // The static instance is shared, so its url, listener and userAgent are overwritten
            // before each start.
            IcyMetadataFetcher metadataLoader = IcyMetadataFetcher.instance;
            metadataLoader.url = uri.toString();
            metadataLoader.listener = streamListener;
            metadataLoader.userAgent = userAgent;
            metadataLoader.start();
        }

        // Posted on every callback, even when the string equals the previous one.
        EventBus.getDefault().post(status);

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
        // Stops the service only when idle, so a loading, playing or paused stream outlives the
        // unbind.
        serviceInUse = false;
        if (status.equals(PlaybackStatus.IDLE))
            stopSelf();
        return super.onUnbind(intent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Reset: ExoPlayer 2.14's notification manager keeps its notification for a stopped player
        // that still holds its stream.
        exoPlayer.stop(true);
        audioManager.abandonAudioFocus(this);
        wifiLockRelease();
        notificationManager.cancelNotify();
    }

    /**
     * Unlike pause, keeps audio focus and the Wi-Fi lock, and does nothing unless status is
     * PLAYING.
     */
    public void pauseToPlay() {

        if (isPlaying()) {
            exoPlayer.setPlayWhenReady(false);
        }

    }

    public void playOrPause(String streamUrl, boolean fullRefreshFlag) {

        // Same URL without refresh toggles: pause if playing, otherwise replay it. A different URL
        // or a refresh pauses any current playback and then plays the given URL; e.g. calling
        // playOrPause("u", false) twice while "u" plays pauses on the second call.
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
        // Stored so resume and a repeated playOrPause can replay it.
        this.streamUrl = streamUrl;

        // Audio focus is not requested here; only onStartCommand asks for it.
        if (wifiLock != null && !wifiLock.isHeld())
            wifiLock.acquire();

        String userAgent = Util.getUserAgent(getApplicationContext(), getApplicationContext().getPackageName());
        DefaultDataSourceFactory mDataSourceFactory = new DefaultDataSourceFactory(this,userAgent);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        DefaultLoadErrorHandlingPolicy loadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy();
        Uri uri = Uri.parse(streamUrl);
        MediaSource mediaSource = new ProgressiveMediaSource.Factory(mDataSourceFactory, extractorsFactory)
                .setLoadErrorHandlingPolicy(loadErrorHandlingPolicy).setContinueLoadingCheckIntervalBytes(1024*1024).createMediaSource(uri);

        // Prepare the player with the new media source
        // Any previous media source is detached before the new one is attached, so only one source
        // feeds the player.
        exoPlayer.prepare(mediaSource);
        // With playWhenReady set, reaching READY turns status into PLAYING.
        this.exoPlayer.setPlayWhenReady(true);

    }

    public String getStatus() {
        return status;
    }

    public void pause() {

        // The source stays prepared, so the player stays READY and status becomes PAUSED rather
        // than IDLE.
        exoPlayer.setPlayWhenReady(false);
        audioManager.abandonAudioFocus(this);

        wifiLockRelease();

    }

    public void resume() {
        // Does nothing before the first play; otherwise rebuilds the source from the stored URL.
        if (streamUrl != null)
            play(streamUrl);
    }

    public void stop() {

        // Moves the player to idle without a reset, so the state callback sets status to IDLE.
        exoPlayer.stop(false);
        audioManager.abandonAudioFocus(this);

        wifiLockRelease();

    }

    private void wifiLockRelease() {
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    public boolean isPlaying() {
        // Reflects the last state callback, not the player itself: after play() it stays false
        // until the player reports READY with playWhenReady set.
        return status.equals(PlaybackStatus.PLAYING);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Start commands without an action return early without asking for audio focus.
        if (TextUtils.isEmpty(intent.getAction())) return START_NOT_STICKY;

        // Request audio focus
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        // When focus is refused, the player is stopped and the Wi-Fi lock released.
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
                // Restores the volume to 0.8 after ducking; a paused stream replays the stored URL,
                // which rebuilds the media source, while a playing one goes on.
                exoPlayer.setVolume(0.8f);
                if (!isPlaying()) resume();
                break;
            case AudioManager.AUDIOFOCUS_LOSS: // Audio focus lost
                // Permanent loss stops rather than pauses; a later GAIN replays the stored URL.
                stop();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:  // Audio focus lost
                // Focus is kept, so its gain comes back and resumes the stream.
                pauseToPlay();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: // Audio focus lost
                // Ducks to 0.1 only while playing; the GAIN branch restores 0.8.
                if (isPlaying()) exoPlayer.setVolume(0.1f);
                break;
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT: // Audio focus gained
                // Transient gain resumes at full volume 1.0 whatever the earlier state, unlike
                // GAIN's 0.8.
                exoPlayer.setPlayWhenReady(true);
                exoPlayer.setVolume(1f);
                break;
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    public void onRepeatModeChanged(int repeatMode) {
    }

    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Posts ERROR directly without changing status, so isPlaying and onUnbind still see the
        // last state value.
        EventBus.getDefault().post(PlaybackStatus.ERROR);
    }

    @Override
    public void onSeekProcessed() {
    }

    /**
     * In-process binder that hands out this instance; RadioManager casts to it when the connection
     * is made.
     */
    public class LocalBinder extends Binder {
        public RadioService getService() {
            return RadioService.this;
        }
    }

}
