/*
 * Shows calendar preferences from the "calendars" store. onCreate names the store, loads
 * R.xml.calendars and looks up the category and the "no_calendar" entry. On each onResume, if
 * READ_CALENDAR is granted, it starts a LoadCalendarsTask on the thread pool executor with this
 * fragment and the screen's context.
 */
package com.cynetor.agenda.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import app.core.BasePreferenceFragment;

import com.cynetor.agenda.R;

public class CalendarsFragment extends BasePreferenceFragment {

  Preference noCalendarPref;
  PreferenceCategory calendarsCategory;

  @SuppressLint("StaticFieldLeak")
  @Override
  public void onResume() {
    super.onResume();
    final Context context = getPreferenceScreen().getContext();
    int calendarPermission = ContextCompat.checkSelfPermission(getContext(), "android.permission.READ_CALENDAR");
    // Calendars load only when READ_CALENDAR is granted. Any other result starts no
    // task.
    if (calendarPermission == PackageManager.PERMISSION_GRANTED) {
      // A new task is created on every resume while permission holds, and tasks from earlier
      // resumes are not cancelled here.
      new LoadCalendarsTask(this, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    // Every change is accepted with no side effect.
    return true;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    preferenceManager.setSharedPreferencesName("calendars");
    addPreferencesFromResource(R.xml.calendars);
    calendarsCategory = (PreferenceCategory) findPreference("calendars");
    noCalendarPref = findPreference("no_calendar");
    calendarsCategory.setIconSpaceReserved(false);
  }
}
