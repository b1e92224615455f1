/*
 * Shows one GIF whose address arrives in the "url" extra, loading it with Glide and showing the
 * top and bottom button bars once it is ready. The favorite button toggles that url in a GifItem
 * list stored under "favgif" through PreferenceListStore, and clicked tracks whether the url is
 * currently listed. The share, set and save buttons each fetch the GIF again as bytes through
 * Glide. They hand the bytes to an inner AsyncTask that writes a file on a background thread and
 * then shares it, opens Settings with its path, or reports the save. myDialog is created by the
 * save and set tasks and dismissed by them or by onPause.
 */
package maa.retrowave_wallpapers_pro_version.Activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.wallpaper.model.GifItem;
import app.wallpaper.picker.PreferenceListStore;
import com.bumptech.glide.request.target.CustomTarget;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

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

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import maa.retrowave_wallpapers_pro_version.R;
import maa.retrowave_wallpapers_pro_version.Services.Settings;

public class GIFView extends AppCompatActivity {
    public ImageView share,fav,back,thumb,save,img;
    /**
     * Store read by the favorite check and passed to the favorite methods; WriteInShared builds
     * its own store instead of using it.
     */
    public PreferenceListStore tinydb;
     public LinearLayout layout_buttons_bottom;
     public RelativeLayout layout_buttons_top;
     public ProgressBar progressBar;
     public ImageView setas;
     public String url, Artist;
     /**
      * True while url is in the favorites list. onCreate sets it from alreadyExist and every fav
      * click flips it, so it decides whether the next click adds or removes.
      */
     public boolean clicked;
     /**
      * Replaced in onPreExecute by each saveImage or saveImageForUri run; onPause dismisses
      * whichever one was created last.
      */
     public Dialog myDialog;
    /**
     * Appends a new GifItem carrying only url to a copy of the stored "favgif" list and writes the
     * whole list back. It does not check for an existing entry; the fav listener calls it only
     * while clicked is false.
     */
    public void WriteInShared(String url, PreferenceListStore store) {

        PreferenceListStore db = new PreferenceListStore(getApplicationContext());
        ArrayList<GifItem> list = db.loadGifList("favgif", GifItem.class);
        ArrayList<GifItem> arrayList = new ArrayList<>();
        for (GifItem item : list) {
            arrayList.add(item);
        }
        GifItem model = new GifItem();
        model.url = url;
        arrayList.add(model);
        db.saveGifList("favgif", arrayList);
        Toast.makeText(getApplicationContext(), "Added to Favorite", Toast.LENGTH_SHORT).show();
    }
    public boolean alreadyExist(String url, PreferenceListStore store) {
        ArrayList<GifItem> list = store.loadGifList("favgif", GifItem.class);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).url != null && list.get(i).url.equalsIgnoreCase(url)) {
                return true;
            }
        }
        return false;

    }
    /**
     * Removes an entry whose url matches ignoring case and saves the list through saveFav after
     * every removal. The toast is shown whether or not anything matched.
     */
    public void removeFromArrayList(String url, PreferenceListStore store) {
        ArrayList<GifItem> list = store.loadGifList("favgif", GifItem.class);

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).url != null && list.get(i).url.equalsIgnoreCase(url)) {
                list.remove(i);
                saveFav(list, store);
            }

        }
        Toast.makeText(getApplicationContext(), "Removed from  Favorite", Toast.LENGTH_SHORT).show();
    }
    /**
     * Asks the media scanner to index the file at path so the gallery lists it; only the
     * pre-Android 10 branch of saveImage calls this.
     */
    private void galleryAddPic(String path) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(path);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);

    }

    private void galleryAddPicShare(File file) {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/gif");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        startActivity(Intent.createChooser(share, "Share GIF"));
    }
    /**
     * Saves the GIF bytes as a new gallery file and reports whether that worked. The result is a
     * content uri string on Android 10 and later, an absolute path before that, or null on
     * failure.
     */
    @SuppressLint("StaticFieldLeak")
    public class saveImage extends AsyncTask<byte[],Void,String> {

        @SuppressLint("CheckResult")
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            myDialog=new Dialog(GIFView.this);
        }

        @Override
        public String doInBackground(byte[]... bytes) {
            // Only the first array passed to execute is written.
            byte[] gifBytes =bytes[0];
            // A millisecond timestamp keeps names distinct between saves; for example "retro" +
            // 1234 + ".gif" gives retro1234.gif.
            String fileName = "retro" + System.currentTimeMillis() + ".gif";
            String fullPath = null;
            File sd;
            // Android 10 and later write through MediaStore, older versions into the public Pictures folder
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {


                ContentResolver resolver = getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
                // The entry is placed in the retrowave_wallpapers folder of the shared Pictures
                // collection.
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/retrowave_wallpapers");
                // IS_PENDING=1 hides the entry from other apps while bytes are written. It is
                // cleared below once they are (fullPath set); a failed write drops the entry.
                contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);
                // insert returns null if the entry cannot be created; nothing is written then, and
                // fullPath stays null.
                Uri uri = resolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), contentValues);
                if (uri != null) {
                    try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "w", null)) {
                        if (pfd != null) {
                            FileOutputStream fos = new FileOutputStream(pfd.getFileDescriptor());
                            fos.write(gifBytes);
                            fos.flush();
                            fos.close();
                            fullPath = uri.toString();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Clearing first makes the update below change only IS_PENDING, not the name, type
                // or folder again.
                contentValues.clear();
                contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
                // On this branch fullPath is the entry's uri, or null when it was not written.
                if (fullPath != null) {
                    resolver.update(uri, contentValues, null, null);
                } else if (uri != null) {
                    resolver.delete(uri, null, null);
                }


            } else {
                // A failed mkdirs or write skips the media scan, and null is returned.
                sd = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/retrowave_wallpapers");


                boolean success = true;
                if (!sd.exists()) {
                    // mkdirs returns false if the folder could not be created, and the write is
                    // then skipped.
                    success = sd.mkdirs();
                }
                if (success) {
                    File dest = new File(sd, fileName);
                    fullPath = dest.getAbsolutePath();
                    try (BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(dest))) {
                        bufferedOutputStream.write(gifBytes);
                        bufferedOutputStream.flush();
                        bufferedOutputStream.close();
                        // The media scan runs only after the bytes are flushed, so the gallery
                        // indexes a complete file.
                        galleryAddPic(fullPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The partial file is removed and null is returned, so onPostExecute
                        // reports the failure.
                        dest.delete();
                        fullPath = null;
                    }
                }
            }
            return fullPath;
        }

        @Override
        public void onPostExecute(String path) {
            super.onPostExecute(path);
            // Runs on the main thread after doInBackground and picks the message from whether a
            // path came back.
            Toast.makeText(getApplicationContext(), path != null ? "GIF SAVED" : "GIF NOT SAVED", Toast.LENGTH_SHORT).show();
            myDialog.dismiss();
        }
    }
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    @SuppressLint({"CheckResult", "ClickableViewAccessibility"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gifview);
        // A missing "url" extra leaves url null. The image load and the favorite check
        // then run with null.
        url = (String) getIntent().getSerializableExtra("url");
        Artist = (String) getIntent().getSerializableExtra("name");
        thumb = findViewById(R.id.thumb);
        img = findViewById(R.id.imageSelectTo);
        back = findViewById(R.id.back);
        progressBar = findViewById(R.id.progress);
        layout_buttons_bottom = findViewById(R.id.bottom);
        layout_buttons_top = findViewById(R.id.top);

        back.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return false;
            }
        });

        tinydb = new PreferenceListStore(getApplicationContext());
        fav = findViewById(R.id.fav);
        // Caching all data on disk lets the later byte downloads of the same url for share, set
        // and save read from Glide's cache rather than the network; dontTransform leaves the
        // frames untransformed.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL).
                priority(Priority.HIGH).dontTransform();
        Glide.with(getApplicationContext()).asGif().load(url).apply(requestOptions)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        Toast.makeText(GIFView.this,"You Have A Slow Internet Connection, Please Try Again",Toast.LENGTH_LONG).show();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The button bars and spinner change only on success; on failure they keep
                        // the state the layout gave them, and a toast is shown.
                        layout_buttons_top.setVisibility(View.VISIBLE);
                        layout_buttons_bottom.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                }).into((ImageView) findViewById(R.id.imageSelectTo));
        // clicked starts false, so flipping it here sets it to true when the url is already a
        // favorite.
        if(alreadyExist(url,tinydb)) {
            fav.setImageDrawable(getResources().getDrawable(R.drawable.love));
            clicked =!clicked;
        }
        else {
            fav.setImageDrawable(getResources().getDrawable(R.drawable.add));
        }
        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click adds or removes according to clicked, then flips it and swaps the
                // icon to match.
                if (!clicked) {
                    WriteInShared(url,tinydb);
                    clicked=!clicked;
                    fav.setImageDrawable(getResources().getDrawable(R.drawable.love));
                } else {
                    removeFromArrayList(url,tinydb);
                    clicked=!clicked;
                    fav.setImageDrawable(getResources().getDrawable(R.drawable.add));
                }
            }
        });
        share=findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onClick(View view) {
                RequestOptions requestOptions = new RequestOptions();
                // as(byte[].class) requests the GIF as a byte array, which the tasks write to disk
                // as is.
                requestOptions.decode(GifDrawable.class).diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(getApplicationContext()).as(byte[].class).load(url).apply(requestOptions).into(new CustomTarget<byte[]>() {

                    @Override
                    public void onResourceReady(byte[] resource, Transition<? super byte[]> transition) {
                        // On Android 8 and later the bytes go to a fixed file under Pictures that
                        // is shared by file uri; older versions write to the external cache and
                        // share through FileProvider.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            new saveImageToShare().execute(resource);
                        } else {
                            new sharewallpaper().execute(resource);
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });
            }
        });
        setas = findViewById(R.id.set);
        setas.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onClick(View v) {
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.decode(GifDrawable.class).diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(getApplicationContext()).as(byte[].class).load(url).apply(requestOptions).into(new CustomTarget<byte[]>() {


                    public void onResourceReady(byte[] resource, Transition<? super byte[]> transition) {
                        // Writes the bytes to the GIF_Retro folder and, if that worked, opens
                        // Settings with the file's path.
                        new saveImageForUri().execute(resource);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });


            }
        });

        save = findViewById(R.id.save);

        save.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onClick(View v) {
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.decode(GifDrawable.class).diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(getApplicationContext()).as(byte[].class).load(url).apply(requestOptions).into(new CustomTarget<byte[]>() {
                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }

                    @Override
                    public void onResourceReady(byte[] resource, Transition<? super byte[]> transition) {
                        // saveImage stores a new timestamped copy and reports the outcome.
                        new saveImage().execute(resource);

                    }
                });
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    public class saveImageToShare extends AsyncTask<byte[],Void,String> {

        @SuppressLint("CheckResult")
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(byte[]... bytes) {
            byte[] gifBytes =bytes[0];
            // Because the name is fixed, each share overwrites the previously shared file.
            String fileName = "retroshare.gif";
            String fullPath = null;
            File sd;
            // Builds the Pictures/retrowave_wallpapers path from the storage root rather than from
            // the public-directory call used by saveImage.
            sd = new File(Environment.getExternalStorageDirectory() + "/"+Environment.DIRECTORY_PICTURES+"/retrowave_wallpapers");
            boolean success = true;
            if (!sd.exists()) {
                success = sd.mkdirs();
            }
            if (success) {
                File dest = new File(sd, fileName);
                fullPath = dest.getAbsolutePath();
                try (BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(dest))) {
                    bufferedOutputStream.write(gifBytes);
                    bufferedOutputStream.flush();
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Starts the share chooser with a file uri for dest once the folder exists.
                galleryAddPicShare(dest);
            }
            return fullPath;
        }

        @Override
        public void onPostExecute(String path) {
            super.onPostExecute(path);
            // Shown after every run, whatever path is returned.
            Toast.makeText(getApplicationContext(), "done!", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // myDialog stays null until a save or set task has run, hence the check.
        if (myDialog!=null)myDialog.dismiss();
    }

    /**
     * Overwrites the whole stored "favgif" list with favorites.
     */
    public void saveFav(ArrayList<GifItem> favorites, PreferenceListStore store) {
        store.saveGifList("favgif", favorites);
    }

    @SuppressLint("StaticFieldLeak")
    public class saveImageForUri extends AsyncTask<byte[],Void,String> {

        @SuppressLint("CheckResult")
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            myDialog=new Dialog(GIFView.this);
        }

        @Override
        public String doInBackground(byte[]... bytes) {
            byte[] gifBytes =bytes[0];
            // Uses the same timestamped naming as saveImage, but in a GIF_Retro folder and without
            // a media scan.
            String fileName = "retro" + System.currentTimeMillis() + ".gif";
            String fullPath = null;
            File sd = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/GIF_Retro/");
            boolean success = true;
            if (!sd.exists()) {
                success = sd.mkdirs();
            }
            if (success) {
                File dest = new File(sd, fileName);
                fullPath = dest.getAbsolutePath();
                try (BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(dest))) {
                    bufferedOutputStream.write(gifBytes);
                    bufferedOutputStream.flush();
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A null result tells onPostExecute to skip storing the path and opening
                    // Settings.
                    fullPath = null;
                }
                myDialog.dismiss();
            }
            return fullPath;
        }

        @Override
        public void onPostExecute(String path) {
            super.onPostExecute(path);
            myDialog.dismiss();
            // No GIF was written (no folder, or the write failed): nothing to store or open.
            if (path == null) {
                Toast.makeText(getApplicationContext(), "GIF NOT SAVED", Toast.LENGTH_SHORT).show();
                return;
            }
            SharedPreferences.Editor myEdit = getApplicationContext().getSharedPreferences("prefs", MODE_PRIVATE).edit();
            myEdit.putString("path","file://"+path);
            myEdit.apply();
            Intent i =new Intent(GIFView.this,Settings.class);
            startActivity(i);
        }
    }
    @SuppressLint("StaticFieldLeak")
    public class sharewallpaper extends AsyncTask<byte[],Void,String>{
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(byte[]... bytes) {
            byte[] gifBytes =bytes[0];
            // getExternalCacheDir may return null when storage is unavailable; the file is then
            // resolved against a null parent. A failed write shares nothing and returns null.
            File root = getApplicationContext().getExternalCacheDir();
            // Because the name is fixed, each share overwrites the previous cached copy.
            File file = new File(root, "toshare.gif");
            try {
                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
                bufferedOutputStream.write(gifBytes);
                bufferedOutputStream.flush();
                bufferedOutputStream.close();

            } catch (IOException e) {
                // If the write fails, no intent is sent, and null makes onPostExecute show the
                // failure message.
                return null;
            }
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("image/*");

            // A file uri is refused on API 24 and later; the FileProvider's content uri is read
            // by the receiving app under the grant.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", file));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // If the chooser cannot be started, the exception is ignored and the file path is
            // still returned.
            try {
                startActivity(Intent.createChooser(intent, "Share photo"));
            }catch (Exception e){

            }

        return file.getPath();}

        @Override
        public void onPostExecute(String path) {
            super.onPostExecute(path);
            // The message is chosen by whether doInBackground returned a path or null.
            Toast.makeText(getApplicationContext(),path != null ? "Go To share it " : "Could not share the GIF",Toast.LENGTH_SHORT).show();
        }
    }
}
