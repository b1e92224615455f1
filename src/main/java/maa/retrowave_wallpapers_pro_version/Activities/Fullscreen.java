/*
 * Shows one wallpaper full screen and lets the user favorite, share, save or set it. onCreate
 * reads the image URL and source name from the intent, loads a blurred thumbnail and then the full
 * image through Glide, and wires each button. Share, save and both set-as choices fetch the full
 * bitmap again through Glide into a CustomTarget and hand it to an AsyncTask. That task's
 * onPreExecute replaces the shared dialog with a loading sheet, its doInBackground writes a PNG,
 * and its onPostExecute reports the outcome. Favorites are a list stored under the key fav in
 * PreferenceListStore; it is checked at start and toggled by the fav button.
 */
package maa.retrowave_wallpapers_pro_version.Activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.wallpaper.model.WallpaperItem;
import app.wallpaper.picker.PhotoItem;
import app.wallpaper.picker.PreferenceListStore;
import com.bumptech.glide.request.target.CustomTarget;
import app.wallpaper.picker.glide.ImageRequestListener;
import app.wallpaper.picker.glide.ImageViewHolder;
import app.wallpaper.picker.glide.ProgressListener;

import androidx.appcompat.app.AppCompatActivity;

import com.cbr.gradienttextview.GradientTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import maa.retrowave_wallpapers_pro_version.R;
import maa.retrowave_wallpapers_pro_version.Utils.GlideUtils.ProgressAppGlideModule;
import maa.retrowave_wallpapers_pro_version.Utils.Parallax.LiveWallpaperService;

/**
 * Expects the launching intent to carry String extras url and name. name must be non-null, because
 * onCreate calls isEmpty on it without a null check.
 */
public class Fullscreen extends AppCompatActivity {

    /**
     * Full-size image address from the intent. It is the key for favorites and the source for
     * display, share, save and set-as downloads.
     */
    public String url;
    /**
     * The single bottom sheet shared by the whole activity. showDialogProgress dismisses and
     * replaces it, the tasks dismiss it when they finish, and onDestroy dismisses whatever is
     * left.
     */
    public Dialog dialog;
    public boolean isLoaded = false;
    /**
     * True while a tap on the image has hidden the top and bottom button bars; the next tap shows
     * them again and resets it.
     */
    public boolean isImgClicked = false;
    /**
     * Mirrors whether url is in the favorites list, and so which fav icon is shown; the fav button
     * flips it on each tap.
     */
    public boolean clicked;
    public ImageView img;
    public ProgressBar progressBar;
    public ImageView retry;
    public ImageView save, setas, share, back, thumb, fav;
    public Cursor mCursor;
    /**
     * Store holding the favorites list under the key fav, read at start and passed to the favorite
     * helpers.
     */
    public PreferenceListStore tinydb;
    public RelativeLayout layout_buttons_top;
    public LinearLayout layout_buttons_bottom;
    /**
     * Request code given to startActivityForResult when the live wallpaper picker is opened for
     * the parallax choice.
     */
    public static final int SET_LIVE_WALL_REQUEST = 553;

    /**
     * Typefaces for the loading sheet texts, loaded by setupFonts before showDialogProgress uses
     * them.
     */
    public Typeface newtownFont, streamsterFont;

    public GradientTextView artist;
    /**
     * Source name from the intent. It is shown as SOURCE : name, or Unknown when empty, and saved
     * as the name of a new favorite.
     */
    public String Artist;

    /**
     * Returns at most one photo: the first whose display name equals imageFileName, ignoring case,
     * or an empty list. With names a.png and retroparallax5.png and imageFileName
     * retroparallax5.png, the list holds only the second. getFileName may query the content
     * resolver for each photo checked before the match.
     */
    private ArrayList<PhotoItem> getArraysPhotos(ArrayList<PhotoItem> photos) {
        ArrayList<PhotoItem> list = new ArrayList<>();
        for (int i = 0; i < photos.size(); i++) {
            if (getFileName(photos.get(i).uri).equalsIgnoreCase(imageFileName)) {
                list.add(photos.get(i));
                break;
            }
        }
        return list;
    }

