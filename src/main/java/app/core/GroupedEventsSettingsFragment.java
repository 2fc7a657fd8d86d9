/*
 * Binds the grouped-events settings page to the "grouped_events" file. onCreate names the file,
 * inflates the XML, looks up each preference, and wires listeners and seek-bar formatters;
 * onResume reapplies enabled states and colour swatches. Colour rows open picker dialogs whose
 * ColorPickListener saves the choice and redraws the swatch through the public fields. Changes to
 * the grouping switch or rounded corners post EventBus events. The static getters let other code
 * read the same stored values without an instance.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.cynetor.agenda.R;
import com.cynetor.agenda.application.App;
import com.cynetor.agenda.widget.CustomSeekBarPreference;

import java.io.Serializable;

import me.jfenn.colorpickerdialog.dialogs.ColorPickerDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Settings screen for grouped-event layout. Every value is read from and written to the
 * "grouped_events" preferences file.
 */
public class GroupedEventsSettingsFragment extends BasePreferenceFragment {
    /**
     * Public so ColorPickListener can redraw these swatches after a pick.
     */
    public Preference backgroundColorPref;
    public CustomSeekBarPreference headerOpacityPref;
    public Preference headerTitleColorPref;
    public CustomSeekBarPreference headerTitleSizePref;
    public SwitchPreferenceCompat groupEventsPref;
    public SwitchPreferenceCompat roundedCornersPref;
    public CustomSeekBarPreference headerSpacingPref;
    public Preference resetTextSizePref;

    /**
     * A missing key counts as off, so the dependent settings start disabled.
     */
    public static boolean isGroupingEnabled(Context context) {
        return App.getOrCreate(context, "grouped_events").getBoolean("group_events", false);
    }

