/*
 * Reads and edits the "events" preferences for event colors, opacities, text shades and label
 * styles. When an "events" key is absent, the static getters fall back on values in the
 * "appearance" store, and f seeds the screen from those getters before attaching this fragment as
 * the listener. Changes arrive in the two a overrides, which keep the invert-time-label and
 * label-as-background switches exclusive, retint icons and build change events for EventBus. b
 * opens ColorDialogPreferenceFragment for color entries, and two reset entries write a full dark
 * or light set of values in one click.
 */
package com.cynetor.agenda.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreferenceCompat;

import com.agenda.app.events.EventColorChangedEvent;
import com.agenda.app.events.EventColorOpacityChangedEvent;
import com.agenda.app.events.EventHighlightColorChangedEvent;
import com.agenda.app.events.EventsTextColorChangedEvent;
import com.agenda.app.events.HighlightEventColorOpacityChangedEvent;
import com.agenda.app.events.HighlightsTextColorChangedEvent;
import com.agenda.app.events.LabelColorAsBackgroundChangedEvent;
import com.agenda.app.events.RoundedCornersChangedEvent;
import com.agenda.app.events.ShowEventColorsChangedEvent;
import com.agenda.app.utils.ThemeUtils;

import com.cynetor.agenda.R;
import com.cynetor.agenda.application.App;
import com.cynetor.agenda.widget.CustomSeekBarPreference;

import org.greenrobot.eventbus.EventBus;

public class EventsAppearanceFragment extends BasePreferenceFragment {

  private SwitchPreferenceCompat roundedCornersPref;
  private SwitchPreferenceCompat showEventColorsPref;
  private SwitchPreferenceCompat invertTimeLabelPref;
  private SwitchPreferenceCompat labelColorAsBackgroundPref;
  private ColorDialogPreference eventColorPref;
  private ColorDialogPreference eventHighlightColorPref;
  private CustomSeekBarPreference eventColorOpacityPref;
  private CustomSeekBarPreference highlightEventColorOpacityPref;
  private CustomSeekBarPreference eventsTextColorPref;
  private CustomSeekBarPreference highlightsTextColorPref;
  private Preference useDefaultDarkThemePref;
  private Preference useDefaultLightThemePref;
  private PreferenceCategory eventsCategory;

  public static boolean isLabelColorAsBackground(Context context) {
    return App.getPreferences(context, "events").getBoolean("label_color_as_background", false);
  }

  public static boolean isInvertTimeLabel(Context context) {
    return App.getPreferences(context, "events").getBoolean("invert_time_label", false);
  }

  public static boolean isRoundedCorners(Context context) {
    return App.getPreferences(context, "events").getBoolean("rounded_corners", false);
  }

  /**
   * Turns a text color progress into an opaque grey: the single channel from
   * ThemeUtils.toColorChannel is used for red, green and blue alike.
   */
  public static int grayscaleForEventText(int color) {
    int result = (int) ThemeUtils.toColorChannel(color);
    return Color.argb(255, result, result, result);
  }

  public static boolean isShowEventColors(Context context) {
    return App.getPreferences(context, "events").getBoolean("show_event_colors", true);
  }

  /**
   * Same computation as grayscaleForEventText, used for the highlight text.
   */
  public static int grayscaleForHighlightText(int color) {
    int result = (int) ThemeUtils.toColorChannel(color);
    return Color.argb(255, result, result, result);
  }

  public static int getEventColor(Context context) {
    int defaultColor;
    // -4125 marks that no "reverse_theme" value was stored
    if (App.getPreferences(context, "appearance").contains("reverse_theme"))
      defaultColor = App.getPreferences(context, "appearance").getBoolean("reverse_theme", false) ?
        0xffffffff : 0xff000000;
    else
      defaultColor = -4125;
    // Defaults: reverse_theme stored true gives white, stored false gives black, and absent gives
    // black through the -4125 marker. defaultColor can only hold one of these three values, so the
    // marker never clashes with a real color here. A stored "event_color" overrides all of them.
    return App.getPreferences(context, "events").getInt("event_color",
      defaultColor == -4125 ? 0xff000000 : defaultColor);
  }

  public static int getEventHighlightColor(Context context) {
    return App.getPreferences(context, "events").getInt("event_highlight_color", 0xffffffff);
  }

  public static int getEventColorOpacity(Context context) {
    int defaultColor;
    // A stored window_opacity becomes the default; for example, 60 gives 60 when no
    // "event_color_opacity" exists. An absent key, or a stored value of -1, falls back to 38.
    if (App.getPreferences(context, "appearance").contains("window_opacity"))
      defaultColor = App.getPreferences(context, "appearance").getInt("window_opacity", 38);
    else
      defaultColor = -1;
    return App.getPreferences(context, "events").getInt("event_color_opacity", defaultColor == -1 ? 38 : defaultColor);
  }

  public static int getHighlightEventColorOpacity(Context context) {
    int defaultColor;
    // reverse_theme true gives 93, and false or absent gives 19, the same pair the light and dark
    // reset entries write.
    if (App.getPreferences(context, "appearance").contains("reverse_theme"))
      defaultColor = App.getPreferences(context, "appearance").getBoolean("reverse_theme", false) ?
        93 : 19;
    else
      defaultColor = -1;
    return App.getPreferences(context, "events").getInt("highlight_event_color_opacity", defaultColor == -1 ? 19 : defaultColor);
  }

