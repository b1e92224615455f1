/*
 * Robolectric tests for RadioFragment. The first test waits for the stream title and checks how it
 * is split into artist and song, then checks that the volume seek bar sets the music stream. The
 * second test calls StreamTitleListener directly with a title that has no dash.
 */
package app.wallpaper.list;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.media.AudioManager;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import maa.retrowave_wallpapers_pro_version.Host;
import maa.retrowave_wallpapers_pro_version.R;

@RunWith(RobolectricTestRunner.class)
public class RadioFragmentTest {

    /**
     * Hosts a fresh RadioFragment in a plain FragmentActivity and commits it at once, so its views
     * exist on return.
     */
    public RadioFragment show() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RadioFragment fragment = new RadioFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void showsArtistAndSongFromTheStreamTitleAndSetsTheMusicVolume() throws Exception {
        // Host.start() comes before show(), because the fragment begins playing as soon as it is
        // created.
        Host.start();
        RadioFragment fragment = show();
        // Polls up to 40 times, 100 ms each, until a song name arrives.
        for (int i = 0; i < 40 && fragment.songname.getText().length() == 0; i++) Host.idle(100);
        // synth_aac.titles: "Stand-in Song - Stand-in Artist"
        assertEquals("Stand-in Artist", fragment.artist.getText().toString());
        assertEquals("Stand-in Song", fragment.songname.getText().toString());

        SeekBar volume = fragment.getView().findViewById(R.id.seekvolume);
        // Setting the seek bar to 3 must set STREAM_MUSIC to 3, so progress maps one to one onto
        // the volume index.
        volume.setProgress(3);
        AudioManager audio = (AudioManager) fragment.getActivity().getSystemService(Context.AUDIO_SERVICE);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void aTitleWithoutTheDashIsAllSong() {
        RadioFragment fragment = show();
        // No Host.start() is needed here, since the title goes straight to the listener. A title
        // without " - " puts all of it in the song and leaves the artist empty.
        new StreamTitleListener(fragment).onNewStreamTitle("http://air.radiorecord.ru:805/synth_aac", "Record Synthwave");
        assertEquals("Record Synthwave", fragment.songname.getText().toString());
        assertEquals("", fragment.artist.getText().toString());
    }
}
