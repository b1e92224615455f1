/*
 * Click handler that closes the viewer's colour picker dialog without reading pickedColor or
 * applying any colour.
 */
package app.listeners;

import android.view.View;

import maa.retrowave_wallpapers_pro_version.ImageViewer;

public class DismissClickListener implements View.OnClickListener {

    public final ImageViewer viewer;

    public DismissClickListener(ImageViewer viewer) {
        this.viewer=viewer;
    }

    @Override
    public void onClick(View v) {
        viewer.colorPickerDialog.dismiss();
    }

}
