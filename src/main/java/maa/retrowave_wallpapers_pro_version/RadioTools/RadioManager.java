/*
 * Process-wide handle that binds to RadioService and forwards playback commands to it. The bound
 * service lands in a static field when the connection callback arrives, so the command methods
 * work only after binding completes.
 */
package maa.retrowave_wallpapers_pro_version.RadioTools;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.greenrobot.eventbus.EventBus;

public class RadioManager {

    @SuppressLint("StaticFieldLeak")
    public static RadioManager instance = null;

    public Context context;
    public static RadioService service;
    public boolean serviceBound;

    public RadioManager(Context context) {
        this.context = context;
        serviceBound = false;
    }

    public static RadioService getService() {
        return service;
    }

    /**
     * Returns the first instance ever created; a later call's context is ignored, so the first
     * context is the one used for binding and unbinding.
     */
    public static RadioManager with(Context context) {
        if (instance == null)
            instance = new RadioManager(context);
        return instance;
    }

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            RadioService.LocalBinder myBinder = (RadioService.LocalBinder) binder;
            // Binding is asynchronous, so the service reference appears only here, after bind()
            // has already returned.
            service = myBinder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            serviceBound = false;
        }
    };

    public void bind() {
        Intent intent = new Intent(context, RadioService.class);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        // On the first bind the service is still null and nothing is posted; later binds post the
        // status of the already known service at once.
        if (service != null) {
            EventBus.getDefault().post(service.getStatus());
        }
    }

    public boolean isPlaying() {

        if (service != null) {
            return service.isPlaying();
        } else {
            return false;
        }

    }

    public void pause() {

        // pause, pauseToPlay and playOrPause dereference service directly and need a completed
        // connection; only isPlaying tolerates its absence, answering false.
        service.pause();

    }

    public void pauseToPlay() {

        service.pauseToPlay();

    }

    public void playOrPause(String streamUrl, boolean fullRefreshFlag) {

        service.playOrPause(streamUrl, fullRefreshFlag);

    }

    public void unbind() {
        context.unbindService(serviceConnection);
    }


}
