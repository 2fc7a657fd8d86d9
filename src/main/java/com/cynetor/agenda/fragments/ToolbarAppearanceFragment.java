/*
 * Builds the toolbar appearance settings screen and offers static getters that read the
 * "toolbar_appearance" preferences, with fixed fallbacks, so other code can style the toolbar
 * without this screen open. f(Bundle) loads the XML, looks up each entry into the fields, seeds
 * the color, text/icon and temperature entries from those getters, and registers this class as
 * listener. Changes and preset clicks arrive in onPreferenceChange and onPreferenceClick, which
 * build event objects for the org.greenrobot.eventbus calls and pass the "show_toolbar" and
 * "show_weather" values on to the entries that depend on them. D() reapplies those dependencies
 * and the icon tints.
 */
package com.cynetor.agenda.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import androidx.preference.DropDownPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreferenceCompat;

import core.app.common.events.RoundedCornersEvent;
import core.app.common.events.ShowWeatherEvent;
import core.app.common.events.TemperatureTypeEvent;
import core.app.common.events.ToolbarColorEvent;
import core.app.common.events.ToolbarOpacityEvent;
import core.app.common.events.ToolbarTextIconsColorEvent;
import core.app.common.events.ToolbarTitleSizeEvent;
import core.app.common.events.ToolbarVisibilityEvent;
import core.app.common.util.ThemeUtils;

import com.cynetor.agenda.R;
import com.cynetor.agenda.application.App;
import com.cynetor.agenda.widget.CustomSeekBarPreference;

public class ToolbarAppearanceFragment extends BasePreferenceFragment {

    /**
     * These fields are null until f(Bundle) assigns them by key lookup.
     */
    private PreferenceCategory toolbarCategory;
    private SwitchPreferenceCompat showToolbarPref;
    private CustomSeekBarPreference toolbarOpacityPref;
    private Preference defaultToolbarOpacityPref;
    private CustomSeekBarPreference toolbarTitleSizePref;
    private Preference defaultToolbarTitleSizePref;
    private Preference useDefaultDarkThemeColorsPref;
    private Preference useDefaultLightThemeColorsPref;
    private ColorDialogPreference toolbarColorPref;
    private CustomSeekBarPreference toolbarTextIconsColorPref;
    private SwitchPreferenceCompat roundedCornersPref;
    private SwitchPreferenceCompat showWeatherPref;
    private DropDownPreference temperatureTypePref;

    /**
     * Passes the stored toolbar color and value, truncated to an int, to b.f.b.a_2.b; callers hand
     * in results of ThemeUtils.percentToColorValue.
     */
    public static int getBlendedToolbarColor(Context context, float value) {
        return b.f.b.a_2.b(getToolbarColor(context), (int) value);
    }

    public static boolean isWeatherShown(Context context) {
        return App.getPreferences(context, "toolbar_appearance")
                .getBoolean("show_weather", false);
    }

    /**
     * With nothing stored, the default follows ThemeUtils.prefersCelsius(): "c" when true, "f"
     * otherwise.
     */
    public static String getTemperatureType(Context context) {
        return App.getPreferences(context, "toolbar_appearance")
                .getString("temperature_type", ThemeUtils.prefersCelsius() ? "c" : "f");
    }

    /**
     * Defaults to true, so the toolbar counts as shown until the switch is turned off.
     */
    public static boolean isToolbarShown(Context context) {
        return App.getPreferences(context, "toolbar_appearance")
                .getBoolean("show_toolbar", true);
    }

    /**
     * Runs a stored text/icon value through ThemeUtils.percentToColorValue and uses the result for
     * red, green and blue at alpha 255, so the result is always an opaque gray. Stored values are
     * percentages, as the defaults 0 and 100 in getStoredTextIconsColor show.
     */
    public static int grayscaleColor(int color) {
        int greyScale = (int) ThemeUtils.percentToColorValue(color);
        return Color.argb(255, greyScale, greyScale, greyScale);
    }

    public static boolean isRoundedCorners(Context context) {
        return App.getPreferences(context, "toolbar_appearance")
                .getBoolean("rounded_corners", false);
    }

