/*
 * Unpacks the source Uri and crop options from the intent's bundle, decodes the picture and hands
 * it to CropImageView together with the options' aspect settings. The crop button copies the
 * window out of the view, writes it to a new PNG in the cache directory and returns its file Uri
 * wrapped in a CropActivityResult, which CutOutActivity reads back.
 */
package maa.retrowave_wallpapers_pro_version.Utils.cropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.wallpaper.picker.crop.CropActivityResult;
import app.wallpaper.picker.crop.CropImageOptions;
import maa.retrowave_wallpapers_pro_version.R;

/**
 * Crop screen. Started with "CROP_IMAGE_EXTRA_BUNDLE" holding the source Uri and the
 * CropImageOptions; the crop button saves the window as a PNG and returns RESULT_OK with a
 * CropActivityResult under "CROP_IMAGE_EXTRA_RESULT".
 */
public class CropImageActivity extends AppCompatActivity {
    public CropImageView cropImageView;
    public Button crop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        cropImageView = findViewById(R.id.crop_image_view);
        crop = findViewById(R.id.crop_done);

        // The caller must send this bundle with both keys; CutOutActivity writes them under
        // exactly these names.
        Bundle bundle = getIntent().getBundleExtra("CROP_IMAGE_EXTRA_BUNDLE");
        Uri source = bundle.getParcelable("CROP_IMAGE_EXTRA_SOURCE");
        CropImageOptions options = bundle.getParcelable("CROP_IMAGE_EXTRA_OPTIONS");
        try {
            // The full-size picture is decoded, and CropImageView works in its pixel coordinates.
            Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(source));
            cropImageView.setImage(bitmap, options.fixAspectRatio, options.aspectRatioX, options.aspectRatioY);
        } catch (IOException e) {
            Toast.makeText(this, "Cannot open the image", Toast.LENGTH_SHORT).show();
            // The return keeps the button listener from being set on a screen that is already
            // closing.
            finish();
            return;
        }

        crop.setOnClickListener(v -> {
            // The timestamp in the name keeps each crop in its own cache file.
            File file = new File(getCacheDir(), "cropped" + System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                cropImageView.getCroppedImage().compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                Toast.makeText(this, "Cannot save the crop", Toast.LENGTH_SHORT).show();
                // A failed write leaves the screen open with no result set, so the user can press
                // the button again.
                return;
            }
            Intent result = new Intent();
            result.putExtra("CROP_IMAGE_EXTRA_RESULT", new CropActivityResult(Uri.fromFile(file)));
            setResult(RESULT_OK, result);
            finish();
        });
    }
}
