/*
 * Connects the colour picker dialog to the appearance page: every picked colour, alpha byte
 * included, goes straight to the fragment's saveListBackgroundColor with the application context,
 * and nothing else is stored here.
 */
package app.core;

import com.cynetor.agenda.application.App;

import me.jfenn.colorpickerdialog.dialogs.ColorPickerDialog;

/**
 * Stores a colour picked on the appearance page; 0 is the list background, its only colour.
 */
public class ListBackgroundColorListener implements ColorPickerDialog.OnColorPickedListener<ColorPickerDialog> {
    public final AppearanceSettingsFragment fragment;

    // which is always 0.
    public ListBackgroundColorListener(int which, AppearanceSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onColorPicked(ColorPickerDialog pickerView, int color) {
        fragment.saveListBackgroundColor(App.appContext, color);
    }
}
