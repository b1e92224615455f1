package app.listeners;

import maa.retrowave_wallpapers_pro_version.ImageViewer;

import uz.shift.colorpicker.OnColorChangedListener;

/**
 * Keeps the colour picked in the dialog in viewer.pickedColor, where the OK button reads it.
 */
public class ColorChangeListener implements OnColorChangedListener {

    public final ImageViewer viewer;

    public ColorChangeListener(ImageViewer viewer){
        this.viewer=viewer;
    }

    @Override
    public void onColorChanged(int color) {
        viewer.pickedColor=color;
    }

}
