/*
 * Saves a colour chosen in a picker dialog to the "grouped_events" file, redraws the matching
 * swatch on the open page and posts GroupEventsChangedEvent. The fragment's preference fields must
 * already be bound by its onCreate.
 */
package app.core;

import androidx.preference.Preference;

import com.cynetor.agenda.application.App;

import org.greenrobot.eventbus.EventBus;

import me.jfenn.colorpickerdialog.dialogs.ColorPickerDialog;

/**
 * Stores a colour picked on the grouped-events page: 0 background, 1 header title.
 */
public class ColorPickListener implements ColorPickerDialog.OnColorPickedListener<ColorPickerDialog> {
    public final GroupedEventsSettingsFragment fragment;
    public final int which;

    public ColorPickListener(GroupedEventsSettingsFragment fragment, int which) {
        this.fragment = fragment;
        this.which = which;
    }

    @Override
    public void onColorPicked(ColorPickerDialog pickerView, int color) {
        // Any which other than 0 is treated as the header title colour.
        String key = which == 0 ? "background_color" : "header_title_text_color2";
        Preference preference = which == 0 ? fragment.backgroundColorPref : fragment.headerTitleColorPref;
        // The cast holds only while App.getOrCreate returns an AppPreferences, whose editor is an
        // AppPreferencesEditor. apply writes synchronously, so the value is stored before the
        // swatch updates and the event is posted.
        AppPreferencesEditor editor = (AppPreferencesEditor) App.getOrCreate(App.appContext, "grouped_events").edit();
        editor.putInt(key, color);
        editor.apply();
        CalendarUtils.applyColor(preference, color);
        EventBus.getDefault().post(new GroupEventsChangedEvent());
    }
}
