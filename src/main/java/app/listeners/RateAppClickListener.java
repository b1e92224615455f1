/*
 * Handles the rate button by recording in the prefsDialog preferences that the first-run dialog
 * was answered, opening the app's Play Store page, and then closing the activity's dialog.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import maa.retrowave_wallpapers_pro_version.MainActivity;

public class RateAppClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public RateAppClickListener(MainActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        final SharedPreferences.Editor editor =
                activity.getSharedPreferences("prefsDialog", Context.MODE_PRIVATE).edit();
        // Setting firstRunDialog to false marks the prompt as handled, and apply saves the change
        // asynchronously.
        editor.putBoolean("firstRunDialog", false);
        editor.apply();
        // The package name is read at runtime, so the link matches the installed app id.
        Intent rate = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id="+
                        activity.getApplicationContext().getPackageName()));
        activity.startActivity(rate);
        activity.dialog.dismiss();
    }

}
