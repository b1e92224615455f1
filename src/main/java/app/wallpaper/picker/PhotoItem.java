package app.wallpaper.picker;

import android.net.Uri;

/** One picture of the media store, by its content Uri. */
public class PhotoItem {
    public Uri uri;
}
