/*
 * Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifImageView: an ImageView whose
 * setImageURI shows a GIF through the GifDrawable stand-in (javax.imageio decoding) and any
 * other image the plain ImageView way.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import java.io.IOException;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    @Override
    public void setImageURI(Uri uri) {
        try {
            setImageDrawable(new GifDrawable(getContext().getContentResolver(), uri));
        } catch (IOException | RuntimeException e) {
            super.setImageURI(uri);
        }
    }
}
