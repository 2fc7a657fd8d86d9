package com.cynetor.agenda.activities;

import a.ViewUtils;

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
     * Fills each view field of the given Options from the given root view. Each lookup is by
     * resource ID, so the layout must contain every ID listed here. The field types must match the
     * widget types declared in the layout.
     */
    public Options_ViewBinding(Options options, View view) {
        // The quoted text names the field being filled. Keep it in step with the field if the
        // field is renamed.
        options.panel = ViewUtils.findRequiredViewAsType(view, R.id.panel, "field 'panel'", ViewGroup.class);
        options.viewGroup = ViewUtils.findRequiredViewAsType(view, R.id.container, "field 'viewGroup'", ViewGroup.class);
        options.preview = ViewUtils.findRequiredViewAsType(view, R.id.preview, "field 'preview'", ViewGroup.class);
        options.toolbar = ViewUtils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", ViewGroup.class);
        // The ID and the field name differ here, as with container and today_header, so match on
        // the ID, not the name.
        options.calendarIcon = ViewUtils.findRequiredViewAsType(view, R.id.icon, "field 'calendarIcon'", ImageView.class);
        options.newEvent = ViewUtils.findRequiredViewAsType(view, R.id.new_event, "field 'newEvent'", ImageView.class);
        options.options = ViewUtils.findRequiredViewAsType(view, R.id.options, "field 'options'", ImageView.class);
        options.today = ViewUtils.findRequiredViewAsType(view, R.id.today, "field 'today'", TextView.class);
        options.eventToday = ViewUtils.findRequiredViewAsType(view, R.id.event_today, "field 'eventToday'", ViewGroup.class);
        options.eventTomorrow = ViewUtils.findRequiredViewAsType(view, R.id.event_tomorrow, "field 'eventTomorrow'", ViewGroup.class);
        options.fakeBgToolbar = ViewUtils.findRequiredViewAsType(view, R.id.fake_bg_toolbar, "field 'fakeBgToolbar'", ImageView.class);
        options.weather = ViewUtils.findRequiredViewAsType(view, R.id.weather, "field 'weather'", TextView.class);
        options.weatherIcon = ViewUtils.findRequiredViewAsType(view, R.id.weather_icon, "field 'weatherIcon'", ImageView.class);
        options.headerToday = ViewUtils.findRequiredViewAsType(view, R.id.today_header, "field 'headerToday'", ViewGroup.class);
        options.tabLayout = ViewUtils.findRequiredViewAsType(view, R.id.tablayout, "field 'tabLayout'", TabLayout.class);
        options.viewPager = ViewUtils.findRequiredViewAsType(view, R.id.viewpager, "field 'viewPager'", ViewPager2.class);
    }
}
