/*
 * Loads the picture whose Uri string is stored in shared preferences into the EraserView, either
 * straight away or after a round trip through CropImageActivity, and saves the erased result to
 * the cache directory. onCreate either starts the crop for a result or shows the source at once.
 * onActivityResult then shows the cropped file, or closes this screen when the crop did not
 * succeed. The done button compresses whatever bitmap the EraserView holds at that moment, so the
 * user's erasing lives only in that view until then.
 */
package maa.retrowave_wallpapers_pro_version.Utils.Eraser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.wallpaper.picker.crop.CropActivityResult;
import app.wallpaper.picker.crop.CropImageOptions;
import maa.retrowave_wallpapers_pro_version.R;
import maa.retrowave_wallpapers_pro_version.Utils.cropper.CropImageActivity;

/**
 * Cut-out screen. The source image's Uri string is read from "EraserSharedPreference"/"erasedImage".
 * With "CUTOUT_EXTRA_CROP" the crop screen runs first (free ratio); then the user erases the
 * background, and done returns RESULT_OK with the transparent PNG's Uri as "CUTOUT_EXTRA_RESULT".
 */
public class CutOutActivity extends AppCompatActivity {
    /**
     * Matched in onActivityResult; results for any other request code are passed over untouched.
     */
    public static final int CROP_REQUEST_CODE = 203;
    public EraserView eraserView;
    public Button done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_out);
        eraserView = findViewById(R.id.eraser_view);
        done = findViewById(R.id.eraser_done);

        Uri source = Uri.parse(getSharedPreferences("EraserSharedPreference", MODE_PRIVATE).getString("erasedImage", ""));
        if (getIntent().getBooleanExtra("CUTOUT_EXTRA_CROP", false)) {
            // A fresh CropImageOptions is sent unchanged, so the crop window follows whatever its
            // defaults are.
            CropImageOptions options = new CropImageOptions();
            Bundle bundle = new Bundle();
            // These keys must match the ones CropImageActivity reads from the bundle, or it gets a
            // null source and null options.
            bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", source);
            bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options);
            Intent crop = new Intent(this, CropImageActivity.class);
            crop.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
            startActivityForResult(crop, CROP_REQUEST_CODE);
        } else {
            showImage(source);
        }

        done.setOnClickListener(v -> {
            // The timestamp in the name gives each save its own cache file, so a Uri returned
            // earlier still points at its own image.
            File file = new File(getCacheDir(), "cutout" + System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG keeps the alpha channel that the eraser cleared; the quality argument of 100
                // is ignored for this lossless format.
                eraserView.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                Toast.makeText(this, "Cannot save the image", Toast.LENGTH_SHORT).show();
                // After a failed write the screen stays open with no result set, so the user can
                // press done again.
                return;
            }
            Intent result = new Intent();
            result.putExtra("CUTOUT_EXTRA_RESULT", Uri.fromFile(file));
            setResult(RESULT_OK, result);
            finish();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the crop's own request is handled here. Anything but RESULT_OK with data leaves
        // nothing to erase, so this screen closes as well.
        if (requestCode == CROP_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                CropActivityResult result = data.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");
                showImage(result.uri);
            } else {
                finish();
            }
        }
    }

    /**
     * Used both for the uncropped source and for the crop's PNG file; the picture is decoded at
     * full size.
     */
    private void showImage(Uri uri) {
        try {
            eraserView.setImage(BitmapFactory.decodeStream(getContentResolver().openInputStream(uri)));
        } catch (IOException e) {
            Toast.makeText(this, "Cannot open the image", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
