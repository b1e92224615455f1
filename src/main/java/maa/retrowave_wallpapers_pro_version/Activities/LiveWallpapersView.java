/*
 * Shows one animated GIF wallpaper full screen, lets the user mark it as a favorite, and downloads
 * it to apply as a live wallpaper. onCreate reads the url and name extras and loads a blurred
 * thumbnail first. The full GIF is requested only after that thumbnail succeeds or fails, so the
 * button bars appear once the GIF is ready and the retry button appears if it fails. Favorites are
 * a list of WallpaperItem under the "favLive" key of PreferenceListStore, and the clicked field
 * mirrors whether the current url is in that list. Setting the wallpaper runs saveImage, which
 * writes the GIF to a cache folder and passes its file Uri to SetAsWallpaperTask.
 */
package maa.retrowave_wallpapers_pro_version.Activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import jp.wasabeef.glide.transformations.BlurTransformation;

import app.wallpaper.picker.PreferenceListStore;
import app.wallpaper.picker.SetAsWallpaperTask;
import com.bumptech.glide.request.target.CustomTarget;

import app.wallpaper.model.WallpaperItem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import maa.retrowave_wallpapers_pro_version.R;

public class LiveWallpapersView extends AppCompatActivity {
    /**
     * Reference to the activity kept for the inner AsyncTask, which uses it to post progress to
     * the UI thread and as the context for SetAsWallpaperTask.
     */
    public final AppCompatActivity that = this;
    public static final int SET_LIVE_WALL_REQUEST = 553;
    public ProgressBar progressBar;
    public String url;
    public String name;
    public ImageView thumb, back, setas, retry, fav;
    public TextView progress;
    public TextView artist;
    public LinearLayout layout_buttons_bottom;
    public RelativeLayout layout_buttons_top;
    public PreferenceListStore tinydb;
    /**
     * True while the current url is stored as a favorite; onCreate sets it from alreadyExist and
     * each fav tap flips it.
     */
    public boolean clicked;
    public ImageView img;

    /**
     * Appends an entry under the "favLive" key. The store argument is overwritten with a
     * fresh store, so the caller's instance is never used. Nothing here checks for duplicates; the
     * clicked flag in onCreate is what keeps a second add from happening.
     */
    public void WriteInShared(String name, String url, PreferenceListStore store) {
        store = new PreferenceListStore(getApplicationContext());
        // The saved list is copied and the new item appended at the end, so earlier favorites keep
        // their order, e.g. [a, b] becomes [a, b, new].
        ArrayList<WallpaperItem> old = store.loadList("favLive", WallpaperItem.class);
        ArrayList<WallpaperItem> put = new ArrayList<>();
        for (WallpaperItem item : old) {
            put.add(item);
        }
        WallpaperItem model = new WallpaperItem();
        model.url = url;
        model.name = name;
        put.add(model);
        store.saveList("favLive", put);
        Toast.makeText(getApplicationContext(),"Added to Favorite",Toast.LENGTH_SHORT).show();
    }

    /**
     * Scans the whole saved list and returns true if any entry's url matches, ignoring case.
     * Entries with a null url are skipped, and an empty list gives false.
     */
    public boolean alreadyExist(String url, PreferenceListStore store) {
        boolean available = false;
        ArrayList<WallpaperItem> favorites = store.loadList("favLive", WallpaperItem.class);
        for (int i = 0; i < favorites.size(); i++) {
            if (favorites.get(i).url != null)
                if (favorites.get(i).url.equalsIgnoreCase(url)) {
                    available = true;
                }
        }
        return available;
    }

    /**
     * Deletes entries whose url matches ignoring case and saves the list after each removal. The
     * toast is shown whether or not anything matched.
     */
    public void removeFromArrayList(String url, PreferenceListStore store) {
        ArrayList<WallpaperItem> favorites = store.loadList("favLive", WallpaperItem.class);
        for (int i = 0; i < favorites.size(); i++) {
            if (favorites.get(i).url != null)
                if (favorites.get(i).url.equalsIgnoreCase(url)) {
                    favorites.remove(i);
                    saveFav(favorites, store);
                }
        }
        Toast.makeText(getApplicationContext(),"Removed from  Favorite",Toast.LENGTH_SHORT).show();
    }

