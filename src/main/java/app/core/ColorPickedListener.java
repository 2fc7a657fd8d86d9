/*
 * Routes a picked colour to the page that opened the picker. Toolbar pages save through
 * ToolbarSettingsFragment and then announce the current toolbar colour. Every other page is
 * treated as an EventsPreferenceFragment and saves through its setters. which selects the colour
 * slot within the page.
 */
package app.core;

import com.cynetor.agenda.application.App;

import org.greenrobot.eventbus.EventBus;

import me.jfenn.colorpickerdialog.dialogs.ColorPickerDialog;

/**
 * Stores a colour picked on the toolbar page (0 toolbar, 1 text and icons) or the events page
 * (0 event, 1 highlight, 2 events text, 3 highlights text).
 */
public class ColorPickedListener implements ColorPickerDialog.OnColorPickedListener<ColorPickerDialog> {
    public final BasePreferenceFragment fragment;
    public final int which;

    public ColorPickedListener(BasePreferenceFragment fragment, int which) {
        this.fragment = fragment;
        this.which = which;
    }

    @Override
    public void onColorPicked(ColorPickerDialog pickerView, int color) {
        if (fragment instanceof ToolbarSettingsFragment) {
            ToolbarSettingsFragment toolbar = (ToolbarSettingsFragment) fragment;
            if (which == 0) {
                // Any which other than 0 saves the text and icons colour.
                toolbar.saveToolbarColor(App.appContext, color);
            } else {
                toolbar.saveToolbarTextIconsColor(App.appContext, color);
            }
            // The colour is read back after saving. The event carries the toolbar colour even when
            // only the text colour changed.
            EventBus.getDefault().post(new ToolbarThemeColorsEvent(ToolbarSettingsFragment.getToolbarColor(App.appContext)));
            return;
        }
        // A page that is not a toolbar page must be an EventsPreferenceFragment, or this cast
        // throws. This branch posts no event itself.
        EventsPreferenceFragment events = (EventsPreferenceFragment) fragment;
        switch (which) {
            case 0:
                events.setEventColor(App.appContext, color);
                break;
            case 1:
                events.setEventHighlightColor(App.appContext, color);
                break;
            case 2:
                events.setEventsTextColor(App.appContext, color);
                break;
            default:
                // which values above 2 also land here.
                events.setHighlightsTextColor(App.appContext, color);
                break;
        }
    }
}
