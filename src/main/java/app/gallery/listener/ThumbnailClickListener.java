/*
 * Receives the tapped view and its URL string from ThumbnailAdapter's holders.
 */
package app.gallery.listener;

import android.view.View;

public interface ThumbnailClickListener {
   void onItemClick(View view, String item);
}
