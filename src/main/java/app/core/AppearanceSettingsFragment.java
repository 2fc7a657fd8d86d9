/*
 * Shows the appearance settings, which are stored in the "appearance" preferences file, and
 * broadcasts each change over the default EventBus so other screens can update. onCreate binds the
 * preferences and registers this fragment as their click and change listener. onPreferenceChange
 * posts events for the switches and the seek bar, and onPreferenceClick handles the color picker
 * and the reset entry. The highlight-today and highlight-running switches are kept mutually
 * exclusive: turning one on disables the other, both on change and again in onResume. The static
 * readers supply defaults for keys that were never stored.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.DropDownPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.cynetor.agenda.R;
import com.cynetor.agenda.application.App;
import com.cynetor.agenda.widget.CustomSeekBarPreference;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

import me.jfenn.colorpickerdialog.dialogs.ColorPickerDialog;

public class AppearanceSettingsFragment extends BasePreferenceFragment {
    public SwitchPreferenceCompat highlightTodayPref;
    public SwitchPreferenceCompat highlightRunningPref;
    public DropDownPreference layoutPref;
    public Preference listBackgroundPref;
    public SwitchPreferenceCompat roundedCornersPref;
    public CustomSeekBarPreference paddingPref;

    /**
     * Returns the stored layout. If it is absent, the layout is derived from the older booleans:
     * compact_mode true gives layout_compact, otherwise even_more_compact_mode true gives
     * layout_super_compact, otherwise layout_normal. The fallback is computed on every call, even
     * when the key exists.
     */
    public static String getLayoutAppearance(Context context) {
        return App.getOrCreate(context, "appearance").getString("layout_appearance",
                App.getOrCreate(context, "appearance").getBoolean("compact_mode", false) ? context.getString(R.string.layout_compact) : context.getString(App.getOrCreate(context, "appearance").getBoolean("even_more_compact_mode", false) ? R.string.layout_super_compact : R.string.layout_normal));
    }

    public static int getListBackgroundColor(Context context) {
        // Gives 0 when no color was chosen; the reset entry also stores 0.
        return App.getOrCreate(context, "appearance").getInt("list_background_color", 0);
    }

    public static boolean isHighlightTodayEnabled(Context context) {
        return App.getOrCreate(context, "appearance").getBoolean("highlight_today_events", true);
    }

    @Override // app.core.BasePreferenceFragment
    public final boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        // The switch and the seek bar are set in code here, and setChecked does not run the change
        // listener, so the matching events are posted directly.
        if (key.equals("default_list_background_appearance")) {
            saveListBackgroundColor(App.appContext, 0);
            roundedCornersPref.setChecked(false);
            paddingPref.updateProgress(0);
            EventBus.getDefault().post(new RoundedCornersEvent(false));
            EventBus.getDefault().post(new PaddingEvent(0));
            return true;
        }
        if (key.equals("list_background_color")) {
            // The picker opens on the current color with alpha enabled; its result goes to
            // ListBackgroundColorListener, not to this method.
            new ColorPickerDialog().withTheme(R.style.ColorDialog_Dark).withTitle(App.appContext.getString(R.string.list_background_color_title)).withColor(getListBackgroundColor(App.appContext)).withAlphaEnabled(true).withListener(new ListBackgroundColorListener(0, this)).show(getActivity().getSupportFragmentManager(), "list_background_color");
            return true;
        }
        return false;
    }

    @Override // app.core.BasePreferenceFragment
    public final boolean onPreferenceChange(Preference preference, Serializable serializable) {
        String key = preference.getKey();
        switch (key) {
            case "layout_appearance":
                EventBus.getDefault().post(new LayoutChangedEvent(String.valueOf(serializable)));
                break;
            case "highlight_today_events":
                EventBus.getDefault().post(new HighlightTodayEvent(((Boolean) serializable).booleanValue()));
                // Turning today-highlighting on disables the running switch, and the next case
                // does the reverse, so at most one can be switched on from this screen.
                highlightRunningPref.setEnabled(!((Boolean) serializable).booleanValue());
                break;
            // No event is posted for this key; only the other switch's enabled state changes.
            case "highlight_running_events":
                highlightTodayPref.setEnabled(!((Boolean) serializable).booleanValue());
                break;
            case "list_background_rounded_corners":
                EventBus.getDefault().post(new RoundedCornersEvent(((Boolean) serializable).booleanValue()));
                break;
            case "list_background_padding":
                EventBus.getDefault().post(new PaddingEvent(((Integer) serializable).intValue()));
                break;
            default:
                // Returning false makes the preference framework reject the new value, so changes
                // to unhandled keys are not saved.
                return false;
        }
        // Events are posted before the framework stores the value, so receivers must use the
        // event's payload rather than reread the preferences.
        return true;
    }

    public final void saveListBackgroundColor(Context context, int color) {
        // apply writes in the background; the swatch and the event use color directly, so neither
        // waits for the write.
        AppPreferencesEditor editor = (AppPreferencesEditor) App.getOrCreate(context, "appearance").edit();
        editor.putInt("list_background_color", color);
        editor.apply();
        CalendarUtils.applyColor(listBackgroundPref, color);
        EventBus dispatcher = EventBus.getDefault();
        ListBackgroundColorEvent event = new ListBackgroundColorEvent();
        event.color = color;
        dispatcher.post(event);
    }

    @Override // app.core.BasePreferenceFragment, androidx.fragment.app.Fragment
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must come before addPreferencesFromResource so the inflated preferences read and write
        // the "appearance" file.
        preferenceManager.setSharedPreferencesName("appearance");
        addPreferencesFromResource(R.xml.appearance);
        this.highlightTodayPref = (SwitchPreferenceCompat) findPreference("highlight_today_events");
        this.highlightRunningPref = (SwitchPreferenceCompat) findPreference("highlight_running_events");
        this.layoutPref = (DropDownPreference) findPreference("layout_appearance");
        this.listBackgroundPref = findPreference("list_background_color");
        this.roundedCornersPref = (SwitchPreferenceCompat) findPreference("list_background_rounded_corners");
        this.paddingPref = (CustomSeekBarPreference) findPreference("list_background_padding");
        Preference defaultListBackgroundPref = findPreference("default_list_background_appearance");
        this.listBackgroundPref.setOnPreferenceClickListener(this);
        defaultListBackgroundPref.setOnPreferenceClickListener(this);
        this.highlightTodayPref.setOnPreferenceChangeListener(this);
        this.highlightRunningPref.setOnPreferenceChangeListener(this);
        this.layoutPref.setOnPreferenceChangeListener(this);
        this.roundedCornersPref.setOnPreferenceChangeListener(this);
        this.paddingPref.setOnPreferenceChangeListener(this);
        // Setting the dropdown explicitly shows a layout derived from the older booleans when no
        // layout_appearance was stored.
        this.layoutPref.setValue(getLayoutAppearance(App.appContext));
    }

    @Override // androidx.fragment.app.Fragment
    public final void onResume() {
        super.onResume();
        // Re-derives the enabled states from stored values with the same defaults as the readers
        // (running false, today true), then refreshes the swatch color.
        this.highlightTodayPref.setEnabled(!App.getOrCreate(getActivity(), "appearance").getBoolean("highlight_running_events", false));
        this.highlightRunningPref.setEnabled(!isHighlightTodayEnabled(getActivity()));
        CalendarUtils.applyColor(this.listBackgroundPref, getListBackgroundColor(App.appContext));
    }
}
