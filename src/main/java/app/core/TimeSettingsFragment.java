/*
 * Shows the time-filter settings kept in the "time" preferences file and keeps two opposing
 * display modes consistent: showing today or tomorrow excludes showing everything else, and the
 * reverse. onCreate binds the widgets and registers this fragment as their change listener;
 * onPreferenceChange adjusts the checked and enabled states of the opposing switches as one is
 * toggled; onResume rebuilds those states from storage. The static readers query the same file.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.cynetor.agenda.R;
import com.cynetor.agenda.application.App;

import java.io.Serializable;

public class TimeSettingsFragment extends BasePreferenceFragment {

    /**
     * Bound in onCreate and used by the change handler and onResume, so neither may run before
     * onCreate.
     */
    public SwitchPreferenceCompat showPastEvents;
    public SwitchPreferenceCompat showToday;
    public SwitchPreferenceCompat showTomorrow;
    public SwitchPreferenceCompat showEverythingElse;
    public EditTextPreference showMaxDaysFuture;
    public EditTextPreference showMaxDaysPast;
    public EditTextPreference showMaxEvents;

    /**
     * Defaults to true, the starting mode; the today and tomorrow readers below default to false.
     */
    public static boolean isShowEverythingElse(Context context) {
        return App.getOrCreate(context, "time")
                .getBoolean("show_everything_else", true);
    }

    public static boolean isShowToday(Context context) {
        return App.getOrCreate(context, "time")
                .getBoolean("show_today", false);
    }

    public static boolean isShowTomorrow(Context context) {
        return App.getOrCreate(context, "time")
                .getBoolean("show_tomorrow", false);
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Serializable newValue) {
        // Returning true lets the new value be stored, false rejects it; keys not listed fall
        // through to false.
        switch (preference.getKey()) {
            case "show_tomorrow":
            case "show_today":
                // Turning today or tomorrow on unchecks and disables everything else; turning one
                // off re-enables it only if the other is stored off, e.g. switching today off
                // while tomorrow is on leaves everything else disabled.
                if ((boolean) newValue) {
                    if (isShowEverythingElse(App.appContext)) {
                        showEverythingElse.setChecked(false);
                        showEverythingElse.setEnabled(false);
                    } else
                        showEverythingElse.setEnabled(false);
                } else if ((preference.getKey().equals("show_today") && !isShowTomorrow(App.appContext)) ||
                        (preference.getKey().equals("show_tomorrow") && !isShowToday(App.appContext)))
                    showEverythingElse.setEnabled(true);
                return true;

            case "show_past_events":
                // The past-days limit is only editable while past events are shown.
                showMaxDaysPast.setEnabled((boolean) newValue);
                return true;
            case "show_everything_else":
                // Turning everything else on unchecks and disables today and tomorrow; turning it
                // off only re-enables them, leaving them unchecked.
                if ((Boolean) newValue) {
                    if (isShowToday(App.appContext)) {
                        showToday.setChecked(false);
                        showToday.setEnabled(false);
                    } else
                        showToday.setEnabled(false);

                    if (isShowTomorrow(App.appContext)) {
                        showTomorrow.setChecked(false);
                        showTomorrow.setEnabled(false);
                    } else
                        showTomorrow.setEnabled(false);
                } else {
                    showToday.setEnabled(true);
                    showTomorrow.setEnabled(true);
                }

                // The future-days limit is editable only in the everything-else mode.
                showMaxDaysFuture.setEnabled((boolean) newValue);

                return true;

            case "hide_all_day_events":
                return true;
            case "show_max_days_past":
            case "show_max_days_future":
            case "show_max_number_of_events":
                // An empty entry is rejected, so the field keeps its stored value.
                return !TextUtils.isEmpty(String.valueOf(newValue));
        }
        return false;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Naming the file before inflating makes these widgets read and write the same "time" file
        // as the static readers.
        preferenceManager.setSharedPreferencesName("time");
        addPreferencesFromResource(R.xml.time);

        showPastEvents = findPreference("show_past_events");
        showToday = findPreference("show_today");
        showTomorrow = findPreference("show_tomorrow");
        showEverythingElse = findPreference("show_everything_else");
        showMaxDaysFuture = findPreference("show_max_days_future");
        SwitchPreferenceCompat hideAllDayEvents = findPreference("hide_all_day_events");
        showMaxEvents = findPreference("show_max_number_of_events");
        showMaxDaysPast = findPreference("show_max_days_past");

        showMaxDaysFuture.setSummaryProvider(new SummaryProvider(12));
        showMaxEvents.setSummaryProvider(new SummaryProvider(13));
        showMaxDaysPast.setSummaryProvider(new SummaryProvider(14));

        // Each widget held in a field gets this fragment as listener, so its changes pass through
        // onPreferenceChange before being stored.
        showPastEvents.setOnPreferenceChangeListener(this);
        showToday.setOnPreferenceChangeListener(this);
        showTomorrow.setOnPreferenceChangeListener(this);
        showEverythingElse.setOnPreferenceChangeListener(this);
        showMaxDaysFuture.setOnPreferenceChangeListener(this);
        showMaxEvents.setOnPreferenceChangeListener(this);
        showMaxDaysPast.setOnPreferenceChangeListener(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Rebuilds state from storage each time. With the defaults (everything else on, today and
        // tomorrow off), showToday and showTomorrow get setEnabled(false), and showEverythingElse and
        // showMaxDaysFuture get setEnabled(true).
        showToday.setEnabled(!isShowEverythingElse(App.appContext));
        showTomorrow.setEnabled(!isShowEverythingElse(App.appContext));
        showEverythingElse.setEnabled(!isShowToday(App.appContext) && !isShowTomorrow(App.appContext));


        showMaxDaysFuture.setEnabled(isShowEverythingElse(App.appContext));
        // The past-days field follows the stored past-events switch, which defaults to off.
        showMaxDaysPast.setEnabled(App.getOrCreate(App.appContext, "time").getBoolean("show_past_events", false));
    }
}