  public static int getEventsTextTint(Context context) {
    return grayscaleForEventText(getEventsTextColor(context));
  }

  public static int getHighlightsTextColor(Context context) {
    int defaultColor;
    // reverse_theme true gives 0, and false or absent gives 100. This matches the reset entries,
    // which pair progress 100 with white icons and 0 with black.
    if (App.getPreferences(context, "appearance").contains("reverse_theme"))
      defaultColor = App.getPreferences(context, "appearance").getBoolean("reverse_theme", false) ? 0 : 100;
    else
      defaultColor = -4125;
    return App.getPreferences(context, "events").getInt("highlights_text_color", defaultColor == -4125 ? 100 : defaultColor);
  }

  public static int getHighlightsTextTint(Context context) {
    return grayscaleForHighlightText(getHighlightsTextColor(context));
  }

  /**
   * Private, unlike getHighlightsTextColor, so outside callers get the grey through
   * getEventsTextTint. Its default follows the same reverse_theme rule: true gives 0, false or
   * absent gives 100.
   */
  private static int getEventsTextColor(Context context) {
    int defaultColor;
    if (App.getPreferences(context, "appearance").contains("reverse_theme"))
      defaultColor = App.getPreferences(context, "appearance").getBoolean("reverse_theme", false) ? 0 : 100;
    else
      defaultColor = -4125;
    return App.getPreferences(context, "events").getInt("events_text_color", defaultColor == -4125 ? 100 : defaultColor);
  }

  @Override
  public void D() {
    super.D();
    // Both label switches need show_event_colors on and the other switch off, so at most one gets
    // true. For example, with show on and label-as-background on, invertTimeLabelPref gets false
    // and labelColorAsBackgroundPref gets true.
    invertTimeLabelPref.a(isShowEventColors(App.context) && !isLabelColorAsBackground(App.context));
    labelColorAsBackgroundPref.a(isShowEventColors(App.context) && !isInvertTimeLabel(App.context));
    // Icons are retinted from the stored values each time D runs.
    ThemeUtils.tintIcon(eventColorPref, getEventColor(App.context));
    ThemeUtils.tintIcon(eventHighlightColorPref, getEventHighlightColor(App.context));
    ThemeUtils.tintIcon(eventsTextColorPref, getEventsTextTint(App.context));
    ThemeUtils.tintIcon(highlightsTextColorPref, getHighlightsTextTint(App.context));
  }

  @Override
  public boolean a(Preference preference) {
    // Handles clicks on the two reset entries; any other key returns false.
    String key = preference.z();
    switch (key) {
      case "use_default_dark_theme_colors":
        // Dark set: black events, white highlight, opacities 38 and 19, and both text progresses
        // 100 with white text icons. Only an EventColorChangedEvent is built for it.
        eventColorPref.setColor(0xff000000);
        eventHighlightColorPref.setColor(0xffffffff);
        eventColorOpacityPref.updateProgress(38);
        highlightEventColorOpacityPref.updateProgress(19);
        eventsTextColorPref.updateProgress(100);
        highlightsTextColorPref.updateProgress(100);
        ThemeUtils.tintIcon(eventColorPref, 0xff000000);
        ThemeUtils.tintIcon(eventHighlightColorPref, 0xffffffff);
        ThemeUtils.tintIcon(eventsTextColorPref, 0xffffffff);
        ThemeUtils.tintIcon(highlightsTextColorPref, 0xffffffff);
        EventBus.a().c(new EventColorChangedEvent(0xff000000));
        return true;
      case "use_default_light_theme_colors":
        // Light set: white events and highlight, opacities 38 and 93, and both text progresses 0
        // with black text icons.
        eventColorPref.setColor(0xffffffff);
        eventHighlightColorPref.setColor(0xffffffff);
        eventColorOpacityPref.updateProgress(38);
        highlightEventColorOpacityPref.updateProgress(93);
        eventsTextColorPref.updateProgress(0);
        highlightsTextColorPref.updateProgress(0);
        ThemeUtils.tintIcon(eventColorPref, 0xffffffff);
        ThemeUtils.tintIcon(eventHighlightColorPref, 0xffffffff);
        ThemeUtils.tintIcon(eventsTextColorPref, 0xff000000);
        ThemeUtils.tintIcon(highlightsTextColorPref, 0xff000000);
        EventBus.a().c(new EventColorChangedEvent(0xffffffff));
        return true;
    }
    return false;
  }

