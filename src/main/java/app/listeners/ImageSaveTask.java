/*
 * Captures the view with id all_views as a bitmap and saves it as a PNG in the shared
 * Pictures/retrowave_wallpapers folder. On Android Q and later it inserts a pending MediaStore
 * entry, writes through a file descriptor, then clears the pending flag so other apps can see the
 * image. On older versions it writes a file directly and asks the media scanner to index it. The
 * bitmap and the viewer's bgUrl are also kept in ImageViewer's static sharedBitmap and sharedText.
 */
package app.listeners;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import maa.retrowave_wallpapers_pro_version.ImageViewer;
import maa.retrowave_wallpapers_pro_version.R;

//Save an image of the current view


public class ImageSaveTask implements Runnable {

    public final ImageViewer.SaveImageTask task;

    public ImageSaveTask(ImageViewer.SaveImageTask task) {
        this.task = task;
    }

    @Override
    public void run() {

        /*
            creating bitmap of current view
         */
        View v = task.viewer.findViewById(R.id.all_views);
        // The drawing cache is enabled first so getDrawingCache builds a bitmap of the current
        // view.
        v.setDrawingCacheEnabled(true);
        Bitmap bitmap = v.getDrawingCache();
        // These statics hold only the latest capture; each run overwrites them.
        ImageViewer.sharedBitmap = bitmap;
        ImageViewer.sharedText=task.viewer.bgUrl;
        /*
            creating file of bitmap
         */
        String timeStamp = "RETRO" + System.currentTimeMillis() + ".png";
        File emptyFile;
        FileOutputStream outStream=null;
        // From Q on, the image is stored through MediaStore under a relative path, so no absolute
        // file path is used or recorded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = task.viewer.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, timeStamp);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/retrowave_wallpapers");
            // While IS_PENDING is 1, other apps cannot see the entry, so a half-written image
            // stays hidden.
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);

            // insert may return null; the write and the publish step both check for null and skip.
            Uri imageUri = resolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), contentValues);

            try {
                // First, write the actual data for our screenshot
                if (imageUri != null) {
                    // try-with-resources closes the descriptor even if compress or flush throws.
                    try (ParcelFileDescriptor descriptor = resolver.openFileDescriptor(imageUri, "w", null)) {
                        if(descriptor!=null) {
                            FileOutputStream fos = new FileOutputStream(descriptor.getFileDescriptor());
                            // PNG is lossless, so the quality value of 100 has no effect on the
                            // output.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.flush();
                            fos.close();
                        }
                    }
                }
            } catch (IOException e){
                e.printStackTrace();
                // a failed write is deleted, not published as a broken image
                resolver.delete(imageUri, null, null);
                return;
            }

            /*
             * Now that we're finished, release the "pending" status, and allow other apps
             * to view the image.
             */
            contentValues.clear();
            // Setting IS_PENDING to 0 publishes the finished image to galleries and other apps.
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
            if(imageUri!=null){
                resolver.update(imageUri, contentValues, null, null);
            }

        }else {
            // Before Q, the file is written straight into the public Pictures directory, and its
            // path is kept in viewer.outputPath for the scan broadcast.
            emptyFile = new File("" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/retrowave_wallpapers");
            // The file is opened only if the folder already exists or mkdirs creates it; otherwise
            // outStream stays null.
            if (emptyFile.exists() || emptyFile.mkdirs()) {
                emptyFile = new File(emptyFile, timeStamp);
                task.viewer.outputPath = emptyFile.getAbsolutePath();
                try {
                    outStream = new FileOutputStream(emptyFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                // The broadcast is sent only when a stream was opened, so it refers to a file that
                // was actually written.
                if (outStream != null) {
                    outStream.flush();
                    outStream.close();
                    // Asks the media scanner to index the file, once written, so galleries list it.
                    task.viewer.sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(task.viewer.outputPath))));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
   
}
