/*
 * Passes fetch results to a listener on the handler's thread, along with the stream url. Message 0
 * carries a stream title in obj. Message 1 carries lists of header values in its data Bundle.
 */
package app.icy;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MetadataHandler extends Handler {
	public String url;
	public WeakReference<IcyMetadataListener> listener;

	public MetadataHandler (String url, IcyMetadataListener listener) {
		this.url = url;
		// Held weakly so that queued messages don't keep the listener alive; once it has been
		// collected, handleMessage drops each message.
		this.listener = new WeakReference<>(listener);
	}

	@Override
	public void handleMessage (Message msg) {
		super.handleMessage(msg);
		final IcyMetadataListener l = listener.get();
		if (l == null)
			return;

		switch (msg.what) {
			// Stream title found
			case 0: {
				String streamTitle = (String)msg.obj;
				l.onNewStreamTitle(url, streamTitle);
				break;
			}
			// Header metadata found
			case 1: {
				Bundle b = msg.getData();
				// Each list is null when the Bundle has no such key, and those nulls go to the
				// listener unchanged.
				ArrayList<String> icyNames = b.getStringArrayList("icy-name");
				ArrayList<String> descriptions = b.getStringArrayList("icy-description");
				ArrayList<String> bitRates = b.getStringArrayList("icy-br");
				ArrayList<String> genres = b.getStringArrayList("icy-genre");
				ArrayList<String> audioInfos = b.getStringArrayList("ice-audio-info");
				l.onNewHeaders(url, icyNames, descriptions, bitRates, genres, audioInfos);
				break;
			}
		}
	}
}