  @Override
  public boolean a(Preference preference, Object newValue) {
    // Returns true for each handled key and false otherwise. Switch keys need a Boolean in
    // newValue, and color or progress keys need an Integer, so null or another type throws on the
    // cast.
    String key = preference.z();
    switch (key) {
      case "rounded_corners":
        EventBus.a().c(new RoundedCornersChangedEvent((boolean) newValue));
        return true;
      case "event_color":
        ThemeUtils.tintIcon(eventColorPref, (int) newValue);
        EventBus.a().c(new EventColorChangedEvent((int) newValue));
        return true;
      case "show_event_colors":
        // Combines the incoming show_event_colors value with the stored value of the other label
        // switch, keeping the same exclusion rule as D.
        invertTimeLabelPref.a((boolean) newValue && !isLabelColorAsBackground(App.context));
        labelColorAsBackgroundPref.a((boolean) newValue && !isInvertTimeLabel(App.context));
        EventBus.a().c(new ShowEventColorsChangedEvent());
        return true;
      case "invert_time_label":
        // Only the opposite switch is updated here, with no check of show_event_colors.
        labelColorAsBackgroundPref.a(!((boolean) newValue));
        return true;
      case "label_color_as_background":
        invertTimeLabelPref.a(!((boolean) newValue));
        EventBus.a().c(new LabelColorAsBackgroundChangedEvent((boolean) newValue));
        return true;
      case "event_highlight_color":
        ThemeUtils.tintIcon(eventHighlightColorPref, (int) newValue);
        EventBus.a().c(new EventHighlightColorChangedEvent((int) newValue));
        return true;
      case "events_text_color":
        // The grey from grayscaleForEventText is passed to setTint on what t returns. No event is
        // built here, because these seek bars are given their own change events in f.
        preference.t().setTint(grayscaleForEventText((int) newValue));
        return true;
      case "highlights_text_color":
        preference.t().setTint(grayscaleForHighlightText((int) newValue));
        return true;
    }
    return false;
  }

  @Override
  public void b(Preference preference) {
    // Only ColorDialogPreference entries get the picker dialog, which reads the "events" store
    // under the preference's key. Every other type goes to super.b.
    ColorDialogPreferenceFragment fragment = null;
    if (preference instanceof ColorDialogPreference)
      fragment = ColorDialogPreferenceFragment.newInstance("events", preference.z());
    if (fragment != null) {
      fragment.a(this, 0);
      fragment.a(m().g(), null);
    } else
      super.b(preference);
  }

  @Override
  public void f(Bundle savedInstanceState) {
    super.f(savedInstanceState);
    // Passes "events", the store the getters read, to pa().a before d is given
    // R.xml.events_appearance. The casts below need the XML entries to be of those types.
    pa().a("events");
    d(R.xml.events_appearance);

    eventsCategory = (PreferenceCategory) a("events");
    eventsCategory.g(0);

    roundedCornersPref = (SwitchPreferenceCompat) a("rounded_corners");
    showEventColorsPref = (SwitchPreferenceCompat) a("show_event_colors");
    eventColorPref = (ColorDialogPreference) a("event_color");
    eventHighlightColorPref = (ColorDialogPreference) a("event_highlight_color");
    eventColorOpacityPref = (CustomSeekBarPreference) a("event_color_opacity");
    highlightEventColorOpacityPref = (CustomSeekBarPreference) a("highlight_event_color_opacity");
    useDefaultDarkThemePref = a("use_default_dark_theme_colors");
    useDefaultLightThemePref = a("use_default_light_theme_colors");
    eventsTextColorPref = (CustomSeekBarPreference) a("events_text_color");
    highlightsTextColorPref = (CustomSeekBarPreference) a("highlights_text_color");
    invertTimeLabelPref = (SwitchPreferenceCompat) a("invert_time_label");
    labelColorAsBackgroundPref = (SwitchPreferenceCompat) a("label_color_as_background");

    // Starting colors and progresses come from the getters, so their fallbacks apply. They are set
    // before this fragment is passed to any a call.
    eventColorPref.setColor(getEventColor(App.context));
    eventHighlightColorPref.setColor(getEventHighlightColor(App.context));

    eventColorOpacityPref.setProgress(getEventColorOpacity(App.context));
    highlightEventColorOpacityPref.setProgress(getHighlightEventColorOpacity(App.context));
    eventsTextColorPref.setProgress(getEventsTextColor(App.context));
    highlightsTextColorPref.setProgress(getHighlightsTextColor(App.context));

    roundedCornersPref.a(this);
    eventColorPref.a(this);
    eventHighlightColorPref.a(this);
    showEventColorsPref.a(this);
    // The text color seek bars get both this fragment and a change event, while the opacity seek
    // bars get only a change event.
    eventsTextColorPref.a(this);
    highlightsTextColorPref.a(this);
    invertTimeLabelPref.a(this);
    labelColorAsBackgroundPref.a(this);
    // The cast selects the a overload that takes a click listener; a(Preference) handles these two
    // keys.
    useDefaultDarkThemePref.a((Preference.OnPreferenceClickListener) this);
    useDefaultLightThemePref.a((Preference.OnPreferenceClickListener) this);
    eventColorOpacityPref.setChangeEvent(new EventColorOpacityChangedEvent());
    highlightEventColorOpacityPref.setChangeEvent(new HighlightEventColorOpacityChangedEvent());
    eventsTextColorPref.setChangeEvent(new EventsTextColorChangedEvent());
    highlightsTextColorPref.setChangeEvent(new HighlightsTextColorChangedEvent());
  }
}
