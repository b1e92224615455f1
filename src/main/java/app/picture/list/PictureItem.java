/*
 * Holds the uri of one list picture, which the adapter loads with Glide.
 */
package app.picture.list;

import android.net.Uri;

public class PictureItem {
  public Uri uri;
}
