/*
 * Fills the Options screen's view fields from its layout. The constructor looks up each id under
 * the given root view, casts it and stores it on the target. unbind later nulls those same fields
 * and drops the target. The constructor must run before any of these fields are read, and unbind
 * must be called at most once, since it reads target before clearing it.
 */
package com.cynetor.agenda.activities;

import butterknife.internal.Utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;

import com.cynetor.agenda.R;
import com.google.android.material.tabs.TabLayout;

public class Options_ViewBinding implements Unbinder {
    /**
     * Held only so unbind can reach the same object's fields; it is set to null as the last step
     * of unbind.
     */
    private Options target;

    public Options_ViewBinding(Options options, View view) {
        this.target = options;
        // Each lookup throws if the id is missing or the view is not of the given class, and the
        // quoted label names the field in the message. A layout change therefore fails here at
        // bind time rather than as a later null.
        options.panel = Utils.findRequiredViewAsType(view, R.id.panel, "field 'panel'", ViewGroup.class);
        options.viewGroup = Utils.findRequiredViewAsType(view, R.id.container, "field 'viewGroup'", ViewGroup.class);
        options.preview = Utils.findRequiredViewAsType(view, R.id.preview, "field 'preview'", ViewGroup.class);
        options.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", ViewGroup.class);
        // Some field names differ from their ids, such as icon feeding calendarIcon; the quoted
        // label follows the field, not the id.
        options.calendarIcon = Utils.findRequiredViewAsType(view, R.id.icon, "field 'calendarIcon'", ImageView.class);
        options.newEvent = Utils.findRequiredViewAsType(view, R.id.new_event, "field 'newEvent'", ImageView.class);
        options.options = Utils.findRequiredViewAsType(view, R.id.options, "field 'options'", ImageView.class);
        options.today = Utils.findRequiredViewAsType(view, R.id.today, "field 'today'", TextView.class);
        options.eventToday = Utils.findRequiredViewAsType(view, R.id.event_today, "field 'eventToday'", ViewGroup.class);
        options.eventTomorrow = Utils.findRequiredViewAsType(view, R.id.event_tomorrow, "field 'eventTomorrow'", ViewGroup.class);
        options.fakeBgToolbar = Utils.findRequiredViewAsType(view, R.id.fake_bg_toolbar, "field 'fakeBgToolbar'", ImageView.class);
        options.weather = Utils.findRequiredViewAsType(view, R.id.weather, "field 'weather'", TextView.class);
        options.weatherIcon = Utils.findRequiredViewAsType(view, R.id.weather_icon, "field 'weatherIcon'", ImageView.class);
        options.headerToday = Utils.findRequiredViewAsType(view, R.id.today_header, "field 'headerToday'", ViewGroup.class);
        options.tabLayout = Utils.findRequiredViewAsType(view, R.id.tablayout, "field 'tabLayout'", TabLayout.class);
        options.viewPager = Utils.findRequiredViewAsType(view, R.id.viewpager, "field 'viewPager'", ViewPager2.class);
    }

    /** Clears the view fields filled by the constructor. */
    @Override
    public void unbind() {
        target.panel = null;
        target.viewGroup = null;
        target.preview = null;
        target.toolbar = null;
        target.calendarIcon = null;
        target.newEvent = null;
        target.options = null;
        target.today = null;
        target.eventToday = null;
        target.eventTomorrow = null;
        target.fakeBgToolbar = null;
        target.weather = null;
        target.weatherIcon = null;
        target.headerToday = null;
        target.tabLayout = null;
        target.viewPager = null;
        // Cleared last because the lines above reach the fields through it.
        target = null;
    }
}
