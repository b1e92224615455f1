/*
 * Handles a failed GIF request by showing the retry sheet on the fragment that the given
 * GifsListener belongs to.
 */
package app.wallpaper.list;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class RetryErrorListener implements Response.ErrorListener {
	private final OnlineGifsFragment.GifsListener callback;

	@Override
	public final void onErrorResponse(VolleyError error) {
		callback.fragment.showRetryDialog();
	}

	public RetryErrorListener(OnlineGifsFragment.GifsListener callback) {
		this.callback = callback;
	}
}
