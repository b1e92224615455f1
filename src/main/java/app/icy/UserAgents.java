package app.icy;

/**
 * User agents a stream can be asked with.
 */
public enum UserAgents {
	VLC("VLC/3.0.16 LibVLC/3.0.16");

	public final String value;

	UserAgents(String value) {
		this.value = value;
	}
}
