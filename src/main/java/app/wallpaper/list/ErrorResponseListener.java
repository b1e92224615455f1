package app.wallpaper.list;

import d.b.b.n.f_2;

import app.gallery.listener.ListLoadCallback;

/**
 * Forwards request failures to the callback; the fragment argument is not kept.
 */
public class ErrorResponseListener implements d.b.b.j_2.a {
    public final ListLoadCallback listener;

    public ErrorResponseListener(LiveWallpapersFragment2 fragment, ListLoadCallback listener) {
        this.listener = listener;
    }

    @Override
    public void a(f_2 error) {
        // Fails with a NullPointerException if built with a null callback.
        listener.onError(error);
    }
}
