package app.wallpaper.live;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import maa.retrowave_wallpapers_pro_version.Services.Settings;

/**
 * A tap on a suggested colour makes it the wallpaper's background, as a colour from the colour
 * dialog does.
 */
public class SuggestedColorClickListener implements View.OnClickListener {

    public Settings.ColorAdapter adapter;
    public int position;

    public SuggestedColorClickListener(Settings.ColorAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // the swatch belongs to the Settings screen, possibly behind a wrapping context
        Context context = v.getContext();
        while (!(context instanceof Settings) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Settings) {
            ((Settings) context).onColorChanged(adapter.colors.get(position));
        }
    }
}
