/*
 * Reads and edits the "time" preferences for past events, a today-and-tomorrow limit, the future
 * day count, and hiding all-day or declined events. When the today-and-tomorrow switch is on, the
 * past-events switch and the day count are each passed false. D does this from the switch's state,
 * and a(Preference, Object) does it from the incoming value on each change.
 */
package com.cynetor.agenda.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreferenceCompat;

import com.cynetor.agenda.R;
import com.cynetor.agenda.application.App;

public class TimeFragment extends BasePreferenceFragment {

  private SwitchPreferenceCompat showPastEventsPref;
  private SwitchPreferenceCompat showOnlyTodayTomorrowPref;
  private EditTextPreference maxDaysFuturePref;
  private SwitchPreferenceCompat hideAllDayEventsPref;
  private PreferenceCategory timeCategory;

  public static boolean isShowPastEvents(Context context) {
    return App.getPreferences(context, "time").getBoolean("show_past_events", false);
  }

  public static boolean isShowOnlyTodayTomorrow(Context context) {
    return App.getPreferences(context, "time").getBoolean("show_only_today_tomorrow", false);
  }

  public static boolean isHideDeclinedEvents(Context context) {
    return App.getPreferences(context, "time").getBoolean("hide_declined_events", false);
  }

  public static int getMaxDaysFuture(Context context) {
    // The day count is stored as text: "30" gives 30, while "", "abc" or a value beyond int range
    // throws NumberFormatException and gives 15. Any parseable integer, including 0 or a negative
    // number, is returned unchanged.
    try {
      return Integer.parseInt(App.getPreferences(context, "time").getString("show_max_days_future", "15"));
    } catch (NumberFormatException e) {
      e.printStackTrace();
      return 15;
    }
  }

  public static boolean isHideAllDayEvents(Context context) {
    return App.getPreferences(context, "time").getBoolean("hide_all_day_events", false);
  }

  @Override
  public void D() {
    super.D();
    showPastEventsPref.a(!showOnlyTodayTomorrowPref.R());
    maxDaysFuturePref.a(!showOnlyTodayTomorrowPref.R());
    // The parsed value is passed, so unparseable stored text reaches b as "15".
    maxDaysFuturePref.b(String.valueOf(getMaxDaysFuture(App.context)));
  }

  @Override
  public boolean a(Preference preference, Object newValue) {
    String key = preference.z();
    switch (key) {
      case "show_max_days_future":
        // b is skipped for empty text, yet the change is still accepted. A null newValue becomes
        // "null" and passes the check.
        if (!TextUtils.isEmpty(String.valueOf(newValue)))
          maxDaysFuturePref.b(String.valueOf(newValue));
        return true;
      case "show_past_events":
        // show_past_events and hide_all_day_events are accepted with no side effect.
        return true;
      case "show_only_today_tomorrow":
        showPastEventsPref.a(!((boolean) newValue));
        maxDaysFuturePref.a(!((boolean) newValue));
        return true;
      case "hide_all_day_events":
        return true;
    }
    return false;
  }

  @SuppressLint("StaticFieldLeak")
  @Override
  public void f(Bundle savedInstanceState) {
    super.f(savedInstanceState);
    pa().a("time");
    d(R.xml.time);
    timeCategory = (PreferenceCategory) a("time");
    showPastEventsPref = (SwitchPreferenceCompat) a("show_past_events");
    showOnlyTodayTomorrowPref = (SwitchPreferenceCompat) a("show_only_today_tomorrow");
    maxDaysFuturePref = (EditTextPreference) a("show_max_days_future");
    hideAllDayEventsPref = (SwitchPreferenceCompat) a("hide_all_day_events");
    // Only these three entries get this fragment via a(this).
    showPastEventsPref.a(this);
    showOnlyTodayTomorrowPref.a(this);
    maxDaysFuturePref.a(this);
    timeCategory.g(0);
  }
}
