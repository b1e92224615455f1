package app.icy;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Opens the stream asking for ICY metadata, posts its icy-* headers and then every StreamTitle
 * found between the audio blocks, until its thread is interrupted.
 */
public class IcyFetchTask implements Runnable {

	public static final String[] HEADERS = {"icy-name", "icy-description", "icy-br", "icy-genre", "ice-audio-info"};

	public String url;
	public String userAgent;
	public MetadataHandler handler;

	public IcyFetchTask(String url, IcyMetadataListener listener, String userAgent) {
		this.url = url;
		this.userAgent = userAgent;
		// Made here, on the caller's (main) thread, so the listener is called on that thread.
		handler = new MetadataHandler(url, listener);
	}

	@Override
	public void run() {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestProperty("User-Agent", userAgent);
			connection.setRequestProperty("Icy-MetaData", "1");
			DataInputStream in = new DataInputStream(new BufferedInputStream(connection.getInputStream()));

			Bundle headers = new Bundle();
			for (String name : HEADERS) {
				String value = connection.getHeaderField(name);
				if (value != null)
					headers.putStringArrayList(name, new ArrayList<>(Collections.singletonList(value)));
			}
			Message message = handler.obtainMessage(1);
			message.setData(headers);
			handler.sendMessage(message);

			String metaInt = connection.getHeaderField("icy-metaint");
			if (metaInt == null)
				return;
			byte[] audio = new byte[Integer.parseInt(metaInt.trim())];
			while (!Thread.interrupted()) {
				// metaint bytes of audio, then one length byte (x16), then the metadata block.
				in.readFully(audio);
				byte[] block = new byte[in.readUnsignedByte() * 16];
				in.readFully(block);
				String meta = new String(block, StandardCharsets.UTF_8).trim();
				int start = meta.indexOf("StreamTitle='");
				if (start < 0)
					continue;
				start += "StreamTitle='".length();
				int end = meta.indexOf("';", start);
				handler.obtainMessage(0, meta.substring(start, end < 0 ? meta.length() : end)).sendToTarget();
			}
		} catch (IOException | NumberFormatException e) {
			Log.e("IcyFetchTask", "Reading " + url + " failed", e);
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
