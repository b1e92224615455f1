package app.wallpaper.list;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.gallery.listener.Marker;

public final class RetryErrorListener implements Response.ErrorListener {
	private final Marker callback;

	@Override
	public final void onErrorResponse(VolleyError error) {
		((OnlineGifsFragment.GifsListener) callback).fragment.showRetryDialog();
	}

	public RetryErrorListener(Marker callback) {
		this.callback = callback;
	}
}
