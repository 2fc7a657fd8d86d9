package com.cynetor.agenda.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import com.agenda.app.tasks.TaskExecutor;

import com.cynetor.agenda.R;

public class CalendarsFragment extends BasePreferenceFragment {

  Preference noCalendarPref;
  PreferenceCategory calendarsCategory;

  @SuppressLint("StaticFieldLeak")
  @Override
  public void D() {
    super.D();
    final Context context = qa().F();
    int calendarPermission = b.f.a.a_2.a(m(), "android.permission.READ_CALENDAR");
    // Calendars load only when the check on READ_CALENDAR returns 0. Any other result starts no
    // task.
    if (calendarPermission == 0) {
      (new String[1])[0] = "1";
      TaskExecutor.execute(new LoadCalendarsTask(this, context), new Void[0]);
    }
  }

  @Override
  public boolean a(Preference preference, Object newValue) {
    return true;
  }

  @Override
  public void f(Bundle savedInstanceState) {
    super.f(savedInstanceState);
    pa().a("calendars");
    d(R.xml.calendars);
    calendarsCategory = (PreferenceCategory) a("calendars");
    noCalendarPref = a("no_calendar");
    calendarsCategory.g(0);
  }
}
