package app.wallpaper.list;

import d.b.b.n.f_2;

import app.gallery.listener.Marker;

public final class RetryErrorListener implements d.b.b.j_2.a {
	private final Marker callback;

	@Override
	public final void a(f_2 error) {
		((OnlineGifsFragment.GifsListener) callback).fragment.showRetryDialog();
	}

	public RetryErrorListener(Marker callback) {
		this.callback = callback;
	}
}
