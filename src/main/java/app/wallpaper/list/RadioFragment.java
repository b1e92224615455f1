package app.wallpaper.list;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.icy.IcyMetadataFetcher;

import com.google.android.exoplayer2.util.Util;

import maa.retrowave_wallpapers_pro_version.R;

/**
 * Fragment that plays an internet radio stream, controls music volume and shows the current song
 * and artist.
 */
public class RadioFragment extends Fragment {
    public AudioManager audioManager = null;
    public TextView artist;
    public TextView songname;
	public Typeface titleFont;
    public Typeface subtitleFont;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @SuppressLint("CheckResult")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_radiowave, container, false);
        if (getActivity() != null) {
            // Set stream control stream to music stream
            getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
        // Get song and artist name views
		artist = view.findViewById(R.id.artist);
        songname = view.findViewById(R.id.songname);
		
		if (getActivity() != null) {
            if (getActivity() != null) {
                titleFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Newtown_Italic.ttf");
                // The title font goes to the artist view and the subtitle font to the song view,
                // as applied in StreamTitleListener.
                subtitleFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/80s_Brush.ttf");
            }
        }
		

        // Construct visuals for the volume seekbar
        SeekBar seekBar = view.findViewById(R.id.seekvolume);
        // Unlike the font block, this assumes an attached context and would throw without one.
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Range 0..max follows the device's music volume steps, so progress maps one to one onto
        // volume.
        seekBar.setMax(maxVolume);
        seekBar.setProgress(currentVolume);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Flags 0 changes the volume with no system UI, and programmatic changes are
                // applied too.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Construct visuals for the station changer
        ImageView radioChanger = view.findViewById(R.id.radiochanger);
        // Only one station exists, so the station changer stays hidden.
        radioChanger.setVisibility(View.GONE);

	// Start the radio stream with the app's user agent
 final Context app = getActivity().getApplicationContext();
        Uri uri = Uri.parse("http://air.radiorecord.ru:805/synth_aac");
        StreamTitleListener titleListener = new StreamTitleListener(this);
        String agent = Util.getUserAgent(app, app.getPackageName());
        // The fetcher is a lazily created shared instance, so every new view resets the same
        // fetcher's URL, listener and agent and starts it again.
        if (IcyMetadataFetcher.instance == null) {
            IcyMetadataFetcher.instance = new IcyMetadataFetcher();
        }
        IcyMetadataFetcher fetcher = IcyMetadataFetcher.instance;
        fetcher.url = uri.toString();
        fetcher.listener = titleListener;
        fetcher.userAgent = agent;
        fetcher.start();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The shared fetcher stops reading titles for views that are gone, and lets go of this
        // fragment; a new view starts it again.
        IcyMetadataFetcher fetcher = IcyMetadataFetcher.instance;
        if (fetcher.listener instanceof StreamTitleListener && ((StreamTitleListener) fetcher.listener).radioFragment == this) {
            if (fetcher.thread != null) fetcher.thread.interrupt();
            fetcher.running = false;
            fetcher.listener = null;
        }
    }

	
}
