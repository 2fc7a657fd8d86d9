/*
 * Reads and edits the "appearance" preferences. The static getters read stored values with
 * defaults, and the fragment binds a switch for highlighting today's events, a switch for
 * highlighting running events and a layout drop-down. The two highlight switches are kept opposite
 * each other, both in D when the screen returns and in a(Preference, Object) on each change.
 * Changes to today highlighting or to the layout build the matching event object for EventBus.
 */
package com.cynetor.agenda.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import androidx.preference.DropDownPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreferenceCompat;

import com.agenda.app.events.HighlightTodayEventsChangedEvent;
import com.agenda.app.events.LayoutAppearanceChangedEvent;

import com.cynetor.agenda.R;
import com.cynetor.agenda.application.App;

import org.greenrobot.eventbus.EventBus;

public class AppearanceFragment extends BasePreferenceFragment {

  private SwitchPreferenceCompat highlightTodayEventsPref;
  private SwitchPreferenceCompat highlightRunningEventsPref;
  private DropDownPreference layoutAppearancePref;
  private PreferenceCategory appearanceCategory;

  public static boolean isCompactMode(Context context) {
    return App.getPreferences(context, "appearance").getBoolean("compact_mode", false);
  }

  public static boolean isEvenMoreCompactMode(Context context) {
    return App.getPreferences(context, "appearance").getBoolean("even_more_compact_mode", false);
  }

  public static boolean isHighlightTodayEvents(Context context) {
    return App.getPreferences(context, "appearance").getBoolean("highlight_today_events", true);
  }

  public static boolean isHighlightRunningEvents(Context context) {
    return App.getPreferences(context, "appearance").getBoolean("highlight_running_events", false);
  }

  /**
   * compact_mode wins over even_more_compact_mode: with compact_mode false, even_more_compact_mode
   * true and no "layout_appearance" stored, the result is the layout_super_compact string. A
   * stored layout always wins over both switches.
   */
  public static String getLayoutAppearance(Context context) {
    // without a stored layout the default follows the older compact mode switches
    String defaultAppearance = isCompactMode(context) ? context.getString(R.string.layout_compact) :
        isEvenMoreCompactMode(context) ? context.getString(R.string.layout_super_compact) :
            context.getString(R.string.layout_normal);
    return App.getPreferences(context, "appearance").getString("layout_appearance", defaultAppearance);
  }

  @Override
  public void D() {
    super.D();
    // Each switch is passed the negation of the other's stored value. With the defaults (today
    // true, running false), the today switch gets true and the running switch gets false.
    highlightTodayEventsPref.a(!isHighlightRunningEvents(m()));
    highlightRunningEventsPref.a(!isHighlightTodayEvents(m()));
  }

  @Override
  public boolean a(Preference preference) {
    return false;
  }

  @Override
  public boolean a(Preference preference, Object newValue) {
    // Returns true for the three handled keys and false for any other. The two switch keys need a
    // Boolean in newValue, so null or another type throws on the cast.
    String key = preference.z();
    switch (key) {
      case "highlight_running_events":
        highlightTodayEventsPref.a(!((boolean) newValue));
        return true;
      case "highlight_today_events":
        EventBus.a().c(new HighlightTodayEventsChangedEvent(((boolean) newValue)));
        highlightRunningEventsPref.a(!((boolean) newValue));
        return true;
      case "layout_appearance":
        // String.valueOf turns a null newValue into "null" rather than throwing.
        EventBus.a().c(new LayoutAppearanceChangedEvent(String.valueOf(newValue)));
        return true;
    }
    return false;
  }

  @SuppressLint("StaticFieldLeak")
  @Override
  public void f(Bundle savedInstanceState) {
    super.f(savedInstanceState);
    // Passes "appearance", the store name the static getters read, to pa().a before d is given
    // R.xml.appearance.
    pa().a("appearance");
    d(R.xml.appearance);
    appearanceCategory = (PreferenceCategory) a("appearance");
    highlightTodayEventsPref = (SwitchPreferenceCompat) a("highlight_today_events");
    highlightRunningEventsPref = (SwitchPreferenceCompat) a("highlight_running_events");
    layoutAppearancePref = (DropDownPreference) a("layout_appearance");

    // Only these three preferences get this fragment via a(this). The casts above need the XML
    // entries to be of those types, or a ClassCastException follows.
    highlightTodayEventsPref.a(this);
    highlightRunningEventsPref.a(this);
    layoutAppearancePref.a(this);

    appearanceCategory.g(0);
    // The drop-down is handed the computed layout, including its fallback from the compact
    // switches. The (Object) cast selects that overload of b.
    layoutAppearancePref.b((Object) getLayoutAppearance(App.context));
  }
}
