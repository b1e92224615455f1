/*
 * Hosts three favorites tabs on one screen. Each of the three buttons swaps a new wallpaper, GIF
 * or live-wallpaper fragment into the R.id.frame container, then recolors the buttons so only the
 * chosen one uses R.color.clicked. The wallpapers tab is shown when the activity is created, and
 * the back image closes the activity.
 */
package maa.retrowave_wallpapers_pro_version.Activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.wallpaper.list.GifsFragment;
import app.wallpaper.list.LiveWallpapersFragment;
import app.wallpaper.list.WallpapersFragment;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import maa.retrowave_wallpapers_pro_version.R;

public class Favorite extends AppCompatActivity {
   /**
    * Tab buttons shared by all three click listeners; on a switch, each listener resets the text
    * color of every tab.
    */
   public Button walls ,gifs,live;
   public ImageView back;
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        walls=findViewById(R.id.wallpapers);
        gifs=findViewById(R.id.gifs);
        live=findViewById(R.id.live);
        back=findViewById(R.id.back);

        // The listener acts on the first touch event it receives, usually the press, rather than
        // waiting for a full click; returning false leaves the event to other handlers.
        back.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return false;
            }
        });


        // The initial fragment is added here. Each tab click below replaces the one in the same
        // container.
        Fragment fragment= new WallpapersFragment();
        // getTag() of a fragment not yet added is null, so the fragment is committed without a
        // tag; replace removes whatever fragment the container held.
        androidx.fragment.app.FragmentTransaction fragmentTransaction= getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame,fragment,fragment.getTag()).commit();
        // Only walls is colored at start; gifs and live keep their layout color until a tab click
        // sets them.
        walls.setTextColor(getResources().getColor(R.color.clicked));
        walls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh fragment is built on each click, so clicking the tab already shown
                // reloads it.
                Fragment fragment= new WallpapersFragment();
                androidx.fragment.app.FragmentTransaction fragmentTransaction= getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame,fragment,fragment.getTag()).commit();
                walls.setTextColor(getResources().getColor(R.color.clicked));
                gifs.setTextColor(getResources().getColor(R.color.colorAccent));
                live.setTextColor(getResources().getColor(R.color.colorAccent));

            }
        });
        gifs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment= new GifsFragment();
                androidx.fragment.app.FragmentTransaction fragmentTransaction= getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame,fragment,fragment.getTag()).commit();
                walls.setTextColor(getResources().getColor(R.color.colorAccent));
                gifs.setTextColor(getResources().getColor(R.color.clicked));
                live.setTextColor(getResources().getColor(R.color.colorAccent));

            }
        });
        live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment= new LiveWallpapersFragment();
                androidx.fragment.app.FragmentTransaction fragmentTransaction= getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame,fragment,fragment.getTag()).commit();
                walls.setTextColor(getResources().getColor(R.color.colorAccent));
                gifs.setTextColor(getResources().getColor(R.color.colorAccent));
                live.setTextColor(getResources().getColor(R.color.clicked));

            }
        });
    }
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
