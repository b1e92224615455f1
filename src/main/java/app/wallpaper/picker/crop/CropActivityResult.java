/*
 * Carries only the uri across an Intent. writeToParcel writes it, and the Parcel constructor reads
 * it back in the same order. CREATOR is the hook Android uses to rebuild the object.
 */
package app.wallpaper.picker.crop;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import maa.retrowave_wallpapers_pro_version.Utils.cropper.CropImageView;

/**
 * The crop screen's result, sent back as "CROP_IMAGE_EXTRA_RESULT": uri is the cropped image.
 */
public class CropActivityResult extends CropImageView.CropResult implements Parcelable {

    public CropActivityResult(Uri uri) {
        this.uri = uri;
    }

    protected CropActivityResult(Parcel in) {
        // Uri's class loader is passed so that the parcelled Uri can be restored. No other
        // CropResult state is written or read.
        uri = in.readParcelable(Uri.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    public static final Creator<CropActivityResult> CREATOR = new Creator<CropActivityResult>() {
        @Override
        public CropActivityResult createFromParcel(Parcel in) {
            return new CropActivityResult(in);
        }

        @Override
        public CropActivityResult[] newArray(int size) {
            return new CropActivityResult[size];
        }
    };
}
