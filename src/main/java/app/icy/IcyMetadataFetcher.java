/*
 * Starts an IcyFetchTask on a new thread for the set url, listener and user agent, first
 * interrupting the previous thread if it is flagged running; if any setting is missing, it only
 * logs an error.
 */
package app.icy;

import android.text.TextUtils;
import android.util.Log;

public class IcyMetadataFetcher {

	public static IcyMetadataFetcher instance;

	public Thread thread;
	public boolean running = false;

	public String url;
	public String userAgent = UserAgents.VLC.value;
	public IcyMetadataListener listener;

	public void start() {
		if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(userAgent) && listener != null) {
			// Stop current fetching if running.
			if (running) {
				if (thread != null && !thread.isInterrupted()) {
					thread.interrupt();
					running = false;
				}
			}
			// A new Thread is built on each call because a Java Thread can't be started twice.
			thread = new Thread(new IcyFetchTask(url, listener, userAgent));
			thread.start();
			running = true;
		} else {
			Log.e("IcyMetadataFetcher", "Error.");
		}
	}
}