    @SuppressLint("CheckResult")
    private void getBitmapOnFullScreen() {

        // Used by the retry button; it reloads the GIF into the same views used on the first load.
        LoadNetworkImage(img, progressBar, url, retry);

    }

    /**
     * Thumbnail options: cached at every level, high priority, center-cropped and blurred with
     * radius 30, so a soft preview fills the screen while the full GIF loads.
     */
    private RequestOptions getResquestOptionThumbnails() {
        return new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH).centerCrop().transform(new BlurTransformation(30));
    }

    @SuppressLint("CheckResult")
    public void LoadNetworkImage(ImageView imageView, ProgressBar progressBar, String img_url, ImageView retrybtn) {
        // Loads the activity's url as a GIF into imageView. On failure the spinner hides and the
        // retry button shows. On success both hide and the top and bottom button bars become
        // visible, the only place in this class where they are shown. Returning false lets Glide
        // still deliver the result or error to the view.
        Glide.with(getApplicationContext())
                .asGif()
                .load(url)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .listener(new RequestListener<GifDrawable>() {

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        retrybtn.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model,
                                                   Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        retrybtn.setVisibility(View.GONE);
                        layout_buttons_top.setVisibility(View.VISIBLE);
                        layout_buttons_bottom.setVisibility(View.VISIBLE);
                        return false;
                    }
                })
                .into(imageView);

    }


    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so views inflated by this activity pass through its
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    /**
     * The full image is requested once the thumbnail is ready, or once it failed, so a failed full
     * load then shows the retry button.
     */
    public void loadThumbnails(String thumb_url) {

        // The target ignores onLoadCleared, so a cleared request leaves thumb's last bitmap in
        // place.
        Glide.with(getApplicationContext())
                .asBitmap()
                .load(thumb_url)
                .apply(getResquestOptionThumbnails())
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        thumb.setImageBitmap(resource);
                        LoadNetworkImage(img, progressBar, url, retry);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        LoadNetworkImage(img, progressBar, url, retry);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });


    }

    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_live_wallpapers_view);
        // Both extras are read as Serializable and cast to String. url is needed by every load,
        // the favorite check and the download below.
        url = (String) getIntent().getSerializableExtra("url");
        name = (String) getIntent().getSerializableExtra("name");

        thumb = findViewById(R.id.thumb);
        img = findViewById(R.id.imageSelectTo);
        back = findViewById(R.id.back);
        retry = findViewById(R.id.retry);
        progressBar = findViewById(R.id.progressbar);
        layout_buttons_bottom = findViewById(R.id.bottom);
        layout_buttons_top = findViewById(R.id.top);
        // finish runs on the first touch event of any kind, and returning false leaves the event
        // unconsumed.
        back.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                finish();

                return false;
            }
        });

        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries only while the full image view holds no drawable, so a tap after a
                // successful load does nothing.
                if (img.getDrawable() == null) {
                    getBitmapOnFullScreen();
                    retry.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        artist = findViewById(R.id.theme_name);
        progress = findViewById(R.id.progress);
        progress.setVisibility(View.GONE);
        // A non-empty name is shown as "BY name", and an empty one as "Unknown".
        if (!name.isEmpty()) {
            artist.setText("BY " + name);
        } else {
            artist.setText("Unknown");
        }

        // Retry stays hidden until a GIF load fails.
        retry.setVisibility(View.GONE);

        // Starts the thumbnail-then-GIF chain; the favorite state below is set up while those
        // loads run.
        loadThumbnails(url);



        tinydb = new PreferenceListStore(getApplicationContext());

        fav = findViewById(R.id.fav);
        // The icon and the clicked flag start from the stored list, so reopening a favorite shows
        // it already marked.
        if (alreadyExist(url,tinydb)){

            fav.setImageDrawable(getResources().getDrawable(R.drawable.love));
            clicked = true;
        }else{
            fav.setImageDrawable(getResources().getDrawable(R.drawable.add));
            clicked = false;
        }

        // Each tap toggles: it adds through WriteInShared or removes through removeFromArrayList,
        // then flips clicked and the icon to match.
        fav.setOnClickListener(v -> {

            if (!clicked){
                WriteInShared(name,url, tinydb);
                clicked = true;
                fav.setImageDrawable(getResources().getDrawable(R.drawable.love));
            }else{
                removeFromArrayList(url, tinydb);
                clicked = false;
                fav.setImageDrawable(getResources().getDrawable(R.drawable.add));
            }


        });

        setas = findViewById(R.id.set);
        // Each tap starts a new download with a time-based file name, so repeated taps write
        // separate files.
        setas.setOnClickListener(view -> new saveImage().execute(url));

    }

    // Downloads the GIF into the app's cache folder, then hands it to the live wallpaper task.
    @SuppressLint("StaticFieldLeak")
    public class saveImage extends AsyncTask<String, Void, String> {

        /**
         * Content length reported by the server, or -1 when it is unknown. total counts the bytes
         * read so far, and both are read by the UI-thread progress update.
         */
        public int lenghtOfFile;
        public long total = 0;

        @Override
        public String doInBackground(String... strings) {

            String root;
            String uri;
            // The name carries the current time in milliseconds, e.g. a time of 1234 gives
            // LiveWallpaper1234.gif.
            String fileName = "LiveWallpaper" + System.currentTimeMillis() + ".gif";
            // The target folder is the app's cache path under external storage. If it is missing
            // and can't be created, the task returns null and onPostExecute shows the failure
            // toast.
            File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + getPackageName() + "/cache/");
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }

            File myFile = new File(dir, fileName);

            root = myFile.getAbsolutePath();
            uri = root;

            try {
                URL url = new URL(strings[0]);
                // This first connection only reads the content length; the bytes themselves come
                // from the stream opened by url.openStream below.
                URLConnection conection = url.openConnection();
                conection.connect();
                // getting file length
                lenghtOfFile = conection.getContentLength();

                // input stream to read file
                try (InputStream input = new BufferedInputStream(url.openStream());

                // Output stream to write file
                OutputStream output = new FileOutputStream(myFile)) {

                    // Copies in 1 KB chunks and posts a progress update to the UI thread after
                    // each chunk is read, before writing it.
                    byte data[] = new byte[1024];

                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        that.runOnUiThread(new Runnable() {
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void run() {
                                // Percent is computed in long before the cast, e.g. 51200 of 102400
                                // bytes gives 50%. Multiplying first keeps the precision that integer
                                // division would drop.
                                // No percent is shown when the server sends no length (-1).
                                if (lenghtOfFile > 0)
                                    progress.setText((int) ((total * 100) / lenghtOfFile) + "%");
                            }
                        });
                        // writing data to file
                        output.write(data, 0, count);
                    }
                    // flushing output
                    output.flush();
                    // closing streams
                    output.close();
                    input.close();
                    // Only a stream that was read to its end returns the path.
                    return uri;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reached after an exception: the file there may be missing or partial, so no path.
            return null;
        }


        @Override
        @SuppressLint("CheckResult")
        public void onPreExecute() {
            super.onPreExecute();
            // Shows the percent text before the download starts; onPostExecute hides it again.
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            // Hands the downloaded file, as a file Uri, to the task that applies the live
            // wallpaper; a failed download (null) is told and applies nothing.
            if (result != null) {
                new SetAsWallpaperTask(that).execute(Uri.fromFile(new File(result)));
            } else {
                Toast.makeText(getApplicationContext(), "Download failed, please try again", Toast.LENGTH_SHORT).show();
            }
            progress.setVisibility(View.GONE);
        }
    }






    /**
     * Replaces the whole "favLive" list with the given one.
     */
    public void saveFav(ArrayList<WallpaperItem> favorites, PreferenceListStore store) {
        store.saveList("favLive", favorites);
    }

}
