// Stand-in for ShiftColorPicker's uz.shift.colorpicker.OnColorChangedListener (library not served
// here), written from its callers.
package uz.shift.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int color);
}
