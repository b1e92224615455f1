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

import c.b.k.k_2;

import f.a.a.a.g_2;

import maa.retrowave_wallpapers_pro_version.R;

/**
 * Screen listing saved favorites, with three tabs that swap a fragment into R.id.frame. The
 * wallpapers tab is shown first.
 */
public class Favorite extends k_2 {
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

        // The touch listener finishes on the first touch event of any kind, so a press on back
        // closes the screen without waiting for a full click.
        back.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return false;
            }
        });


        // The initial fragment is added here. Each tab click below adds another fragment into the
        // same container rather than replacing the one already there.
        Fragment fragment= new WallpapersFragment();
        // A fresh transaction is built for every switch, because a transaction can only be
        // committed once.
        c.m.a.r fragmentTransaction1= new c.m.a.a((c.m.a.k_2) getSupportFragmentManager());
        fragmentTransaction1.a(R.id.frame,fragment,fragment.y).a();
        // The selected tab is drawn in R.color.clicked and the others in colorAccent. Every
        // listener resets all three buttons so that exactly one stays highlighted.
        walls.setTextColor(getResources().getColor(R.color.clicked));
        walls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment= new WallpapersFragment();
                c.m.a.r fragmentTransaction1= new c.m.a.a((c.m.a.k_2) getSupportFragmentManager());
                fragmentTransaction1.a(R.id.frame,fragment,fragment.y).a();
                walls.setTextColor(getResources().getColor(R.color.clicked));
                gifs.setTextColor(getResources().getColor(R.color.colorAccent));
                live.setTextColor(getResources().getColor(R.color.colorAccent));

            }
        });
        gifs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment= new GifsFragment();
                c.m.a.r fragmentTransaction1= new c.m.a.a((c.m.a.k_2) getSupportFragmentManager());
                fragmentTransaction1.a(R.id.frame,fragment,fragment.y).a();
                walls.setTextColor(getResources().getColor(R.color.colorAccent));
                gifs.setTextColor(getResources().getColor(R.color.clicked));
                live.setTextColor(getResources().getColor(R.color.colorAccent));

            }
        });
        live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment= new LiveWallpapersFragment();
                c.m.a.r fragmentTransaction1= new c.m.a.a((c.m.a.k_2) getSupportFragmentManager());
                fragmentTransaction1.a(R.id.frame,fragment,fragment.y).a();
                walls.setTextColor(getResources().getColor(R.color.colorAccent));
                gifs.setTextColor(getResources().getColor(R.color.colorAccent));
                live.setTextColor(getResources().getColor(R.color.clicked));

            }
        });
    }
    /**
     * The base context is wrapped before the activity uses it, so resources resolve through the
     * wrapper.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(g_2.a(newBase));
    }
}
