/*
 * Hosts the app's main screen: a toolbar with a custom menu icon, a navigation drawer whose
 * choices either swap a fragment into the frame container or start another activity, and a play
 * button for a streamed radio. onCreate shows the recent fragment and plays a short intro sound.
 * When the intro ends, it asks RadioManager to start the stream, and EventBus string events then
 * switch the button between loader, play and pause states while the activity is between onStart
 * and onStop. The drawer's GIF item opens a chooser of image pickers, and onActivityResult stores
 * a picked GIF's Uri in the "prefs" preferences under "path" before opening Settings. Storage
 * permission is requested on each create until granted, and granting it clears the "firstRun" flag
 * that otherwise starts SplashScreen on launch.
 */
package maa.retrowave_wallpapers_pro_version;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;

import com.cbr.gradienttextview.GradientTextView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.navigation.NavigationView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import app.wallpaper.list.OnlineGifsFragment;
import app.wallpaper.list.OnlineLiveWallpapersFragment;
import app.wallpaper.list.RadioFragment;
import app.wallpaper.list.RecentFragment;
import app.listeners.DialogDismissListener;
import app.listeners.RateAppClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import maa.retrowave_wallpapers_pro_version.Activities.About;
import maa.retrowave_wallpapers_pro_version.Activities.Favorite;
import maa.retrowave_wallpapers_pro_version.Activities.PhotoEditor;
import maa.retrowave_wallpapers_pro_version.Activities.RetrowaveTextGenerator;
import maa.retrowave_wallpapers_pro_version.Activities.SplashScreen;
import maa.retrowave_wallpapers_pro_version.RadioTools.RadioManager;
import maa.retrowave_wallpapers_pro_version.RadioTools.RadioService;
import maa.retrowave_wallpapers_pro_version.Services.KillNotificationService;
import maa.retrowave_wallpapers_pro_version.Services.Settings;
import maa.retrowave_wallpapers_pro_version.Utils.AutoChanger.WallpaperAutoChanger;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * The rating bottom sheet, built only inside the delayed post in onCreate; it stays null until
     * then, which is why onPause checks it before dismissing.
     */
    public Dialog dialog;
    /**
     * Header text that each fragment choice in the drawer overwrites; the activity title itself is
     * blanked in onCreate, so only this view shows a heading.
     */
    public GradientTextView title;
    /**
     * Radio play/pause button, hidden while the intro plays or a stream loads; onEvent swaps its
     * icon.
     */
    public ImageView playTrigger;
    /**
     * Shown in place of playTrigger; every place in this class that changes one of the two also
     * changes the other.
     */
    public ProgressBar progressBar;
    /**
     * May stay null when MediaPlayer.create fails; onCreate and onDestroy both check for that.
     */
    public MediaPlayer introPlayer;

    /**
     * Used by the toolbar click listener; onNavigationItemSelected and onBackPressed look the same
     * view up again by id instead of using this field.
     */
    public DrawerLayout drawerLayout;
    /**
     * Created in onCreate, bound in each onResume and unbound in onDestroy.
     */
    public RadioManager radioManager;
    /** Holds the rating sheet's delayed post, removed in onDestroy. */
    public Handler handler;

    /**
     * Dispatches on the menu id. Recent, live, GIF and radio items replace the fragment in
     * R.id.frame with a fade and set the header text. Favorite, auto changer, about, text
     * generator and editor start activities, and the GIF picker item opens an external picker. An
     * id matching none of these changes nothing but still closes the drawer, and returning true
     * marks the item as selected.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        Fragment fragment;
        Intent intent;

        if (id == R.id.nav_recent) {


            title.setText("RECENT");
            fragment = new RecentFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);

            // A freshly created fragment has no tag yet, so getTag() yields null here and the
            // replaced fragment cannot later be found by tag.
            ft.replace(R.id.frame, fragment, fragment.getTag());
            // commit is asynchronous, so the swap happens on a later main-thread pass, not before
            // this method returns.
            ft.commit();

        } else if (id == R.id.nav_LWP) {

            title.setText("LIVE WALLS");
            fragment = new OnlineLiveWallpapersFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);

            ft.replace(R.id.frame, fragment, fragment.getTag());
            ft.commit();

        } else if (id == R.id.nav_gif) {
            title.setText("GIFs");
            fragment = new OnlineGifsFragment ();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);

            ft.replace(R.id.frame, fragment, fragment.getTag());
            ft.commit();

        } else if (id == R.id.nav_fav) {
            intent = new Intent(MainActivity.this, Favorite.class);
            startActivity(intent);

        }  else if (id == R.id.nav_cdromantic) {

            title.setText("RADIOWAVE");
            fragment = new RadioFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);

            ft.replace(R.id.frame, fragment, fragment.getTag());
            ft.commit();


        }else if (id == R.id.nav_auto) {
            intent = new Intent(MainActivity.this, WallpaperAutoChanger.class);
            startActivity(intent);

        } else if (id == R.id.Fragment_about) {
            startActivity(new Intent(MainActivity.this, About.class));

        } else if(id==R.id.gifselector){

            // Without write permission no picker opens; the permission is requested instead, and
            // the user must choose the item again after granting it.
            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                final String authority = getPackageName() + ".fileproviderpicker";

                Context context = getApplicationContext();
                Intent galleryIntent;
                // A folder under the app's own external pictures directory; if mkdirs fails,
                // mediaFile stays null and the Uri step below is skipped.
                File folder = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "retrowave_wallpapers");
                boolean success = true;
                if (!folder.exists()) {
                    success = folder.mkdirs();
                }
                File mediaFile = null;
                if (success) {
                    mediaFile = new File(folder, "IMG.GIF");
                }
                // the resulting Uri is not used further
                if (mediaFile != null) {
                    // Above API 23, a FileProvider content Uri is built, because plain file Uris
                    // may not be shared across apps from API 24 on.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        FileProvider.getUriForFile(getApplicationContext(), authority, mediaFile);
                    } else {
                        Uri.fromFile(mediaFile);
                    }
                }

                List<Intent> pickerIntents = new ArrayList<Intent>();
                // Images are picked from external storage's content Uri, and every activity that
                // can handle this pick is queried so each gets its own intent.
                Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                PackageManager packageManager = context.getPackageManager();
                final List<ResolveInfo> pickers = packageManager.queryIntentActivities(pickIntent, 0);
                for (ResolveInfo res : pickers) {
                    final String packageName = res.activityInfo.packageName;
                    // The copy keeps the action and data of pickIntent but limits it to one
                    // package.
                    final Intent pickerIntent = new Intent(pickIntent);
                    pickerIntent.setPackage(packageName);
                    pickerIntents.add(pickerIntent);
                }
                // With no matching picker, galleryIntent stays null and nothing is started.
                if (pickerIntents.size() > 0) {
                    // the last picker opens the chooser, the others are offered as initial intents
                    Intent chooser = Intent.createChooser(pickerIntents.remove(pickerIntents.size() - 1), "select image");
                    // With three pickers A, B and C, remove takes C as the chooser's target and
                    // the array holds A and B, so all three appear in the list.
                    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, pickerIntents.toArray(new
                            Parcelable[pickerIntents.size()]));
                    galleryIntent = chooser;
                } else {
                    galleryIntent = null;
                }


                if (galleryIntent != null) {
                    // Request code 4 is what onActivityResult matches to treat the result as a GIF
                    // pick.
                    startActivityForResult(galleryIntent, 4);
                }


            } else {
                requestPermission();
            }

        } else if (id == R.id.nav_retrowave_text) {
            intent = new Intent(MainActivity.this, RetrowaveTextGenerator.class);
            startActivity(intent);
        } else if (id == R.id.nav_editor) {


            intent = new Intent(MainActivity.this, PhotoEditor.class);
            startActivity(intent);
        }

      // The drawer closes after every menu choice, including choices that start another activity.
      DrawerLayout drawer = findViewById(R.id.drawer_layout);

        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * Finds the picked item's extension one of two ways. For a content Uri, the resolver's MIME
     * type is mapped to an extension. For anything else, it is read from the path. Only "gif" in
     * any letter case stores the Uri and opens Settings.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick (RESULT_OK) is examined. A cancelled pick falls to the
        // branch below and shows the same "Please select GIF file" message, so backing out of the
        // picker is reported like a wrong file type.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {

                case 4:
                    // With RESULT_OK but a null Uri, nothing happens and no message is shown.
                    Uri img_uri = data.getData();

                    if (img_uri != null) {

                        Context context = getApplicationContext();

                        String extension = null;
                        if (img_uri.getScheme() != null && img_uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
                            MimeTypeMap mime = MimeTypeMap.getSingleton();
                            // For example, a MIME type of "image/gif" maps to "gif" and passes,
                            // while "image/png" maps to "png" and produces the toast.
                            extension = mime.getExtensionFromMimeType(context.getContentResolver().getType(img_uri));
                        } else {
                            // The path is rebuilt as a file Uri string, so the extension is taken
                            // from its final segment.
                            extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(img_uri.getPath())).toString());
                        }

                        if ("gif".equalsIgnoreCase(extension)) {
                            SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            // The Uri is kept as text in the same "prefs" file that holds
                            // firstRun, and is written before Settings starts.
                            editor.putString("path", img_uri.toString());
                            editor.apply();

                            Intent intent = new Intent(MainActivity.this, Settings.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getApplicationContext(), "Please select GIF file", Toast.LENGTH_SHORT).show();
                        }


                    }
                    break;
            }

        } else if (resultCode == RESULT_CANCELED) {

            Toast.makeText(getApplicationContext(), "Please select GIF file", Toast.LENGTH_SHORT).show();
        }
        // Calling the superclass after handling lets requests started by fragments still reach
        // those fragments.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar to the drawer, and syncState matches its indicator to the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        title = findViewById(R.id.title);

        setTitle("");

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // A null tint keeps the drawer icons in their own colors instead of the theme tint.
        navigationView.setItemIconTintList(null);

        // With the default indicator disabled, the toolbar shows menuIcon, and taps on it go to
        // the navigation listener below rather than to the toggle.
        toggle.setDrawerIndicatorEnabled(false);

        Drawable menuIcon = ResourcesCompat.getDrawable(this.getResources(), R.drawable.menuicon, this.getTheme());
        toggle.setHomeAsUpIndicator(menuIcon);

        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isDrawerVisible is true even while the drawer is only partly open, so a tap
                // during a slide closes it.
                boolean drawerVisible = drawerLayout.isDrawerVisible(GravityCompat.START);

                if (drawerVisible) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    drawerLayout.openDrawer(GravityCompat.START);
                }

            }
        });

        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission();
        }

        // Recent is the starting screen and, unlike the drawer choices, is shown without a fade;
        // on re-creation it replaces whatever fragment was restored.
        title.setText("RECENT");
        Fragment fragment = new RecentFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frame, fragment, fragment.getTag());
        ft.commit();


        // firstRun defaults to true, and in this class only a granted permission writes false, so
        // SplashScreen starts on every launch until then.
        boolean firstRun = getSharedPreferences("prefs", MODE_PRIVATE).getBoolean("firstRun", true);
        if (firstRun) {
            startActivity(new Intent(getApplicationContext(), SplashScreen.class));

        }

        boolean firstRunDialog = getSharedPreferences("prefsDialog", MODE_PRIVATE).getBoolean("firstRunDialog", true);
        if (firstRunDialog) {
            // The rating sheet is built 70000 ms (70 s) after onCreate and only while
            // "firstRunDialog" reads true; onDestroy removes the post if the activity goes away
            // first.
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // A theme id of 0 lets the dialog use the default bottom sheet theme.
                    dialog = new BottomSheetDialog(MainActivity.this, 0);
                    dialog.setContentView(R.layout.rateus);
                    dialog.setCancelable(true);
                    Button notNow = dialog.findViewById(R.id.notnow);
                    Button rate = dialog.findViewById(R.id.rate);
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Gobold Bold Italic.ttf");
                    notNow.setOnClickListener(new DialogDismissListener(MainActivity.this));
                    ((TextView) dialog.findViewById(R.id.ratetxt)).setTypeface(typeface);
                    rate.setTypeface(typeface);
                    notNow.setTypeface(typeface);
                    rate.setVisibility(View.VISIBLE);
                    rate.setOnClickListener(new RateAppClickListener(MainActivity.this));
                    // Skips showing a window for an activity that is already finishing by the time
                    // the delay ends.
                    if (!isFinishing()) {
                        dialog.show();
                    }
                }
            }, 70000);
        }

        playTrigger = findViewById(R.id.playTrigger);

        progressBar = findViewById(R.id.progressBar);

        // Until the intro completes, the loader is shown and the button is hidden.
        progressBar.setVisibility(View.VISIBLE);
        playTrigger.setVisibility(View.GONE);

        // MediaPlayer.create returns null when the resource cannot be prepared; start() is then
        // skipped.
        introPlayer = MediaPlayer.create(getApplicationContext(),R.raw.introretro);
        if (introPlayer != null)
            introPlayer.start();



        radioManager = new RadioManager(this);
        // Runs beside the radio so that removing the task clears the radio's notification.
        startService(new Intent(this, KillNotificationService.class));

        // When the player is null, no listener is set, so the button stays hidden until an
        // EventBus status shows it.
        if (!isFinishing() && introPlayer!=null)
        introPlayer.setOnCompletionListener(mediaPlayer -> {
            progressBar.setVisibility(View.GONE);
            playTrigger.setVisibility(View.VISIBLE);
            // Once the intro ends, the loader gives way to the button and the stream is requested.
            radioManager.playOrPause("http://air.radiorecord.ru:805/synth_aac",false);


        });

        new RadioService();


        // Taps pass the same stream address as the automatic start; whether that plays or pauses
        // is left to RadioManager.
        playTrigger.setOnClickListener(view ->
                radioManager.playOrPause("http://air.radiorecord.ru:805/synth_aac",false)

        );

    }



    /**
     * Wrapping the base context routes every view inflated by this activity through ViewPump's
     * interceptors.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Back first closes an open drawer, and only leaves the activity when the drawer is already
     * closed.
     */
    @Override
    public void onBackPressed() {

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The radio is unbound and then paused if still playing.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        if (radioManager != null) {
            radioManager.unbind();
        }

        if (radioManager != null && radioManager.isPlaying()) {
            radioManager.pause();
        }

        // The intro player and the rating sheet's pending post go with the activity.
        if (introPlayer != null) {
            introPlayer.release();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }

    /**
     * Drives the radio button from status strings: LOADING shows the loader, ERROR and PLAYING
     * show the button. The icon is pause only for PLAYING and play for every other string, LOADING
     * and ERROR included. An unknown string changes only the icon, to play.
     */
    @Subscribe
    public void onEvent(String status) {
        // An ERROR status shows a toast and brings the play button back, so the user can try again.
        switch (status) {
            case "PlaybackStatus_LOADING":

                progressBar.setVisibility(View.VISIBLE);
                playTrigger.setVisibility(View.GONE);

                break;
            case "PlaybackStatus_ERROR":

                Toast.makeText(this, "No Stream", Toast.LENGTH_SHORT).show();
                playTrigger.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
        }
        if (status.equals("PlaybackStatus_PLAYING")) {

            playTrigger.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

        }

        playTrigger.setImageResource(status.equals("PlaybackStatus_PLAYING") ? R.drawable.pause : R.drawable.play);

    }


    /**
     * The sheet is dismissed whenever the activity pauses, and is not shown again because the
     * delayed post has already run.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }

    /**
     * Request code 1 matches requestPermission; only the first result is checked because only one
     * permission is requested.
     */
    @Override
    @SuppressLint("CheckResult")
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("firstRun", false);
                    editor.apply();

                } else {
                    // A denial is only logged; the next onCreate asks again.
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (radioManager != null) {
            radioManager.bind();
        }
    }

    /**
     * Registration in onStart and removal in onStop mean status events update the views only while
     * the activity is visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
       EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * When the system says a rationale should be shown, only a toast appears and no request is
     * made; otherwise the permission dialog opens with request code 1.
     */
    public final void requestPermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(MainActivity.this, "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(MainActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }



}
