/*
 * A started service that only logs its lifecycle and does no work. When the app's task is removed,
 * it cancels the notification with MediaNotificationManager.NOTIFICATION_ID. Binding is not
 * supported, because onBind returns null.
 */
package maa.retrowave_wallpapers_pro_version.Services;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import maa.retrowave_wallpapers_pro_version.RadioTools.MediaNotificationManager;

@SuppressLint("Registered")
public class KillNotificationService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("VYKAL", "onCreate()");
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Log.i("VYKAL", "onDestroy()");
    }
    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        Log.i("VYKAL", "onLowMemory()");
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("VYKAL", "onStartCommand()");
        // START_NOT_STICKY means the system does not recreate the service after killing its
        // process.
        return Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // After the base call, the notification with MediaNotificationManager.NOTIFICATION_ID is
        // cancelled, so it does not stay up once the task is gone.
        super.onTaskRemoved(rootIntent);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(MediaNotificationManager.NOTIFICATION_ID);
    }
}