    /**
     * Loads imageUrl at full size into picture_file_preview. The progress bar, both button bars,
     * the thumbnail view and the retry view are bundled in an ImageViewHolder, which the progress
     * and request listener classes receive.
     */
    @SuppressLint("CheckResult")
    public void LoadNetworkImage(ImageView picture_file_preview, ProgressBar loadingprogress, String imageUrl, ImageView retry) {

        // fitCenter shows the whole image inside the view; DiskCacheStrategy.ALL lets later bitmap
        // requests for the same url reuse the cached data.
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .priority(Priority.HIGH);

        ImageViewHolder holder = new ImageViewHolder(picture_file_preview, loadingprogress, layout_buttons_top, layout_buttons_bottom, thumb, retry);

        Context applicationContext = getApplicationContext();
        // requestOptions is always non-null here, so only a null imageUrl skips the request.
        if (imageUrl != null && requestOptions != null) {

            if (holder.progressBar != null) {
                holder.progressBar.setVisibility((View.VISIBLE));
            }
            ProgressListener listener = new ProgressListener(holder);
            // Registers the progress listener under imageUrl in the Glide module's static
            // listeners, which is where the progress reporting for this url is looked up.
            ProgressAppGlideModule.Listeners.listeners.put(imageUrl, listener);

            Glide.with(applicationContext).asBitmap()
                            .load(imageUrl)
                            .apply(requestOptions
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                            .listener(new ImageRequestListener(holder, imageUrl, applicationContext)).into(holder.imageView);


        }
        // Runs right after the request is queued, not when it finishes. The bars appear and the
        // thumbnail hides here only if holder.loaded is already true at that moment.
        if (holder.loaded) {
            holder.topButtons.setVisibility(View.VISIBLE);
            holder.bottomButtons.setVisibility(View.VISIBLE);
            holder.thumbView.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the current fav list, copies it, appends a WallpaperItem with url and name, and writes
     * the whole list back. It does not check for duplicates; the fav button calls it only while
     * clicked is false.
     */
    public void WriteInShared(String name, String url, PreferenceListStore tinydb) {

        PreferenceListStore db = new PreferenceListStore(getApplicationContext());


        ArrayList<WallpaperItem> list = db.loadList("fav", WallpaperItem.class);
        ArrayList<WallpaperItem> arrayList = new ArrayList<>();

        for (WallpaperItem item : list) {
            arrayList.add(item);
        }

        WallpaperItem model = new WallpaperItem();
        model.url = url;
        model.name = name;
        arrayList.add(model);
        db.saveList("fav", arrayList);
        Toast.makeText(getApplicationContext(), "Added to Favorite", Toast.LENGTH_SHORT).show();

    }

    /**
     * Case-insensitive match on url across the fav list. Items with a null url are skipped, and an
     * empty list gives false.
     */
    public boolean alreadyExist(String url, PreferenceListStore tinydb) {
        ArrayList<WallpaperItem> list = tinydb.loadList("fav", WallpaperItem.class);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).url != null) {
                if (list.get(i).url.equalsIgnoreCase(url)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Removes every item whose url matches ignoring case, and saves the list after each removal,
     * so the last save holds all removals. The toast is shown even when nothing matched.
     */
    public void removeFromArrayList(String url, PreferenceListStore tinydb) {
        ArrayList<WallpaperItem> list = tinydb.loadList("fav", WallpaperItem.class);
        Iterator<WallpaperItem> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().url.equalsIgnoreCase(url)) {
                iterator.remove();
                saveFav(list, tinydb);
            }
        }
        Toast.makeText(getApplicationContext(), "Removed from  Favorite", Toast.LENGTH_SHORT).show();
    }

    /**
     * Overwrites the whole fav list with listModel.
     */
    public void saveFav(ArrayList<WallpaperItem> listModel, PreferenceListStore tinydb) {
        tinydb.saveList("fav", listModel);
    }

    /**
     * isFile true builds the cancelable choice sheet whose normal and parallax buttons start a
     * set-as task. isFile false builds the non-cancelable loading sheet that each task shows in
     * onPreExecute.
     */
    @SuppressLint("CheckResult")
    public void showDialogProgress(Boolean isFile, String title) {
        // The choice sheet is closed when a task's loading sheet replaces it.
        if (dialog != null) dialog.dismiss();
        dialog = new BottomSheetDialog(this, 0);
        dialog.setContentView(R.layout.progress_bottomsheetdialog);
        LinearLayout loadingView = dialog.findViewById(R.id.loadingView);
        LinearLayout button = dialog.findViewById(R.id.allbuttons);
        TextView loadingText = dialog.findViewById(R.id.loading);
        TextView plaseWaitText = dialog.findViewById(R.id.plasewait);
        ImageView normal = dialog.findViewById(R.id.normal);
        ImageView parallax = dialog.findViewById(R.id.parallax);

        loadingText.setText(title);
        // Fonts are loaded before the else branch applies them.
        setupFonts();
        if (isFile) {
            dialog.setCancelable(true);
            button.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);

            // Normal choice: fetch the full bitmap without transformation, then hand it to the
            // ACTION_ATTACH_DATA set-as task.
            normal.setOnClickListener(v -> {
                BaseRequestOptions<RequestOptions> options = new RequestOptions();
                options.diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH).dontTransform();
                Glide.with(getApplicationContext()).asBitmap()
                        .load(url)
                        .apply(options)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }

                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                new saveImageforsetaswallpaper().execute(bitmap);
                            }
                        });

            });

            // Parallax choice: same fetch, but the bitmap goes to the task that saves it and opens
            // the live wallpaper picker.
            parallax.setOnClickListener(v -> {


                BaseRequestOptions<RequestOptions> options = new RequestOptions();
                options.diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH).dontTransform();
                Glide.with(getApplicationContext()).asBitmap()
                        .load(url)
                        .apply(options)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }

                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                new saveImageParallax().execute(bitmap);
                            }
                        });

            });

        } else {
            // Not cancelable, so the sheet stays until the running task dismisses it.
            dialog.setCancelable(false);
            loadingView.setVisibility(View.VISIBLE);
            loadingText.setTypeface(newtownFont);
            plaseWaitText.setTypeface(streamsterFont);

            setAnimationTextView(loadingText, plaseWaitText);
            // INVISIBLE hides the buttons but keeps their space in the layout, unlike GONE.
            button.setVisibility(View.INVISIBLE);
        }

        // Skips showing the sheet when the activity is already closing.
        if (!isFinishing()) {
            dialog.show();

        }


    }

    /**
     * Each text gets its own Animation instance loaded from the same fade resource, so both fade
     * independently.
     */
    public void setAnimationTextView(TextView loadingText, TextView plaseWaitText) {
        loadingText.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animationfade));
        plaseWaitText.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animationfade));
    }


    /**
     * For a content uri, the name is the DISPLAY_NAME column of the first row. Otherwise, or when
     * that gives nothing, it is the text after the last slash of the path, for example
     * /storage/Pictures/a.png gives a.png, and a path with no slash is returned whole.
     */
    public String getFileName(Uri uri) {
        String result = null;
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    /**
     * Returns the DATA column of the first row for contentUri. managedQuery leaves the cursor to
     * the activity's lifecycle, so it is not closed here.
     */
    public String getRealPathFromURI(Uri contentUri) { //contentUri= uri of image
        String path = null;
        String[] proj = {MediaStore.MediaColumns.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        cursor.moveToFirst();
        path = cursor.getString(column_index);

        return path;
    }

    /**
     * Blurred preview address derived from url in onCreate; it stays null when url has none of the
     * handled extensions.
     */
    public String thumbnail_URL;
    /**
     * Set by saveImageParallax in doInBackground and read back in its onPostExecute through
     * getArraysPhotos to find the saved row by name.
     */
    public String imageFileName;


    /**
     * Saves the bitmap as a PNG under Pictures/retrowave_wallpapers. It returns the media store
     * uri string on Q and later, the absolute file path before Q, and null when nothing was
     * written.
     */
    @SuppressLint("StaticFieldLeak")
    public class saveImage extends AsyncTask<Bitmap, Void, String> {


        @Override
        @SuppressLint("CheckResult")
        public void onPreExecute() {
            super.onPreExecute();
            showDialogProgress(false, "SAVING WALLPAPER");

        }

        @Override
        public String doInBackground(Bitmap... params) {
            Bitmap bmp = params[0];
            String file_path = null;
            // A millisecond timestamp in the name makes saves made at different milliseconds get
            // different names.
            String fileName = "retro" + System.currentTimeMillis() + ".png";

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                ContentResolver resolver = getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/retrowave_wallpapers");
                // IS_PENDING=1 hides the row from other apps while the PNG is written. It is reset
                // to 0 below once the PNG is written (file_path set); a failed write drops the row.
                contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);

                // insert can return null. Then nothing is opened or written, file_path stays null,
                // and neither update nor delete runs below.
                Uri fileUri = resolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), contentValues);
                try {
                    if (fileUri != null) {
                        ParcelFileDescriptor pfd;
                        {

                            pfd = resolver.openFileDescriptor(fileUri, "w", null);

                            {
                                if (pfd != null) {
                                    try {
                                        // On any failure the descriptor is closed and the original
                                        // throwable rethrown, with a close failure attached as
                                        // suppressed; an IOException is then caught below and
                                        // leaves file_path null.
                                        FileOutputStream fos = new FileOutputStream(pfd.getFileDescriptor());
                                        bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                        fos.flush();
                                        fos.close();
                                        file_path = fileUri.toString();
                                    } catch (Throwable t) {
                                        try {
                                            pfd.close();
                                        } catch (Throwable t2) {
                                            t.addSuppressed(t2);
                                        }
                                        throw t;
                                    }
                                    pfd.close();
                                }

                            }
                        }

                    }


                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Cleared so the update changes only IS_PENDING and leaves the name, type and
                // folder as inserted.
                contentValues.clear();
                contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);

                if (file_path != null) {
                    resolver.update(fileUri, contentValues, null, null);
                } else if (fileUri != null) {
                    resolver.delete(fileUri, null, null);
                }

            } else {
                // These for devices running on android < Q


                File storePathFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/retrowave_wallpapers");

                // Before Q the public Pictures folder is written directly, so the folder must
                // exist before the file is created.
                if (!storePathFolder.exists()) {
                    storePathFolder.mkdirs();
                }

                FileOutputStream out = null;
                // When mkdirs fails, out stays null and compress is called with a null stream; the
                // catch below absorbs that, and no path is returned.
                if (storePathFolder.exists()) {
                    File file = new File(storePathFolder, fileName);
                    // The path is set before writing and reset to null in the catch below if the
                    // write throws.
                    file_path = file.getAbsolutePath();
                    try {
                        out = new FileOutputStream(file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    // PNG is lossless, so the quality value 100 has no effect on the output.
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                    if (out != null) {
                        out.flush();
                        out.close();
                    }
                    // The scan broadcast is sent once the bitmap is written, so the scanner sees
                    // the whole file.
                    galleryAddPic(file_path);
                } catch (Exception e) {
                    e.printStackTrace();
                    file_path = null;
                }


            }
            dialog.dismiss();
            return file_path;

        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result means no entry or file was written.
            Toast.makeText(getApplicationContext(), result != null ? "PICTURE SAVED" : "PICTURE NOT SAVED", Toast.LENGTH_SHORT).show();
            dialog.dismiss();


        }
    }

    /**
     * Writes the bitmap to toshare.png in the external cache directory, replacing the previous
     * share file, and opens a share chooser for it through the FileProvider.
     */
    @SuppressLint("StaticFieldLeak")
    public class sharewallpaper extends AsyncTask<Bitmap, Void, String> {


        @Override
        @SuppressLint("CheckResult")
        public void onPreExecute() {
            super.onPreExecute();
            showDialogProgress(false, "SHARING WALLPAPER");

        }

        @Override
        public String doInBackground(Bitmap... params) {
            Bitmap bmp = params[0];
            File imagePath = new File(getApplicationContext().getExternalCacheDir(), "toshare.png");
            try {
                FileOutputStream out = new FileOutputStream(imagePath);
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();

            } catch (IOException e) {
                // Nothing whole to share: no chooser, and onPostExecute tells it.
                e.printStackTrace();
                return null;
            }
            // The cache file is offered through the FileProvider, which every release lets other
            // apps read; the gallery is left as it is.
            Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", imagePath);

            // Both branches build the same ACTION_SEND intent; they differ only in the order of
            // the calls.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                intent.setType("image/*");
                // The read grant lets the chosen app open the FileProvider uri, which it could not
                // read otherwise.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    // A failure to start the chooser is swallowed, and the path is still returned.
                    startActivity(Intent.createChooser(intent, "Share photo"));
                } catch (Exception e) {
                }
            } else {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, contentUri);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(Intent.createChooser(share, "Share photo"));
                } catch (Exception e) {
                }
            }
            // A non-null path tells onPostExecute that the file was written.
            return imagePath.getPath();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            Toast.makeText(getApplicationContext(), result != null ? "Go to share it !" : "Could not share the picture", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }


    /**
     * Saves like saveImage, but under the prefix retroparallax. It then stores the image path in
     * preferences and opens the system live wallpaper picker for LiveWallpaperService.
     */
    @SuppressLint("StaticFieldLeak")
    public class saveImageParallax extends AsyncTask<Bitmap, Void, String> {

        @Override
        @SuppressLint("CheckResult")
        public void onPreExecute() {
            super.onPreExecute();
            showDialogProgress(false, "SETTING WALLPAPER");

        }

        @Override
        public String doInBackground(Bitmap... params) {
            Bitmap bmp = params[0];
            String file_path = null;
            // Stored in the field, not a local, because onPostExecute needs the name to find the
            // row again on Q and later.
            imageFileName = "retroparallax" + System.currentTimeMillis() + ".png";

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                ContentResolver resolver = getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, imageFileName);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/retrowave_wallpapers");
                // Same pending-then-visible handling as saveImage: the row is hidden until the PNG
                // is complete.
                contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);

                Uri fileUri = resolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), contentValues);
                try {
                    if (fileUri != null) {
                        ParcelFileDescriptor pfd;
                        {

                            pfd = resolver.openFileDescriptor(fileUri, "w", null);

                            {
                                if (pfd != null) {
                                    try {
                                        FileOutputStream fos = new FileOutputStream(pfd.getFileDescriptor());
                                        bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                        fos.flush();
                                        fos.close();
                                        file_path = fileUri.toString();
                                    } catch (Throwable t) {
                                        try {
                                            pfd.close();
                                        } catch (Throwable t2) {
                                            t.addSuppressed(t2);
                                        }
                                        throw t;
                                    }
                                    pfd.close();
                                }

                            }
                        }

                    }


                } catch (IOException e) {
                    e.printStackTrace();
                }

                contentValues.clear();
                contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);

                // The row is shown once the PNG is written (file_path set); a failed write drops it.
                if (file_path != null) {
                    resolver.update(fileUri, contentValues, null, null);
                } else if (fileUri != null) {
                    resolver.delete(fileUri, null, null);
                }

            } else {
                // These for devices running on android < Q


                File storePathFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/retrowave_wallpapers");

                if (!storePathFolder.exists()) {
                    storePathFolder.mkdirs();
                }

                FileOutputStream out = null;
                if (storePathFolder.exists()) {
                    File file = new File(storePathFolder, imageFileName);
                    file_path = file.getAbsolutePath();
                    try {
                        out = new FileOutputStream(file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                    if (out != null) {
                        out.flush();
                        out.close();
                    }
                    galleryAddPic(file_path);
                } catch (Exception e) {
                    e.printStackTrace();
                    file_path = null;
                }


            }
            dialog.dismiss();
            return file_path;

        }

        @Override
        public void onPostExecute(String image_path) {
            super.onPostExecute(image_path);
            // Nothing was written (no folder, no entry or a failed write): nothing to store or set.
            if (image_path == null) {
                Toast.makeText(getApplicationContext(), "WALLPAPER NOT SAVED", Toast.LENGTH_SHORT).show();
                return;
            }
            // The path is written to the private preferences file pref_key under img_path.
            SharedPreferences pref = getSharedPreferences("pref_key", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Look up the saved image in the media store to resolve its file path
                ArrayList<PhotoItem> photos = new ArrayList<>();
                // Collects a content uri for every image in the external media store, one per row,
                // built from its _ID; the work grows with the number of images on the device.
                if (mCursor == null) {
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
                    if (cursor != null) {
                        for (int i = 0; i < cursor.getCount(); i++) {
                            cursor.moveToPosition(i);
                            long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                            PhotoItem photo = new PhotoItem();
                            photo.uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                            photos.add(photo);
                        }
                        cursor.close();
                    }
                }
                // On Q and later the path comes from the media store instead of the value
                // doInBackground returned, which is the entry's uri there. getArraysPhotos keeps only
                // the row whose display name equals imageFileName, so get(0) throws if the row is
                // not yet visible.
                image_path = getRealPathFromURI(getArraysPhotos(photos).get(0).uri);
            }
            // Before Q this is the absolute path doInBackground returned; on Q and later it is the
            // DATA column looked up above.
            editor.putString("img_path", image_path);
            editor.apply();
            WallpaperManager wm = WallpaperManager.getInstance(getApplicationContext());
            WallpaperInfo info = wm.getWallpaperInfo();
            Intent intent;
            // When the active live wallpaper belongs to this app, clear() resets the wallpaper to
            // the system default before the picker opens; otherwise the picker opens directly.
            // Both branches send the same intent.
            if (info != null && info.getPackageName().equals(getApplicationContext().getPackageName())) {
                WallpaperManager wallpaper = WallpaperManager.getInstance(getApplicationContext());
                try {
                    wallpaper.clear();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // ACTION_CHANGE_LIVE_WALLPAPER with EXTRA_LIVE_WALLPAPER_COMPONENT opens the
                // system preview for this app's LiveWallpaperService.
                intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(getApplicationContext(), LiveWallpaperService.class));
                try {
                    startActivityForResult(intent, SET_LIVE_WALL_REQUEST);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(),
                            "Sorry your device does not support Live Wallpaper", Toast.LENGTH_SHORT).show();
                }
            } else {
                intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(getApplicationContext(), LiveWallpaperService.class));
                try {
                    startActivityForResult(intent, SET_LIVE_WALL_REQUEST);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(),
                            "Sorry your device does not support Live Wallpaper", Toast.LENGTH_SHORT).show();
                }
            }
            dialog.dismiss();
        }
    }

    /**
     * Writes the bitmap to tmp.png in the app-specific external Pictures/retrowave_wallpapers
     * folder, replacing the previous one. It then offers the file through an ACTION_ATTACH_DATA
     * chooser titled Set As : so another app can set it.
     */
    @SuppressLint("StaticFieldLeak")
    public class saveImageforsetaswallpaper extends AsyncTask<Bitmap, Void, String> {


        @Override
        @SuppressLint("CheckResult")
        public void onPreExecute() {
            super.onPreExecute();
            showDialogProgress(false, "SETTING WALLPAPER");

        }

        @Override
        public String doInBackground(Bitmap... params) {
            Bitmap bmp = params[0];
            // getExternalFilesDir is the app's own external folder, so this path is not shared
            // with the public Pictures folder used by the save tasks.
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "retrowave_wallpapers");
            if (!file.exists()) {
                file.mkdirs();
            }
            String file_path = null;
            File imgFile = null;

            if (file.exists()) {
                imgFile = new File(file, "tmp.png");
                file_path = imgFile.getAbsolutePath();
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(imgFile);

                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                    // Reached only after compress and close did not throw, so the path passed is
                    // non-null.
                    galleryAddPic(file_path);
                } catch (Exception e) {
                    e.printStackTrace();
                    file_path = null;
                }

                dialog.dismiss();
            }
            // file_path is null if the directory could not be created or the PNG not written:
            // nothing to offer, and onPostExecute tells it.
            if (file_path == null) {
                dialog.dismiss();
                return null;
            }

            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

            // Text after the last dot: tmp.png gives png, which MimeTypeMap maps to image/png.
            String extension = file_path.substring(file_path.lastIndexOf('.') + 1);
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

            Uri uri;

            // From API 24 a file uri passed to another app throws FileUriExposedException, so a
            // FileProvider content uri is used; older releases accept the file uri.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {


                // The authority, package name plus .fileprovider, must match a provider declared
                // for this app, or getUriForFile throws.
                uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", imgFile);


            } else {
                uri = Uri.fromFile(imgFile);
            }
            intent.setDataAndType(uri, type);
            intent.putExtra("mimeType", type);
            // The read and write grants apply to the content uri, letting the chosen app open
            // tmp.png.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivity(Intent.createChooser(intent, "Set As :"));


            return file_path;

        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // Only failure is reported; on success the chooser already shows the outcome.
            if (result == null) {
                Toast.makeText(getApplicationContext(), "WALLPAPER NOT SAVED", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Asks the media scanner to index the file at imagePath, given as a file uri. The callers
     * shown pass a path only after the write did not throw.
     */
    private void galleryAddPic(String imagePath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(imagePath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context sends this activity's view inflation through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "CheckResult"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fullscreen);
        url = (String) getIntent().getSerializableExtra("url");
        Artist = (String) getIntent().getSerializableExtra("name");
        // The thumbnail URL inserts "l" before the extension, e.g. a.jpg becomes al.jpg. For other
        // extensions thumbnail_URL stays null, and the full image loads without a thumbnail.
        if (StringUtils.contains(this.url, ".jpg")) {
            // The replace applies to every occurrence of the extension text, not only the last
            // one.
            this.thumbnail_URL = StringUtils.replace(this.url, ".jpg", "l.jpg");
        } else if (StringUtils.contains(this.url, ".png")) {
            this.thumbnail_URL = StringUtils.replace(this.url, ".png", "l.png");
        } else if (StringUtils.contains(this.url, ".gif")) {
            this.thumbnail_URL = StringUtils.replace(this.url, ".gif", "l.gif");
        }
        thumb = findViewById(R.id.thumb);
        img = findViewById(R.id.imageSelectTo);
        back = findViewById(R.id.back);
        retry = findViewById(R.id.retry);
        progressBar = findViewById(R.id.progress);
        layout_buttons_bottom = findViewById(R.id.bottom);
        layout_buttons_top = findViewById(R.id.top);
        // Finishes on the first touch event, the press itself, without waiting for a click;
        // returning false leaves the event to the view's other handlers.
        back.setOnTouchListener((v, event) -> {
            finish();
            return false;
        });
        artist = findViewById(R.id.theme_name);
        if (!Artist.isEmpty()) {
            artist.setText("SOURCE : " + Artist);
        } else {
            artist.setText("Unknown");
        }
        retry.setVisibility(View.GONE);


        retry.setVisibility(View.GONE);
        // Reloads only while the image view is still empty, so a tap after a successful load does
        // nothing.
        retry.setOnClickListener(v -> {
            if (img.getDrawable() == null) {
               getBitmapOnFullScreen();
                retry.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        });


        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until an image is shown, so the bars cannot be hidden over an empty
                // view.
                if (img.getDrawable() != null) {
                    if (!isImgClicked) {
                        layout_buttons_top.setVisibility(View.GONE);
                        layout_buttons_bottom.setVisibility(View.GONE);
                        isImgClicked = true;
                    } else {
                        layout_buttons_top.setVisibility(View.VISIBLE);
                        layout_buttons_bottom.setVisibility(View.VISIBLE);
                        isImgClicked = false;
                    }
                }

            }
        });


        tinydb = new PreferenceListStore(getApplicationContext());
        fav = findViewById(R.id.fav);
        // Sets the icon and clicked from the stored favorites, so a wallpaper favorited earlier
        // opens with the love icon.
        if (alreadyExist(url, tinydb)) {
            fav.setImageDrawable(getResources().getDrawable(R.drawable.love));
            clicked = true;
        } else {
            fav.setImageDrawable(getResources().getDrawable(R.drawable.add));
            clicked = false;
        }


        fav.setOnClickListener(v -> {
            // Each tap updates the stored list first and then switches the icon and flag to match.
            if (clicked) {

                removeFromArrayList(url, tinydb);
                clicked = false;
                fav.setImageDrawable(getResources().getDrawable(R.drawable.add));

            } else {
                WriteInShared(Artist, url, tinydb);
                clicked = true;
                fav.setImageDrawable(getResources().getDrawable(R.drawable.love));
            }

        });

        share = findViewById(R.id.share);
        share.setOnClickListener(v -> {

            // dontTransform fetches the bitmap at its source size without fitCenter; with
            // DiskCacheStrategy.ALL Glide can reuse the data cached by the display request.
            BaseRequestOptions<RequestOptions> options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH).dontTransform();
            Glide.with(getApplicationContext()).asBitmap()
                    .load(url)
                    .apply(options)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }

                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            new sharewallpaper().execute(bitmap);
                        }
                    });
        });


        setas = findViewById(R.id.set);
        // Opens only the choice sheet; the download starts when normal or parallax is tapped.
        setas.setOnClickListener(v -> {
            showDialogProgress(true, "SETTING WALLPAPER");
        });


        save = findViewById(R.id.save);
        save.setOnClickListener(v -> {
            BaseRequestOptions<RequestOptions> options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH).dontTransform();
            Glide.with(getApplicationContext()).asBitmap()
                    .load(url)
                    .apply(options)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }

                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            new saveImage().execute(bitmap);
                        }
                    });


        });

        // Starts the display chain: thumbnail first, then the full image from either outcome of
        // the thumbnail request.
        loadThumbnails(thumbnail_URL);

        retry.setVisibility(View.GONE);
        // setOnClickListener replaces the retry listener set earlier, and the new listener behaves
        // the same way.
        retry.setOnClickListener(v -> {
            if (img.getDrawable() == null) {
                getBitmapOnFullScreen();
                retry.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        });

    }


    /**
     * Called by the retry button to request the full image again with the same views.
     */
    @SuppressLint("CheckResult")
    private void getBitmapOnFullScreen() {
        LoadNetworkImage(img, progressBar, url, retry);

    }


    /**
     * The parameter hides the url field, so the callbacks name Fullscreen.this.url to load the
     * full image and not the thumbnail.
     */
    public void loadThumbnails(String url) {

        Glide.with(getApplicationContext()).asBitmap()
                .load(url)
                .apply(getResquestOptionThumbnails())
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        thumb.setImageBitmap(bitmap);
                        // The full image is requested once the thumbnail is ready, so the
                        // blurred preview shows first. If the thumbnail fails (or there is none),
                        // it is requested from onLoadFailed.
                        LoadNetworkImage(img, progressBar, Fullscreen.this.url, retry);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        LoadNetworkImage(img, progressBar, Fullscreen.this.url, retry);
                    }
                });
    }

    /**
     * Thumbnail options: cached like the full image, high priority, blurred with
     * BlurTransformation at radius 30.
     */
    private RequestOptions getResquestOptionThumbnails() {
        return new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH)
                .centerCrop()
                .transform(new BlurTransformation(30));
    }


    /**
     * Reads both typefaces from assets again on every call, that is, each time showDialogProgress
     * builds a sheet.
     */
    public void setupFonts() {
        newtownFont = Typeface.createFromAsset(getAssets(), "fonts/Newtown_Italic.ttf");
        streamsterFont = Typeface.createFromAsset(getAssets(), "fonts/Streamster.ttf");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }

    }
}