    /**
     * The defaults 19 here and 20 in getToolbarTitleSize must match the reset values in
     * onPreferenceClick, or a reset would restore a different value than a fresh install shows.
     */
    public static int getToolbarOpacity(Context context) {
        return App.getPreferences(context, "toolbar_appearance")
                .getInt("toolbar_opacity", 19);
    }

    public static int getToolbarTitleSize(Context context) {
        return App.getPreferences(context, "toolbar_appearance")
                .getInt("toolbar_title_size", 20);
    }

    /**
     * A stored "reverse_theme" decides the default: false gives black, true gives white. When it
     * is absent, the marker path below also ends at black. A stored "toolbar_color" always wins
     * over either default.
     */
    public static int getToolbarColor(Context context) {
        int defaultColor;

        // -4125 marks that no theme choice has been stored yet
        if (App.getPreferences(context, "appearance").contains("reverse_theme")) {
            if (!App.getPreferences(context, "appearance").getBoolean("reverse_theme", false)) {
                defaultColor = Color.BLACK;
            } else {
                defaultColor = Color.WHITE;
            }
        } else
            defaultColor = -4125;

        // Turning the marker into black makes "no theme choice" behave like reverse_theme false.
        if (defaultColor == -4125)
            defaultColor = Color.BLACK;
        return App.getPreferences(context, "toolbar_appearance")
                .getInt("toolbar_color", defaultColor);
    }

    /**
     * The opacity percent (default 19) goes through ThemeUtils.percentToColorValue and is cast to
     * int here and again in getBlendedToolbarColor, dropping any fraction.
     */
    public static int getToolbarBackgroundColor(Context context) {
        return getBlendedToolbarColor(context,
                (int) ThemeUtils.percentToColorValue(getToolbarOpacity(context)));
    }

    public static int getToolbarTextIconsColor(Context context) {
        return grayscaleColor(getStoredTextIconsColor(context));
    }

    /**
     * Returns the raw stored percentage, which f(Bundle) seeds into the text/icon seek bar. The
     * default is 100 when getBlendedToolbarColor with percentToColorValue(100) gives exactly
     * Color.BLACK, otherwise 0.
     */
    private static int getStoredTextIconsColor(Context context) {
        int defaultColor;

        if (getBlendedToolbarColor(context, ThemeUtils.percentToColorValue(100)) == Color.BLACK)
            defaultColor = 100;
        else
            defaultColor = 0;

        return App.getPreferences(context, "toolbar_appearance")
                .getInt("toolbar_text_icons_color", defaultColor);
    }

    /**
     * After super.D(), each entry that hangs off the toolbar switch gets showToolbarPref.R(). This
     * set must stay the same as the one in the "show_toolbar" case of onPreferenceChange.
     */
    @Override
    public void D() {
        super.D();
        toolbarOpacityPref.a(showToolbarPref.R());
        defaultToolbarOpacityPref.a(showToolbarPref.R());
        toolbarTitleSizePref.a(showToolbarPref.R());
        useDefaultDarkThemeColorsPref.a(showToolbarPref.R());
        useDefaultLightThemeColorsPref.a(showToolbarPref.R());
        defaultToolbarTitleSizePref.a(showToolbarPref.R());
        roundedCornersPref.a(showToolbarPref.R());
        showWeatherPref.a(showToolbarPref.R());

        // If weather is stored as shown but ThemeUtils.canShowWeather now returns false for m(),
        // showWeatherPref gets e(false) before the temperature entry is updated.
        if (isWeatherShown(App.context) && !ThemeUtils.canShowWeather((Context) m()))
            showWeatherPref.e(false);

        // Computed after the weather check, so it reads showWeatherPref after e(false) may have
        // run. The temperature entry needs both switches.
        temperatureTypePref.a(showToolbarPref.R() && showWeatherPref.R());
        // Both icon tints are recomputed from the stored values on every call.
        ThemeUtils.tintIcon(toolbarColorPref, getToolbarColor(App.context));
        ThemeUtils.tintIcon(toolbarTextIconsColorPref, getToolbarTextIconsColor(App.context));
    }

