/*
 * Shows the start screen. A button marks the first run as done and closes the screen, and a terms
 * line opens the policy page in a browser. The "firstRun" flag in the "prefs" store is set to
 * false only by that button, so leaving the screen any other way keeps the flag unchanged.
 */
package maa.retrowave_wallpapers_pro_version.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import maa.retrowave_wallpapers_pro_version.R;

public class SplashScreen extends AppCompatActivity {

    public Button getstart;
    public TextView terms;
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);

        getstart = findViewById(R.id.getstart);
        getstart.setOnClickListener(v -> {

            // apply writes asynchronously, so finish doesn't wait for the disk.
            SharedPreferences.Editor editor = getSharedPreferences("prefs", MODE_PRIVATE).edit();
            editor.putBoolean("firstRun", false);
            editor.apply();

            finish();
        });

        terms = findViewById(R.id.terms);
        // The font is loaded from assets each time the screen is created. createFromAsset throws
        // if no file exists at that path.
        terms.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Gobold Bold Italic.ttf"));

        // API 24 and above use the fromHtml overload that takes flags; older versions use the
        // single-argument form.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            terms.setText(Html.fromHtml("Using Retrowave app" + "<br>" +
                    "You agree of <u>the terms and conditions agreement</u>", Html.FROM_HTML_MODE_LEGACY));
        } else {
            terms.setText(Html.fromHtml("Using Retrowave app" + "<br>" +
                    "You agree of <u>the terms and conditions agreement</u>"));

        }
        terms.setOnClickListener(v -> {

            // Opens the policy page with whatever app handles a VIEW intent for that address.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://app-policy.example/privacypolicy.html")));

        });

    }
}
