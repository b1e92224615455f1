package app.wallpaper.list;

import app.icy.IcyMetadataListener;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Splits an "artist - song" stream title across the radio fragment's two text views.
 */
public class StreamTitleListener implements IcyMetadataListener {

	public final RadioFragment radioFragment;
	public StreamTitleListener(RadioFragment radioFragment) {
		this.radioFragment = radioFragment;
	}

	@Override
	public void onNewStreamTitle(String streamservice, String streamtitle) {
		String songName;
		String artistName;
		try {
			// Text before the first " - " is the artist and text after it is the song.
			artistName = StringUtils.substringBefore(streamtitle, " - ");
			songName = StringUtils.substringAfter(streamtitle, " - ");
		}
		catch (Exception e ) {
			// Fallback split; a title without " - " still throws here, because indexOf gives -1.
			songName = streamtitle.substring(0, streamtitle.indexOf(" - "));
			artistName = streamtitle.substring(streamtitle.lastIndexOf(" - ")-1);
		}
		// Fonts are applied on every title so they hold even when the fonts loaded after the
		// views.
		radioFragment.artist.setText(artistName);
		radioFragment.songname.setText(songName);
		radioFragment.artist.setTypeface(radioFragment.titleFont);
		radioFragment.songname.setTypeface(radioFragment.subtitleFont);
	}

	@Override
	public void onNewHeaders(String streamservice, List<String> name, List<String> genre, List<String> url, List<String> icyinfo, List<String> headers) {
		
	}
}