    /**
     * Each preset sets the seek bar or color entry first, then builds the matching event. Any
     * other key returns false.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (preference.z()) {
            case "default_toolbar_opacity":
                toolbarOpacityPref.i(19);
                ToolbarOpacityEvent toolbarOpacityEvent = new ToolbarOpacityEvent();
                toolbarOpacityEvent.setValue(19);
                org.greenrobot.eventbus.e.a().c(toolbarOpacityEvent);
                return true;
            case "default_toolbar_title_size":
                toolbarTitleSizePref.i(20);
                ToolbarTitleSizeEvent titleSizeEvent = new ToolbarTitleSizeEvent();
                titleSizeEvent.setValue(20);
                org.greenrobot.eventbus.e.a().c(titleSizeEvent);
                return true;
            // The dark preset pairs black with text/icon value 100 and the light preset pairs
            // white with 0, the same pairing getStoredTextIconsColor uses for its default. Only a
            // ToolbarColorEvent is built for these presets.
            case "use_default_dark_theme_colors":
                toolbarColorPref.setColor(0xFF000000);
                toolbarTextIconsColorPref.j(100);
                org.greenrobot.eventbus.e.a().c(new ToolbarColorEvent(Color.BLACK));
                return true;
            case "use_default_light_theme_colors":
                toolbarColorPref.setColor(0xFFFFFFFF);
                toolbarTextIconsColorPref.j(0);
                org.greenrobot.eventbus.e.a().c(new ToolbarColorEvent(Color.WHITE));
                return true;
        }

        return false;
    }

    /**
     * Returning true accepts the new value. Keys not listed return false.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (preference.z()) {
            case "show_toolbar":
                org.greenrobot.eventbus.e.a().c(new ToolbarVisibilityEvent());
                toolbarOpacityPref.a((boolean) newValue);
                defaultToolbarOpacityPref.a((boolean) newValue);
                toolbarTitleSizePref.a((boolean) newValue);
                useDefaultDarkThemeColorsPref.a((boolean) newValue);
                useDefaultLightThemeColorsPref.a((boolean) newValue);
                defaultToolbarTitleSizePref.a((boolean) newValue);
                roundedCornersPref.a((boolean) newValue);
                showWeatherPref.a((boolean) newValue);
                // The temperature entry needs both the new toolbar value and showWeatherPref.R().
                temperatureTypePref.a((boolean) newValue && showWeatherPref.R());
                return true;
            case "toolbar_color":
                org.greenrobot.eventbus.e.a().c(new ToolbarColorEvent((int) newValue));
                return true;
            case "toolbar_text_icons_color":
                // Only the seek bar's tint changes here. It uses the same grayscale mapping as
                // getToolbarTextIconsColor, so the preview matches the stored value.
                toolbarTextIconsColorPref.t().setTint(grayscaleColor((int) newValue));
                return true;
            case "rounded_corners":
                org.greenrobot.eventbus.e.a().c(new RoundedCornersEvent((boolean) newValue));
                return true;
            case "show_weather":
                // Turning weather on first checks Google Play services on App.context. When the
                // result is SERVICE_VERSION_UPDATE_REQUIRED, the three-argument call runs with m()
                // and request code 4126; for any other result, weather permissions are requested.
                // Turning weather off skips both, and either way the change is accepted.
                if ((boolean) newValue) {
                    if (com.google.android.gms.common.GoogleApiAvailability.b()
                            .a(App.context) ==
                            com.google.android.gms.common.ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED)
                        com.google.android.gms.common.GoogleApiAvailability.b()
                                .a(m(),
                                        com.google.android.gms.common.ConnectionResult
                                                .SERVICE_VERSION_UPDATE_REQUIRED,
                                        4126);
                    else ThemeUtils.requestWeatherPermissions(m());
                }
                temperatureTypePref.a((boolean) newValue);
                org.greenrobot.eventbus.e.a().c(new ShowWeatherEvent((boolean) newValue));
                return true;
            case "temperature_type":
                org.greenrobot.eventbus.e.a().c(new TemperatureTypeEvent((String) newValue));
                return true;
        }

        return false;
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        ColorDialogPreferenceFragment f = null;

        // Only ColorDialogPreference entries open ColorDialogPreferenceFragment, built with the
        // "toolbar_appearance" name and the entry key. Every other type goes to the superclass.
        if (preference instanceof ColorDialogPreference)
            f = ColorDialogPreferenceFragment.newInstance("toolbar_appearance",
                    preference.z());

        if (f != null) {
            f.a(this, 0);
            f.a(m().g(), null);
        } else
            super.onDisplayPreferenceDialog(preference);
    }

    @Override
    public void f(Bundle bundle) {
        // super.f runs first, then pa().a with the same name the static getters read. The key
        // lookups follow d(R.xml.toolbar_appearance), and each cast assumes the XML declares that
        // key with the matching type; otherwise a ClassCastException is thrown.
        super.f(bundle);
        pa().a("toolbar_appearance");
        d(R.xml.toolbar_appearance);
        toolbarCategory = (PreferenceCategory) a("toolbar_appearance");
        showToolbarPref = (SwitchPreferenceCompat) a("show_toolbar");
        toolbarOpacityPref = (CustomSeekBarPreference) a("toolbar_opacity");
        defaultToolbarOpacityPref = a("default_toolbar_opacity");
        toolbarTitleSizePref = (CustomSeekBarPreference) a("toolbar_title_size");
        defaultToolbarTitleSizePref = a("default_toolbar_title_size");
        useDefaultDarkThemeColorsPref = a("use_default_dark_theme_colors");
        useDefaultLightThemeColorsPref = a("use_default_light_theme_colors");
        toolbarColorPref = (ColorDialogPreference) a("toolbar_color");
        toolbarTextIconsColorPref = (CustomSeekBarPreference) a("toolbar_text_icons_color");
        roundedCornersPref = (SwitchPreferenceCompat) a("rounded_corners");
        showWeatherPref = (SwitchPreferenceCompat) a("show_weather");
        temperatureTypePref = (DropDownPreference) a("temperature_type");
        // Seeding from the static getters makes the shown values equal those the toolbar uses.
        toolbarColorPref.setColor(getToolbarColor(App.context));
        toolbarTextIconsColorPref.j(getStoredTextIconsColor(App.context));
        temperatureTypePref.b((Object) getTemperatureType(App.context));
        // The uncast a(this) calls are for entries handled in onPreferenceChange. The explicit
        // casts below pick the click-listener overload, routing the four preset entries to
        // onPreferenceClick.
        showToolbarPref.a(this);
        toolbarColorPref.a(this);
        toolbarTextIconsColorPref.a(this);
        roundedCornersPref.a(this);
        showWeatherPref.a(this);
        temperatureTypePref.a(this);
        defaultToolbarOpacityPref.a((Preference.OnPreferenceClickListener) this);
        defaultToolbarTitleSizePref.a((Preference.OnPreferenceClickListener) this);
        useDefaultDarkThemeColorsPref.a((Preference.OnPreferenceClickListener) this);
        useDefaultLightThemeColorsPref.a((Preference.OnPreferenceClickListener) this);
        // Each seek bar gets its own fresh event object through d.
        toolbarOpacityPref.d(new ToolbarOpacityEvent());
        toolbarTitleSizePref.d(new ToolbarTitleSizeEvent());
        toolbarTextIconsColorPref.d(new ToolbarTextIconsColorEvent());
        toolbarCategory.g(0);

        // On SUCCESS nothing more happens. For SERVICE_MISSING, SERVICE_DISABLED and
        // SERVICE_INVALID, the weather and temperature entries are removed, but only when
        // "show_weather" is still found in toolbarCategory. Any other code, such as
        // SERVICE_VERSION_UPDATE_REQUIRED, keeps them for onPreferenceChange to handle.
        int resultCode = com.google.android.gms.common.GoogleApiAvailability.b()
                .a(App.context);

        if (resultCode == com.google.android.gms.common.ConnectionResult.SUCCESS)
            return;

        switch (resultCode) {
            case com.google.android.gms.common.ConnectionResult.SERVICE_MISSING:
            case com.google.android.gms.common.ConnectionResult.SERVICE_DISABLED:
            case com.google.android.gms.common.ConnectionResult.SERVICE_INVALID:
                if (toolbarCategory.c("show_weather") != null) {
                    toolbarCategory.d(showWeatherPref);
                    toolbarCategory.d(temperatureTypePref);
                }

                break;
        }
    }

}
