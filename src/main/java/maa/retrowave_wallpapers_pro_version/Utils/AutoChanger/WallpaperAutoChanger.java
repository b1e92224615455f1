package maa.retrowave_wallpapers_pro_version.Utils.AutoChanger;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import maa.retrowave_wallpapers_pro_version.R;

/**
 * Turns the automatic wallpaper change on or off and picks how often it runs. While on, an
 * alarm sets the next saved favourite wallpaper ("fav") at that interval, the first one at once.
 */
public class WallpaperAutoChanger extends AppCompatActivity {

    public CompoundButton autoSwitch;
    public RadioGroup intervals;
    public SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_changer);
        prefs = getSharedPreferences("autoChanger", MODE_PRIVATE);
        autoSwitch = findViewById(R.id.autoSwitch);
        intervals = findViewById(R.id.intervals);

        // Each interval button carries its length in milliseconds as its tag.
        intervals.check(intervals.findViewWithTag(String.valueOf(prefs.getLong("interval", 900000))).getId());
        autoSwitch.setChecked(prefs.getBoolean("autoChange", false));

        intervals.setOnCheckedChangeListener((group, checkedId) -> {
            prefs.edit().putLong("interval", Long.parseLong((String) group.findViewById(checkedId).getTag())).apply();
            schedule();
        });
        autoSwitch.setOnCheckedChangeListener((button, on) -> {
            prefs.edit().putBoolean("autoChange", on).apply();
            schedule();
        });
    }

    /** Replaces the alarm by one at the chosen interval while on; removes it while off. */
    public void schedule() {
        AlarmManager alarms = (AlarmManager) getSystemService(ALARM_SERVICE);
        PendingIntent change = PendingIntent.getBroadcast(this, 0, new Intent(this, WallpaperChangeReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarms.cancel(change);
        if (autoSwitch.isChecked()) {
            alarms.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(),
                    prefs.getLong("interval", 900000), change);
        }
    }
}
