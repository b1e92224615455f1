/*
 * Shows the about screen and fills its version text from the versionName that the package manager
 * reports for this app's own package.
 */
package maa.retrowave_wallpapers_pro_version.Activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import maa.retrowave_wallpapers_pro_version.R;

/** The "about this app" screen: the app's name, its version and the policy address. */
public class About extends AppCompatActivity {

    public TextView version;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        version = findViewById(R.id.version);
        try {
            version.setText("Version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for this app's own package, and if it fails the text is left empty
            // instead of crashing.
            version.setText("");
        }
    }
}
