/*
 * Builds the toolbar settings screen, bound to the "toolbar_appearance" preference store. onCreate
 * finds each preference, fills the date-format summary and makes this fragment the change and
 * click listener. onPreferenceChange and onPreferenceClick then post EventBus events for other
 * components and keep the dependent rows enabled only while the show-toolbar switch is on. Color
 * rows either open a picker or apply a preset light or dark pair through the two save methods. The
 * static getters work out the effective toolbar and text/icon colors with fallbacks; they seed the
 * pickers and refresh the color rows in onResume.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.graphics.ColorUtils;
import androidx.preference.DropDownPreference;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;

import com.cynetor.agenda.R;
import com.cynetor.agenda.application.App;
import com.cynetor.agenda.widget.CustomSeekBarPreference;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import me.jfenn.colorpickerdialog.dialogs.ColorPickerDialog;

public class ToolbarSettingsFragment extends BasePreferenceFragment {

    /**
     * Looked up by key in onCreate and cast to the type the XML must declare; a key with a
     * different preference type makes that cast throw.
     */
    public SwitchPreferenceCompat showToolbarPref;
    public CustomSeekBarPreference toolbarOpacityPref;
    public Preference defaultOpacityPref;
    public CustomSeekBarPreference toolbarTitleSizePref;
    public Preference defaultTitleSizePref;
    public Preference darkThemeColorsPref;
    public Preference lightThemeColorsPref;
    public Preference toolbarColorPref;
    public Preference textIconsColorPref;
    public SwitchPreferenceCompat roundedCornersPref;
    public DropDownPreference toolbarActionsPref;

    /**
     * Icon switches; each change is forwarded as its own event carrying the new Boolean.
     */
    public SwitchPreferenceCompat calendarIconPref;
    public SwitchPreferenceCompat calendarAddEventIconPref;
    public SwitchPreferenceCompat widgetSettingsIconPref;

    public SwitchPreferenceCompat forceSyncPref;
    public MultiSelectListPreference dateFormatPref;

    /**
     * Maps each code "a" to "e" in the set to its localized label, skipping unknown codes. Labels
     * follow the set's iteration order, so {"b","a"} in that order yields weekday then date. Every
     * element must be a String or the cast throws; an empty set yields an empty list.
     */
    public static ArrayList getDateFormatLabels(Set set)
    {
        Context context = App.appContext;
        ArrayList labels = new ArrayList();
        for (Object d : set) {
            switch ((String) d) {
                case "a":
                    labels.add(context.getString(R.string.show_date));
                    break;
                case "b":
                    labels.add(context.getString(R.string.show_weekday));
                    break;
                case "c":
                    labels.add(context.getString(R.string.abbreviate_month));
                    break;
                case "d":
                    labels.add(context.getString(R.string.abbreviate_weekday));
                    break;
                case "e":
                    labels.add(context.getString(R.string.show_week_number));
                    break;
            }
        }
        return labels;
    }

    /**
     * Stores the color under "toolbar_text_icons_color2", the key getToolbarTextIconsColor reads
     * first, then passes the same color to CalendarUtils.applyColor for the matching row.
     */
    public final void saveToolbarTextIconsColor(Context context, int color) {
        AppPreferencesEditor editor = (AppPreferencesEditor) App.getOrCreate(context, "toolbar_appearance").edit();
        editor.putInt("toolbar_text_icons_color2", color);
        editor.apply();
        CalendarUtils.applyColor(textIconsColorPref, color);
    }

    /**
     * Stores the color under "toolbar_color", the key getToolbarColor reads first, then passes it
     * to CalendarUtils.applyColor for the toolbar color row.
     */
    public final void saveToolbarColor(Context context, int color) {
        AppPreferencesEditor editor = (AppPreferencesEditor) App.getOrCreate(context, "toolbar_appearance").edit();
        editor.putInt("toolbar_color", color);
        editor.apply();
        CalendarUtils.applyColor(toolbarColorPref, color);
    }

    public static int getToolbarColor(Context context) {
        // The fallback hinges on whether "reverse_theme" exists at all, not only on its value.
        boolean isReverseTheme = App.getOrCreate(context, "appearance").contains("reverse_theme");
        int color;
        if (isReverseTheme) {
            color = App.getOrCreate(context, "appearance").getBoolean("reverse_theme", false) ? Color.WHITE : Color.BLACK;
        } else {
            // -4125 marks that no theme has been chosen yet
            color = -4125;
        }
        // A stored "toolbar_color" always wins. Without one the result is white only when
        // "reverse_theme" is stored as true; a stored false or no entry at all both give black.
        return App.getOrCreate(context, "toolbar_appearance").getInt("toolbar_color", color == -4125 ? Color.BLACK : color);
    }

    public static int getToolbarTextIconsColor(Context context) {
        AppPreferences prefs = App.getOrCreate(context, "toolbar_appearance");
        Context appContext = App.appContext;
        AppPreferences appPrefs = App.getOrCreate(appContext, "toolbar_appearance");
        // Both lookups use the "toolbar_appearance" store, the first through the given context and
        // the second through the application context.
        float opaque = CalendarUtils.opacityToAlpha(100);
        // older grey-level setting; its default is 0 unless the toolbar is black
        int value = (int) CalendarUtils.opacityToAlpha(appPrefs.getInt("toolbar_text_icons_color",
                ColorUtils.setAlphaComponent(getToolbarColor(appContext), (int) opaque) != Color.BLACK ? 0 : 100));
        // A stored "toolbar_text_icons_color2" wins; otherwise the older value, run through
        // opacityToAlpha, fills all three channels of a fully opaque grey.
        return prefs.getInt("toolbar_text_icons_color2", Color.argb(255, value, value, value));

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The store name must be set before the XML is inflated so the preferences it creates read
        // and write "toolbar_appearance" and not the default store.
        preferenceManager.setSharedPreferencesName("toolbar_appearance");
        addPreferencesFromResource(R.xml.toolbar_appearance);
        PreferenceScreen root = (PreferenceScreen) findPreference("master");

        showToolbarPref = (SwitchPreferenceCompat) findPreference("show_toolbar");
        toolbarOpacityPref = (CustomSeekBarPreference) findPreference("toolbar_opacity");
        defaultOpacityPref = findPreference("default_toolbar_opacity");
        toolbarTitleSizePref = (CustomSeekBarPreference) findPreference("toolbar_title_size");
        defaultTitleSizePref = findPreference("default_toolbar_title_size");
        darkThemeColorsPref = findPreference("use_default_dark_theme_colors");
        lightThemeColorsPref = findPreference("use_default_light_theme_colors");
        toolbarColorPref = findPreference("toolbar_color");
        textIconsColorPref = findPreference("toolbar_text_icons_color2");
        roundedCornersPref = (SwitchPreferenceCompat) findPreference("rounded_corners");
        calendarIconPref = (SwitchPreferenceCompat) findPreference("show_calendar_icon");
        calendarAddEventIconPref = (SwitchPreferenceCompat) findPreference("show_calendar_add_event_icon");
        widgetSettingsIconPref = (SwitchPreferenceCompat) findPreference("show_widget_settings_icon");
        toolbarActionsPref = (DropDownPreference) findPreference("toolbar_actions");
        dateFormatPref = (MultiSelectListPreference) findPreference("toolbar_date_format");
        forceSyncPref = (SwitchPreferenceCompat) findPreference("show_force_sync");


        // The summary is built from the stored selection here and from the incoming set in
        // onPreferenceChange; an empty selection shows the "none" string in both places.
        if (dateFormatPref.getValues().isEmpty()) {
            dateFormatPref.setSummary(dateFormatPref.getContext().getString(R.string.none));
        } else {
            dateFormatPref.setSummary(TextUtils.join(", ", getDateFormatLabels(dateFormatPref.getValues())));
        }

        // The fragment itself handles these changes, switching on the preference key in
        // onPreferenceChange.
        showToolbarPref.setOnPreferenceChangeListener(this);
        roundedCornersPref.setOnPreferenceChangeListener(this);
        calendarIconPref.setOnPreferenceChangeListener(this);
        calendarAddEventIconPref.setOnPreferenceChangeListener(this);
        widgetSettingsIconPref.setOnPreferenceChangeListener(this);
        dateFormatPref.setOnPreferenceChangeListener(this);
        forceSyncPref.setOnPreferenceChangeListener(this);

        // Clicks are switched on the preference key in onPreferenceClick.
        defaultOpacityPref.setOnPreferenceClickListener(this);
        defaultTitleSizePref.setOnPreferenceClickListener(this);
        darkThemeColorsPref.setOnPreferenceClickListener(this);
        lightThemeColorsPref.setOnPreferenceClickListener(this);
        toolbarColorPref.setOnPreferenceClickListener(this);
        textIconsColorPref.setOnPreferenceClickListener(this);

        // The two sliders are not registered with onPreferenceChange; each is given an event
        // object as its target instead.
        toolbarOpacityPref.target = new ToolbarOpacityEvent();
        toolbarTitleSizePref.target = new ToolbarTitleSizeEvent();
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Serializable newValue) {
        // Returns true for each key handled below and false for any other key. Every Boolean
        // branch unboxes newValue, so a null or non-Boolean value throws.
        switch (preference.getKey()) {
            case "show_toolbar":
                // The visibility event is posted before the rows are updated. The rows toggled
                // here must match the list in onResume, or a row's enabled state would change
                // after the fragment resumes; the date-format row is in neither list.
                EventBus.getDefault().post(new ToolbarVisibilityChangedEvent());
                toolbarOpacityPref.setEnabled((Boolean) newValue);
                defaultOpacityPref.setEnabled((Boolean) newValue);
                toolbarTitleSizePref.setEnabled((Boolean) newValue);
                darkThemeColorsPref.setEnabled((Boolean) newValue);
                lightThemeColorsPref.setEnabled((Boolean) newValue);
                defaultTitleSizePref.setEnabled((Boolean) newValue);
                roundedCornersPref.setEnabled((Boolean) newValue);
                calendarIconPref.setEnabled((Boolean) newValue);
                calendarAddEventIconPref.setEnabled((Boolean) newValue);
                widgetSettingsIconPref.setEnabled((Boolean) newValue);
                forceSyncPref.setEnabled((Boolean) newValue);
                toolbarActionsPref.setEnabled((Boolean) newValue);
                toolbarColorPref.setEnabled((Boolean) newValue);
                textIconsColorPref.setEnabled((Boolean) newValue);
                return true;
            case "rounded_corners":
                EventBus.getDefault().post(new RoundedCornersChangedEvent((Boolean) newValue));
                return true;
            case "show_calendar_icon":
                EventBus.getDefault().post(new CalendarIconChangedEvent((Boolean) newValue));
                return true;
            case "show_calendar_add_event_icon":
                EventBus.getDefault().post(new AddEventIconChangedEvent((Boolean) newValue));
                return true;
            case "show_widget_settings_icon":
                EventBus.getDefault().post(new WidgetSettingsIconChangedEvent((Boolean) newValue));
                return true;
            case "show_force_sync":
                EventBus.getDefault().post(new ForceSyncIconChangedEvent((Boolean) newValue));
                return true;
            case "toolbar_date_format":
                Set set = (Set) newValue;
                // The summary uses the incoming set, joined with ", ", for example "Show date,
                // Show weekday", before the change event is posted.
                if (set.isEmpty()) {
                    dateFormatPref.setSummary(dateFormatPref.getContext().getString(R.string.none));
                } else {
                    dateFormatPref.setSummary(TextUtils.join(", ", getDateFormatLabels(set)));
                }
                EventBus.getDefault().post(new DateFormatChangedEvent());
                return true;
        }
        return false;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        switch (preference.getKey()) {
            case "toolbar_text_icons_color2":
                // The picker opens on the current effective color with alpha editing off; its tag
                // matches the preference key.
                new ColorPickerDialog()
                        .withTheme(R.style.ColorDialog_Dark)
                        .withTitle(App.appContext.getString(R.string.toolbar_text_icons_color_title))
                        .withColor(getToolbarTextIconsColor(App.appContext))
                        .withAlphaEnabled(false)
                        .withListener(new ColorPickedListener(this, 1))
                        .show(getActivity().getSupportFragmentManager(), "toolbar_text_icons_color2");
                return true;
            case "use_default_light_theme_colors":
                // Light preset: white toolbar with black text and icons; the event carries the
                // toolbar color only.
                saveToolbarColor(App.appContext, Color.WHITE);
                saveToolbarTextIconsColor(App.appContext, Color.BLACK);
                EventBus.getDefault().post(new ToolbarThemeColorsEvent(Color.WHITE));
                return true;
            case "use_default_dark_theme_colors":
                // Dark preset: the reverse pair, black toolbar with white text and icons.
                saveToolbarColor(App.appContext, Color.BLACK);
                saveToolbarTextIconsColor(App.appContext, Color.WHITE);
                EventBus.getDefault().post(new ToolbarThemeColorsEvent(Color.BLACK));
                return true;
            case "default_toolbar_opacity":
                // The slider and the posted event get the same value, 19, so the slider shows the
                // value the event carries.
                toolbarOpacityPref.setValue(19);
                ToolbarOpacityEvent e = new ToolbarOpacityEvent();
                e.value = 19;
                EventBus.getDefault().post(e);
                return true;
            case "toolbar_color":
                new ColorPickerDialog()
                        .withTheme(R.style.ColorDialog_Dark)
                        .withTitle(App.appContext.getString(R.string.toolbar_color_title))
                        .withColor(getToolbarColor(App.appContext))
                        .withAlphaEnabled(false)
                        .withListener(new ColorPickedListener(this, 0))
                        .show(getActivity().getSupportFragmentManager(), "toolbar_color");
                return true;
            case "default_toolbar_title_size":
                // As with opacity, the slider and the event both get the same value, here 20.
                toolbarTitleSizePref.setValue(20);
                ToolbarTitleSizeEvent ee = new ToolbarTitleSizeEvent();
                ee.value = 20;
                EventBus.getDefault().post(ee);
                return true;
        }
        return false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Re-applies the enabled state from the switch's current checked state each time the
        // fragment resumes, using the same rows as the "show_toolbar" branch of
        // onPreferenceChange.
        toolbarOpacityPref.setEnabled(showToolbarPref.isChecked());
        defaultOpacityPref.setEnabled(showToolbarPref.isChecked());
        toolbarTitleSizePref.setEnabled(showToolbarPref.isChecked());
        darkThemeColorsPref.setEnabled(showToolbarPref.isChecked());
        lightThemeColorsPref.setEnabled(showToolbarPref.isChecked());
        defaultTitleSizePref.setEnabled(showToolbarPref.isChecked());
        roundedCornersPref.setEnabled(showToolbarPref.isChecked());
        calendarIconPref.setEnabled(showToolbarPref.isChecked());
        calendarAddEventIconPref.setEnabled(showToolbarPref.isChecked());
        widgetSettingsIconPref.setEnabled(showToolbarPref.isChecked());
        toolbarActionsPref.setEnabled(showToolbarPref.isChecked());
        toolbarColorPref.setEnabled(showToolbarPref.isChecked());
        textIconsColorPref.setEnabled(showToolbarPref.isChecked());
        forceSyncPref.setEnabled(showToolbarPref.isChecked());
        // The color rows are refreshed from the stored or fallback colors, the same values the
        // pickers open with.
        CalendarUtils.applyColor(toolbarColorPref, getToolbarColor(App.appContext));
        CalendarUtils.applyColor(textIconsColorPref, getToolbarTextIconsColor(App.appContext));
    }
}
