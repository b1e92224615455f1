/*
 * Splits each ICY stream title into song and artist and writes them into the radio fragment's text
 * views with its fonts; header updates are ignored.
 */
package app.wallpaper.list;

import app.icy.IcyMetadataListener;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class StreamTitleListener implements IcyMetadataListener {

	public final RadioFragment radioFragment;
	public StreamTitleListener(RadioFragment radioFragment) {
		this.radioFragment = radioFragment;
	}

	@Override
	public void onNewStreamTitle(String url, String streamtitle) {
		String songName;
		String artistName;
		try {
			// Splits at the first " - ": "Song - Artist" gives the song "Song" and the artist
			// "Artist". A title without the separator keeps the whole text as the song and leaves
			// the artist empty.
			songName = StringUtils.substringBefore(streamtitle, " - ");
			artistName = StringUtils.substringAfter(streamtitle, " - ");
		}
		catch (Exception e ) {
			songName = streamtitle.substring(0, streamtitle.indexOf(" - "));
			artistName = streamtitle.substring(streamtitle.lastIndexOf(" - ")-1);
		}
		radioFragment.artist.setText(artistName);
		radioFragment.songname.setText(songName);
		radioFragment.artist.setTypeface(radioFragment.titleFont);
		radioFragment.songname.setTypeface(radioFragment.subtitleFont);
	}

	@Override
	public void onNewHeaders(String url, List<String> names, List<String> descriptions, List<String> bitRates, List<String> genres, List<String> audioInfos) {
		
	}
}
