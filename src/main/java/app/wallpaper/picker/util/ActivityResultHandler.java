/*
 * Turns the image chooser's result into a crop request: it resolves the picked Uri, builds options
 * fixed at 9:16, packs source and options into one Bundle and starts CropImageActivity for a
 * result.
 */
package app.wallpaper.picker.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.picture.util.ImageUtils;
import app.wallpaper.picker.crop.CropImageOptions;
import maa.retrowave_wallpapers_pro_version.Utils.Eraser.CutOutActivity;
import maa.retrowave_wallpapers_pro_version.Utils.cropper.CropImageActivity;

/**
 * Takes the picked image of the image chooser (request 200) to the crop screen at 9:16; the
 * activity gets the crop back as request CutOutActivity.CROP_REQUEST_CODE.
 */
public class ActivityResultHandler {

    public static void handle(FragmentActivity activity, Intent data) {
        Uri uri = ImageUtils.resolveResultUri(activity, data);
        CropImageOptions options = new CropImageOptions();
        options.fixAspectRatio = true;
        options.aspectRatioX = 9;
        options.aspectRatioY = 16;
        // Fails here, before the crop screen starts, if the ratio is ever set to zero or less.
        options.validate();
        Bundle bundle = new Bundle();
        bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", uri);
        bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options);
        Intent intent = new Intent(activity, CropImageActivity.class);
        // The Uri and the options travel inside one nested Bundle, not as direct extras of the
        // Intent.
        intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
        activity.startActivityForResult(intent, CutOutActivity.CROP_REQUEST_CODE);
    }
}