    /**
     * For example, a stored header_title_text_color of 40 gives 102, which makes the grey
     * 0xFF666666. The default 100 gives 255, which is white.
     */
    public static int getHeaderTitleColor(Context context) {
        final var prefs = App.getOrCreate(context, "grouped_events");
        // Fallback color comes from the header_title_text_color int (default 100). The scaled
        // value is used for red, green and blue, giving an opaque grey.
        final var color = (int) CalendarUtils.opacityToAlpha(App.getOrCreate(context, "grouped_events").getInt("header_title_text_color", 100));
        // A stored header_title_text_color2 always takes precedence over the derived grey.
        return prefs.getInt("header_title_text_color2", Color.argb(255, color, color, color));
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Must come before addPreferencesFromResource, so the inflated preferences read and
        // persist their values in this file rather than the default one.
        preferenceManager.setSharedPreferencesName("grouped_events");
        addPreferencesFromResource(R.xml.grouped_events);

        // Each key must exist in R.xml.grouped_events, because every result is dereferenced below
        // without a null check.
        groupEventsPref = (SwitchPreferenceCompat) findPreference("group_events");
        roundedCornersPref = (SwitchPreferenceCompat) findPreference("rounded_corners");
        backgroundColorPref = findPreference("background_color");
        headerOpacityPref = (CustomSeekBarPreference) findPreference("header_opacity");
        headerTitleColorPref = findPreference("header_title_text_color2");
        headerTitleSizePref = (CustomSeekBarPreference) findPreference("header_title_text_size");
        resetTextSizePref = findPreference("reset_text_size");
        headerSpacingPref = (CustomSeekBarPreference) findPreference("header_spacing");
        // Seek bars start from stored values. The text-size default 14 equals the reset value used
        // in onPreferenceClick.
        headerOpacityPref.updateProgress(App.getOrCreate(App.appContext, "grouped_events").getInt("header_opacity", 0));
        headerTitleSizePref.updateProgress(App.getOrCreate(App.appContext, "grouped_events").getInt("header_title_text_size", 14));

        // Changes route to onPreferenceChange and clicks to onPreferenceClick below.
        // background_color is registered for both, and its click opens a picker.
        groupEventsPref.setOnPreferenceChangeListener(this);
        roundedCornersPref.setOnPreferenceChangeListener(this);
        backgroundColorPref.setOnPreferenceChangeListener(this);
        headerOpacityPref.setOnPreferenceChangeListener(this);
        headerTitleSizePref.setOnPreferenceChangeListener(this);
        backgroundColorPref.setOnPreferenceClickListener(this);
        resetTextSizePref.setOnPreferenceClickListener(this);
        headerTitleColorPref.setOnPreferenceClickListener(this);

        // Each seek bar gets its own formatter for its displayed value.
        headerOpacityPref.target = new OpacityFormatter();
        headerTitleSizePref.target = new TextSizeFormatter();
        headerSpacingPref.target = new SpacingFormatter();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Re-synced on every resume, so the dependent preferences and both color swatches follow
        // the stored state.
        final var isEnabled = isGroupingEnabled(App.appContext);
        roundedCornersPref.setEnabled(isEnabled);
        backgroundColorPref.setEnabled(isEnabled);
        headerOpacityPref.setEnabled(isEnabled);
        headerTitleColorPref.setEnabled(isEnabled);
        headerTitleSizePref.setEnabled(isEnabled);
        // White is the fallback both here and in the picker, so the swatch and the dialog agree
        // before any colour has been chosen.
        CalendarUtils.applyColor(backgroundColorPref, App.getOrCreate(App.appContext, "grouped_events").getInt("background_color", Color.WHITE));
        CalendarUtils.applyColor(headerTitleColorPref, getHeaderTitleColor(App.appContext));
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        // Keys not listed fall through and return false.
        switch (preference.getKey()) {
            case "reset_text_size" -> {
                // Restores the same default 14 used when loading.
                headerTitleSizePref.updateProgress(14);
                return true;
            }
            case "header_title_text_color2" -> {
                // The picker opens on the current effective color with alpha off. Listener index 1
                // marks the header color and 0 the background.
                new ColorPickerDialog().withTheme(R.style.ColorDialog_Dark)
                        .withTitle(App.appContext.getString(R.string.header_title_text_color))
                        .withColor(getHeaderTitleColor(App.appContext))
                        .withAlphaEnabled(false)
                        .withListener(new ColorPickListener(this, 1))
                        .show(getActivity().getSupportFragmentManager(), "header_title_text_color2");
                // Returning true marks the click as handled, so no default action follows.
                return true;
            }
            case "background_color" -> {
                // Opens on the stored background colour, with the same white fallback as the
                // swatch. The dialog tag is the key.
                new ColorPickerDialog().withTheme(R.style.ColorDialog_Dark)
                        .withTitle(App.appContext.getString(R.string.toolbar_color_title))
                        .withColor(App.getOrCreate(App.appContext, "grouped_events").getInt("background_color", Color.WHITE))
                        .withAlphaEnabled(false)
                        .withListener(new ColorPickListener(this, 0))
                        .show(getActivity().getSupportFragmentManager(), "background_color");
                return true;
            }
            default -> {
            }
        }
        return false;
    }

    @Override
    public final boolean onPreferenceChange(final Preference preference, final Serializable serializable) {
        switch (preference.getKey()) {
            case "group_events" -> {
                // The new value arrives before it is stored, so it is used directly rather than
                // re-read from preferences.
                final var isEnabled = (boolean) serializable;
                // Uses the same enable list as onResume, so the page looks the same after a toggle
                // as after returning to it.
                roundedCornersPref.setEnabled(isEnabled);
                backgroundColorPref.setEnabled(isEnabled);
                headerOpacityPref.setEnabled(isEnabled);
                headerTitleColorPref.setEnabled(isEnabled);
                headerTitleSizePref.setEnabled(isEnabled);
                // Posted from inside the listener, before the switch stores its new value.
                EventBus.getDefault().post(new GroupEventsChangedEvent());
                return true;
            }
            // Accepted without posting an event; returning true lets the value be stored.
            case "background_color", "header_opacity", "header_title_text_size" -> {
            }
            // Posted before the value is stored, then falls through to return true.
            case "rounded_corners" -> EventBus.getDefault().post(new RoundedCornersChangedEvent());
            default -> {
                // Unknown keys reject the change.
                return false;
            }
        }
        // Returning true lets the preference persist the new value.
        return true;
    }
}
