/*
 * Click handler that only closes the dialog held in the activity's dialog field; the clicked view
 * is ignored.
 */
package app.listeners;

import android.view.View;

import maa.retrowave_wallpapers_pro_version.MainActivity;

public class DialogDismissListener implements View.OnClickListener {
    public final MainActivity activity;

    public DialogDismissListener(MainActivity activity){
        this.activity=activity;
    }
    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
