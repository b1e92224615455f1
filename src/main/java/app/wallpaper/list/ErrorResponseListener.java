/*
 * Forwards a failed Volley request to the given load callback's onError, so network and server
 * errors reach the same handler as the success path.
 */
package app.wallpaper.list;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.gallery.listener.ListLoadCallback;

public class ErrorResponseListener implements Response.ErrorListener {
    public final ListLoadCallback listener;

    public ErrorResponseListener(OnlineLiveWallpapersFragment fragment, ListLoadCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        listener.onError(error);
    }
}
