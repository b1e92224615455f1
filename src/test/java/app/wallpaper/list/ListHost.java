package app.wallpaper.list;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

import maa.retrowave_wallpapers_pro_version.Host;

/** Test-only helpers: a plain activity hosting one list fragment, and waiting on the network. */
public class ListHost {

    public static AppCompatActivity host(Fragment fragment) throws Exception {
        Host.start();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /** Idles until the condition holds (at most 10 s). */
    public static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            Host.idle(200);
        }
        Host.idle(100);
    }

    public static Intent started(AppCompatActivity host) {
        return Shadows.shadowOf(host).getNextStartedActivity();
    }
}
