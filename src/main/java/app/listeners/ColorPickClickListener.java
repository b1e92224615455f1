package app.listeners;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Toast;

import maa.retrowave_wallpapers_pro_version.ImageViewer;

/**
 * Shared by the text-color and stroke-color buttons. The two flags choose which color of
 * selectedTextView, and which preview, get pickedColor.
 */
public class ColorPickClickListener implements View.OnClickListener {

    public final ImageViewer viewer;
    public final boolean tintText, tintStroke;

    public ColorPickClickListener(ImageViewer viewer, boolean tintText, boolean tintStroke) {
        this.viewer=viewer;
        this.tintText=tintText;
        this.tintStroke=tintStroke;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored once the viewer is finishing, so the dialog and views are not touched
        // during close.
        if(viewer.isFinishing()){
            return;
        }
        // pickedColor 0 counts as nothing picked. The dialog closes in both branches.
        if (viewer.pickedColor!=0){
            viewer.colorPickerDialog.dismiss();
            if (tintText) {
                viewer.selectedTextView.setTextColor(viewer.pickedColor);
                viewer.selectedTextView.invalidate();
                viewer.textColorView.setImageDrawable(new ColorDrawable(viewer.pickedColor));
            }
            if (tintStroke) {
                viewer.selectedTextView.setStrokeColor(viewer.pickedColor);
                viewer.selectedTextView.invalidate();
                viewer.strokeColorView.setImageDrawable(new ColorDrawable(viewer.pickedColor));
            }
        }else {
            viewer.colorPickerDialog.dismiss();
            Toast.makeText(viewer,"Please Select color",Toast.LENGTH_SHORT).show();
        }
    }

}
