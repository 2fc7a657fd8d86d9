/*
 * A settings screen for event appearance, backed by the "events" preference store. onCreate binds
 * each preference by key, seeds the two opacity sliders and registers this fragment as change and
 * click listener. onResume recomputes which switches are enabled from the stored values and
 * repaints the color swatches. The setters store a value, repaint its swatch and post a matching
 * change event on the default EventBus. The static getters supply each value, deriving its default
 * from the "appearance" store when the events store has no entry.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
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

public class EventsPreferenceFragment extends BasePreferenceFragment {
  /**
   * Handles looked up by key in onCreate. They stay null until then, so onResume and both listener
   * methods rely on onCreate having run first.
   */
  public SwitchPreferenceCompat roundedCornersPref;
  public SwitchPreferenceCompat showEventColorsPref;
  public Preference eventColorPref;
  public Preference eventHighlightColorPref;
  public CustomSeekBarPreference eventColorOpacityPref;
  public CustomSeekBarPreference highlightEventColorOpacityPref;
  public Preference useDarkThemePref;
  public Preference useLightThemePref;
  public SwitchPreferenceCompat invertTimeLabelPref;
  public CustomSeekBarPreference eventDateSizePref;
  public CustomSeekBarPreference eventDescriptionSizePref;
  public CustomSeekBarPreference eventLocationSizePref;
  public CustomSeekBarPreference eventTimeSizePref;
  public Preference resetDatePref;
  public Preference resetDescriptionPref;
  public Preference resetLocationPref;
  public Preference resetTimePref;
  public DropDownPreference colorLabelShapePref;
  public SwitchPreferenceCompat roundedRectanglePref;
  public CustomSeekBarPreference eventSpacingPref;
  public Preference eventsTextColorPref;
  public Preference highlightsTextColorPref;
  public SwitchPreferenceCompat compactTimeRangePref;
  public SwitchPreferenceCompat labelColorAsBackgroundPref;
  public SwitchPreferenceCompat roundTopBottomPref;

  /**
   * Default for event_color: reverse_theme stored true gives -1 (the same int as Color.WHITE),
   * while reverse_theme false gives black. A stored event_color always wins; for example,
   * reverse_theme true with no event_color returns -1.
   */
  public static int getEventColor(Context context) {
    int i;
    if (App.getOrCreate(context, "appearance").contains("reverse_theme")) {
      i = App.getOrCreate(context, "appearance").getBoolean("reverse_theme", false) ? -1 : Color.BLACK;
    } else {
      i = -4125;
    }
    // -4125 only marks "reverse_theme absent" and is swapped for black here, so it is never
    // returned as a default.
    if (i == -4125) {
      i = Color.BLACK;
    }
    return App.getOrCreate(context, "events").getInt("event_color", i);
  }

  /**
   * Order is persist, repaint the event_color swatch, then post EventColorChanged. Both theme
   * presets in onPreferenceClick go through this path.
   */
  public final void setEventColor(Context context, int i) {
    AppPreferencesEditor edit = (AppPreferencesEditor) App.getOrCreate(context, "events").edit();
    edit.putInt("event_color", i);
    edit.apply();
    CalendarUtils.applyColor(this.eventColorPref, i);
    EventBus.getDefault().post(new EventColorChanged());
  }

  @Override
  public final boolean onPreferenceChange(Preference preference, Serializable serializable) {
    String str = preference.getKey();
    switch (str) {
      // The casts assume a Boolean for each switch key and a String for color_label_shape; any
      // other type throws ClassCastException.
      case "rounded_rectangle":
        RoundedRectangleChanged roundedRectangleChanged = new RoundedRectangleChanged();
        roundedRectangleChanged.value = (Boolean) serializable;
        EventBus.getDefault().post(roundedRectangleChanged);
        return true;
      // Accepted without posting anything; this color changes through the picker opened in
      // onPreferenceClick.
      case "event_highlight_color":
        return true;
      // There is no return after the post, so control falls into the event_color case, whose
      // return true ends it.
      case "round_top_bottom":
        RoundTopBottomChanged roundTopBottomChanged = new RoundTopBottomChanged();
        roundTopBottomChanged.value = (Boolean) serializable;
        EventBus.getDefault().post(roundTopBottomChanged);
      case "event_color":
        return true;
      case "color_label_shape":
        EventBus.getDefault().post(new ColorLabelShapeChanged((String) serializable));
        // rounded_rectangle is enabled only when the chosen shape equals the rectangle string,
        // ignoring case.
        this.roundedRectanglePref.setEnabled(((String) serializable).equalsIgnoreCase(App.appContext.getString(R.string.rectangle)));
        return true;
      case "compact_time_range":
        CompactTimeRangeChanged compactTimeRangeChanged = new CompactTimeRangeChanged();
        compactTimeRangeChanged.value = (Boolean) serializable;
        EventBus.getDefault().post(compactTimeRangeChanged);
        return true;
      case "label_color_as_background":
        // While the label color is used as the background, invert_time_label is disabled.
        this.invertTimeLabelPref.setEnabled(!((Boolean) serializable).booleanValue());
        EventBus.getDefault().post(new LabelColorAsBackgroundChanged((Boolean) serializable));
        return true;
      case "invert_time_label":
        return true;
      case "rounded_corners":
        EventBus.getDefault().post(new RoundedCornersChanged());
        // rounded_corners on enables round_top_bottom, and off disables it.
        this.roundTopBottomPref.setEnabled((Boolean) serializable);
        return true;
      case "show_event_colors":
        // invert_time_label needs colors shown and label_color_as_background stored false. For
        // example, turning colors on while label_color_as_background is stored true keeps it
        // disabled.
        this.invertTimeLabelPref.setEnabled(((Boolean) serializable).booleanValue() && !App.getOrCreate(App.appContext, "events").getBoolean("label_color_as_background", false));
        this.labelColorAsBackgroundPref.setEnabled((Boolean) serializable);
        EventBus.getDefault().post(new ShowEventColorsChanged());
        return true;
      default:
        return false;
    }
  }

  @Override
  public final void onResume() {
    super.onResume();
    this.roundTopBottomPref.setEnabled(isRoundedCorners(App.appContext));
    this.invertTimeLabelPref.setEnabled(App.getOrCreate(App.appContext, "events").getBoolean("show_event_colors", true) && !App.getOrCreate(App.appContext, "events").getBoolean("label_color_as_background", false));
    this.labelColorAsBackgroundPref.setEnabled(App.getOrCreate(App.appContext, "events").getBoolean("show_event_colors", true));
    this.roundedRectanglePref.setEnabled(getColorLabelShape(App.appContext).equalsIgnoreCase(App.appContext.getString(R.string.rectangle)));
    CalendarUtils.applyColor(this.eventColorPref, getEventColor(App.appContext));
    // The -1 default here is the same int as the Color.WHITE default the highlight picker opens
    // with.
    CalendarUtils.applyColor(this.eventHighlightColorPref, App.getOrCreate(App.appContext, "events").getInt("event_highlight_color", -1));
    CalendarUtils.applyColor(this.eventsTextColorPref, getEventsTextColor(App.appContext));
    CalendarUtils.applyColor(this.highlightsTextColorPref, getHighlightsTextColor(App.appContext));
  }

  /**
   * Unlike EventColorChanged, the posted EventHighlightColorChanged carries the new color.
   */
  public final void setEventHighlightColor(Context context, int i) {
    AppPreferencesEditor edit = (AppPreferencesEditor) App.getOrCreate(context, "events").edit();
    edit.putInt("event_highlight_color", i);
    edit.apply();
    CalendarUtils.applyColor(this.eventHighlightColorPref, i);
    EventBus.getDefault().post(new EventHighlightColorChanged(i));
  }

  /**
   * Stores under highlights_text_color2, the key that getHighlightsTextColor reads before any
   * derived gray default.
   */
  public final void setHighlightsTextColor(Context context, int i) {
    AppPreferencesEditor edit = (AppPreferencesEditor) App.getOrCreate(context, "events").edit();
    edit.putInt("highlights_text_color2", i);
    edit.apply();
    CalendarUtils.applyColor(this.highlightsTextColorPref, i);
    EventBus eventBus = EventBus.getDefault();
    HighlightsTextColorChanged highlightsTextColorChanged = new HighlightsTextColorChanged();
    highlightsTextColorChanged.value = i;
    eventBus.post(highlightsTextColorChanged);
  }

  @Override
  public final void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    // The store name is set before inflating the XML, so the inflated preferences read and write
    // the events store.
    this.preferenceManager.setSharedPreferencesName("events");
    addPreferencesFromResource(R.xml.events_appearance);
    // findPreference returns null for a key missing from the XML, which would make the listener
    // calls below throw; a differently typed preference fails these casts.
    this.roundedCornersPref = (SwitchPreferenceCompat) findPreference("rounded_corners");
    this.showEventColorsPref = (SwitchPreferenceCompat) findPreference("show_event_colors");
    this.eventColorPref = findPreference("event_color");
    this.eventHighlightColorPref = findPreference("event_highlight_color");
    this.eventColorOpacityPref = (CustomSeekBarPreference) findPreference("event_color_opacity");
    this.highlightEventColorOpacityPref = (CustomSeekBarPreference) findPreference("highlight_event_color_opacity");
    this.useDarkThemePref = findPreference("use_default_dark_theme_colors");
    this.useLightThemePref = findPreference("use_default_light_theme_colors");
    this.eventsTextColorPref = findPreference("events_text_color2");
    this.highlightsTextColorPref = findPreference("highlights_text_color2");
    this.invertTimeLabelPref = (SwitchPreferenceCompat) findPreference("invert_time_label");
    this.labelColorAsBackgroundPref = (SwitchPreferenceCompat) findPreference("label_color_as_background");
    this.eventDateSizePref = (CustomSeekBarPreference) findPreference("event_date_size");
    this.eventDescriptionSizePref = (CustomSeekBarPreference) findPreference("event_description_size");
    this.eventLocationSizePref = (CustomSeekBarPreference) findPreference("event_location_size");
    this.eventTimeSizePref = (CustomSeekBarPreference) findPreference("event_time_size");
    this.resetDatePref = findPreference("reset_date_size");
    this.resetDescriptionPref = findPreference("reset_description_size");
    this.resetLocationPref = findPreference("reset_location_size");
    this.resetTimePref = findPreference("reset_time_size");
    this.colorLabelShapePref = (DropDownPreference) findPreference("color_label_shape");
    this.roundedRectanglePref = (SwitchPreferenceCompat) findPreference("rounded_rectangle");
    this.eventSpacingPref = (CustomSeekBarPreference) findPreference("event_spacing");
    this.compactTimeRangePref = (SwitchPreferenceCompat) findPreference("compact_time_range");
    this.roundTopBottomPref = (SwitchPreferenceCompat) findPreference("round_top_bottom");
    // The opacity sliders are seeded from the getters because their defaults depend on the
    // appearance store.
    this.eventColorOpacityPref.updateProgress(getEventColorOpacity(App.appContext));
    this.highlightEventColorOpacityPref.updateProgress(getHighlightEventColorOpacity(App.appContext));
    // Change listeners go on switches and the shape dropdown, and click listeners on swatches,
    // presets and reset buttons.
    this.roundedCornersPref.setOnPreferenceChangeListener(this);
    this.showEventColorsPref.setOnPreferenceChangeListener(this);
    this.invertTimeLabelPref.setOnPreferenceChangeListener(this);
    this.labelColorAsBackgroundPref.setOnPreferenceChangeListener(this);
    this.colorLabelShapePref.setOnPreferenceChangeListener(this);
    this.roundedRectanglePref.setOnPreferenceChangeListener(this);
    this.compactTimeRangePref.setOnPreferenceChangeListener(this);
    this.roundTopBottomPref.setOnPreferenceChangeListener(this);
    this.useDarkThemePref.setOnPreferenceClickListener(this);
    this.useLightThemePref.setOnPreferenceClickListener(this);
    this.eventColorPref.setOnPreferenceClickListener(this);
    this.eventHighlightColorPref.setOnPreferenceClickListener(this);
    this.resetDatePref.setOnPreferenceClickListener(this);
    this.resetDescriptionPref.setOnPreferenceClickListener(this);
    this.resetLocationPref.setOnPreferenceClickListener(this);
    this.resetTimePref.setOnPreferenceClickListener(this);
    this.eventsTextColorPref.setOnPreferenceClickListener(this);
    this.highlightsTextColorPref.setOnPreferenceClickListener(this);
    // The sliders report through their own target objects rather than onPreferenceChange. The size
    // classes used as targets here are also the events posted by the reset handlers.
    this.eventColorOpacityPref.target = new EventOpacityListener();
    this.highlightEventColorOpacityPref.target = new HighlightOpacityListener();
    this.eventSpacingPref.target = new SpacingSliderListener();
    this.eventDateSizePref.target = new DateSizeChanged();
    this.eventDescriptionSizePref.target = new DescriptionSizeChanged();
    this.eventLocationSizePref.target = new LocationSizeChanged();
    this.eventTimeSizePref.target = new TimeSizeChanged();
  }

  @Override
  public final boolean onPreferenceClick(Preference preference) {
    String str = preference.getKey();
    switch (str) {
      case "highlights_text_color2":
        // Every picker uses the dark dialog theme, hides alpha, starts at the current effective
        // color and is tagged with its key. The second ColorPickedListener argument differs per
        // dialog: 0 event color, 1 highlight, 2 events text, 3 highlights text.
        ColorPickerDialog highlightsTextDialog = new ColorPickerDialog().withTheme(R.style.ColorDialog_Dark).withTitle(App.appContext.getString(R.string.highlights_text_color_title)).withColor(getHighlightsTextColor(App.appContext)).withAlphaEnabled(false);
        highlightsTextDialog.withListener(new ColorPickedListener(this, 3)).show(getActivity().getSupportFragmentManager(), "highlights_text_color2");
        return true;
      // Light preset: event and highlight -1, opacities 38 and 93, both text colors black
      // (-16777216). The 93 and -1 match what the getters return when reverse_theme is true.
      case "use_default_light_theme_colors":
        setEventColor(App.appContext, -1);
        setEventHighlightColor(App.appContext, -1);
        this.eventColorOpacityPref.setValue(38);
        this.highlightEventColorOpacityPref.setValue(93);
        setEventsTextColor(App.appContext, -16777216);
        setHighlightsTextColor(App.appContext, -16777216);
        CalendarUtils.applyColor(this.eventColorPref, -1);
        CalendarUtils.applyColor(this.eventHighlightColorPref, -1);
        EventBus.getDefault().post(new EventColorChanged());
        return true;
      case "events_text_color2":
        ColorPickerDialog eventsTextDialog = new ColorPickerDialog().withTheme(R.style.ColorDialog_Dark).withTitle(App.appContext.getString(R.string.events_text_color_title)).withColor(getEventsTextColor(App.appContext)).withAlphaEnabled(false);
        eventsTextDialog.withListener(new ColorPickedListener(this, 2)).show(getActivity().getSupportFragmentManager(), "events_text_color2");
        return true;
      // Dark preset: event black, highlight -1, opacities 38 and 19, both text colors -1. The 19
      // matches getHighlightEventColorOpacity with reverse_theme false.
      case "use_default_dark_theme_colors":
        setEventColor(App.appContext, -16777216);
        setEventHighlightColor(App.appContext, -1);
        this.eventColorOpacityPref.setValue(38);
        this.highlightEventColorOpacityPref.setValue(19);
        setEventsTextColor(App.appContext, -1);
        setHighlightsTextColor(App.appContext, -1);
        CalendarUtils.applyColor(this.eventColorPref, -16777216);
        CalendarUtils.applyColor(this.eventHighlightColorPref, -1);
        EventBus.getDefault().post(new EventColorChanged());
        return true;
      case "event_color":
        ColorPickerDialog eventColorDialog = new ColorPickerDialog().withTheme(R.style.ColorDialog_Dark).withTitle(App.appContext.getString(R.string.event_color_title)).withColor(getEventColor(App.appContext)).withAlphaEnabled(false);
        eventColorDialog.withListener(new ColorPickedListener(this, 0)).show(requireActivity().getSupportFragmentManager(), "event_color");
        return true;
      case "event_highlight_color":
        ColorPickerDialog highlightColorDialog = new ColorPickerDialog().withTheme(R.style.ColorDialog_Dark).withTitle(App.appContext.getString(R.string.event_highlight_color_title)).withColor(App.getOrCreate(App.appContext, "events").getInt("event_highlight_color", Color.WHITE)).withAlphaEnabled(false);
        highlightColorDialog.withListener(new ColorPickedListener(this, 1)).show(requireActivity().getSupportFragmentManager(), "event_highlight_color");
        return true;
      // Each reset first sets its slider, then posts the size event with the same value: 14 for
      // date and description, 12 for location, 8 for time.
      case "reset_date_size":
        this.eventDateSizePref.setValue(14);
        EventBus dateBus = EventBus.getDefault();
        DateSizeChanged dateSizeChanged = new DateSizeChanged();
        dateSizeChanged.value = 14;
        dateBus.post(dateSizeChanged);
        return true;
      case "reset_description_size":
        this.eventDescriptionSizePref.setValue(14);
        EventBus descriptionBus = EventBus.getDefault();
        DescriptionSizeChanged descriptionSizeChanged = new DescriptionSizeChanged();
        descriptionSizeChanged.value = 14;
        descriptionBus.post(descriptionSizeChanged);
        return true;
      case "reset_location_size":
        this.eventLocationSizePref.setValue(12);
        EventBus locationBus = EventBus.getDefault();
        LocationSizeChanged locationSizeChanged = new LocationSizeChanged();
        locationSizeChanged.value = 12;
        locationBus.post(locationSizeChanged);
        return true;
      case "reset_time_size":
        this.eventTimeSizePref.setValue(8);
        EventBus timeBus = EventBus.getDefault();
        TimeSizeChanged timeSizeChanged = new TimeSizeChanged();
        timeSizeChanged.value = 8;
        timeBus.post(timeSizeChanged);
        return true;
      default:
        return false;
    }
  }

  /**
   * Stores under events_text_color2, which overrides the gray derived in getEventsTextColor.
   */
  public final void setEventsTextColor(Context context, int i) {
    AppPreferencesEditor edit = (AppPreferencesEditor) App.getOrCreate(context, "events").edit();
    edit.putInt("events_text_color2", i);
    edit.apply();
    CalendarUtils.applyColor(this.eventsTextColorPref, i);
    EventBus eventBus = EventBus.getDefault();
    EventsTextColorChanged eventsTextColorChanged = new EventsTextColorChanged();
    eventsTextColorChanged.value = i;
    eventBus.post(eventsTextColorChanged);
  }

  /**
   * Absent means false, so round_top_bottom starts disabled.
   */
  public static boolean isRoundedCorners(Context context) {
    return App.getOrCreate(context, "events").getBoolean("rounded_corners", false);
  }

  /**
   * Defaults to the circle string, so rounded_rectangle stays disabled until a rectangle shape is
   * stored.
   */
  public static String getColorLabelShape(Context context) {
    return App.getOrCreate(context, "events").getString("color_label_shape", App.appContext.getString(R.string.circle));
  }

  /**
   * The default comes from the events_text_color level: reverse_theme true gives 0, false or
   * absent 100. opacityToAlpha scales it to 0-255 for the equal RGB channels of an opaque gray, and a stored
   * events_text_color2 overrides it.
   */
  public static int getEventsTextColor(Context context) {
    AppPreferences eventsPrefs = App.getOrCreate(context, "events");
    int i = 100;
    int themeDefault = App.getOrCreate(context, "appearance").contains("reverse_theme") ? App.getOrCreate(context, "appearance").getBoolean("reverse_theme", false) ? 0 : 100 : -4125;
    if (themeDefault != -4125) {
      i = themeDefault;
    }
    int gray = (int) CalendarUtils.opacityToAlpha(App.getOrCreate(context, "events").getInt("events_text_color", i));
    return eventsPrefs.getInt("events_text_color2", Color.argb(255, gray, gray, gray));
  }

  /**
   * Same derivation as getEventsTextColor, but reads the highlights_text_color level and the
   * highlights_text_color2 override.
   */
  public static int getHighlightsTextColor(Context context) {
    AppPreferences eventsPrefs = App.getOrCreate(context, "events");
    int i = 100;
    int themeDefault = App.getOrCreate(context, "appearance").contains("reverse_theme") ? App.getOrCreate(context, "appearance").getBoolean("reverse_theme", false) ? 0 : 100 : -4125;
    if (themeDefault != -4125) {
      i = themeDefault;
    }
    int gray = (int) CalendarUtils.opacityToAlpha(App.getOrCreate(context, "events").getInt("highlights_text_color", i));
    return eventsPrefs.getInt("highlights_text_color2", Color.argb(255, gray, gray, gray));
  }

  /**
   * The default is the appearance store's window_opacity, or 38 when absent. For example,
   * window_opacity 60 with no event_color_opacity returns 60.
   */
  public static int getEventColorOpacity(Context context) {
    int i;
    if (App.getOrCreate(context, "appearance").contains("window_opacity")) {
      i = App.getOrCreate(context, "appearance").getInt("window_opacity", 38);
    } else {
      i = -1;
    }
    // A stored window_opacity of -1 is indistinguishable from the absent marker and also becomes
    // 38.
    if (i == -1) {
      i = 38;
    }
    return App.getOrCreate(context, "events").getInt("event_color_opacity", i);
  }

  /**
   * reverse_theme true gives a default of 93, while false or absent gives 19; a stored
   * highlight_event_color_opacity overrides either.
   */
  public static int getHighlightEventColorOpacity(Context context) {
    int i;
    if (App.getOrCreate(context, "appearance").contains("reverse_theme")) {
      i = App.getOrCreate(context, "appearance").getBoolean("reverse_theme", false) ? 93 : 19;
    } else {
      i = -1;
    }
    if (i == -1) {
      i = 19;
    }
    return App.getOrCreate(context, "events").getInt("highlight_event_color_opacity", i);
  }
}
