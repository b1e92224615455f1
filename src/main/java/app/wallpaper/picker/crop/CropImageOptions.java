/*
 * Carries the crop screen's aspect-ratio settings across activities as a Parcelable. writeToParcel
 * writes a byte for fixAspectRatio and then the two ints, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order.
 */
package app.wallpaper.picker.crop;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Options for the crop screen: with fixAspectRatio the crop window keeps aspectRatioX:aspectRatioY.
 */
public class CropImageOptions implements Parcelable {
    public boolean fixAspectRatio;
    /**
     * Defaults give a 1:1 ratio when the caller sets nothing.
     */
    public int aspectRatioX = 1;
    public int aspectRatioY = 1;

    public CropImageOptions() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, so reordering either side would swap or
     * misread the values.
     */
    protected CropImageOptions(Parcel in) {
        fixAspectRatio = in.readByte() != 0;
        aspectRatioX = in.readInt();
        aspectRatioY = in.readInt();
    }

    /** Throws when the ratio can't make a crop window. */
    public void validate() {
        // Zero fails as well as negatives, so 9:0 throws.
        if (aspectRatioX <= 0 || aspectRatioY <= 0) {
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (fixAspectRatio ? 1 : 0));
        dest.writeInt(aspectRatioX);
        dest.writeInt(aspectRatioY);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CropImageOptions> CREATOR = new Creator<CropImageOptions>() {
        @Override
        public CropImageOptions createFromParcel(Parcel in) {
            return new CropImageOptions(in);
        }

        @Override
        public CropImageOptions[] newArray(int size) {
            return new CropImageOptions[size];
        }
    };
}
