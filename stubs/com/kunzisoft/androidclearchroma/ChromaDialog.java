/*
 * Stand-in for AndroidClearChroma's com.kunzisoft.androidclearchroma.ChromaDialog (an unserved
 * library, JitPack only), written from the app's callers: a dialog fragment with one seek bar
 * per RGB channel (values shown in decimal) and a preview swatch. OK hands the colour to the
 * host activity's onColorChanged(int) when the activity implements OnColorChangedListener.
 */
package com.kunzisoft.androidclearchroma;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.kunzisoft.androidclearchroma.colormode.ColorMode;
import com.kunzisoft.androidclearchroma.listener.OnColorChangedListener;

/**
 * Only ARG_INITIAL_COLOR is read from the arguments; ARG_COLOR_MODE and ARG_INDICATOR_MODE are
 * never looked at, so this dialog always shows three RGB seek bars with decimal values, unlike the
 * library's dialog, which lays out its channels by the colour mode it is given.
 */
public class ChromaDialog extends DialogFragment {

    public static final String ARG_INITIAL_COLOR = "arg_initial_color";
    public static final String ARG_COLOR_MODE = "arg_color_mode";
    public static final String ARG_INDICATOR_MODE = "arg_indicator_mode";

    public static final ColorMode DEFAULT_MODE = ColorMode.RGB;

    public int color = Color.BLACK;
    public final SeekBar[] channels = new SeekBar[3];
    public final TextView[] values = new TextView[3];
    public View swatch;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            color = getArguments().getInt(ARG_INITIAL_COLOR, Color.BLACK);
        }
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        swatch = new View(getActivity());
        swatch.setBackgroundColor(color);
        layout.addView(swatch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120));
        int[] start = {Color.red(color), Color.green(color), Color.blue(color)};
        for (int i = 0; i < 3; i++) {
            values[i] = new TextView(getActivity());
            channels[i] = new SeekBar(getActivity());
            channels[i].setMax(255);
            channels[i].setProgress(start[i]);
            channels[i].setOnSeekBarChangeListener(new ChannelListener());
            layout.addView(values[i]);
            layout.addView(channels[i]);
        }
        showColor();
        return new AlertDialog.Builder(getActivity())
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface d, int which) {
                        if (getActivity() instanceof OnColorChangedListener) {
                            ((OnColorChangedListener) getActivity()).onColorChanged(color);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /** Takes the colour from the three channels and shows it with its decimal values. */
    public void showColor() {
        color = Color.rgb(channels[0].getProgress(), channels[1].getProgress(), channels[2].getProgress());
        String[] names = {"R ", "G ", "B "};
        for (int i = 0; i < 3; i++) {
            values[i].setText(names[i] + channels[i].getProgress());
        }
        swatch.setBackgroundColor(color);
    }

    public class ChannelListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            showColor();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
