/*
 * Runs a red, green and blue picker dialog for a color preference. newInstance stores the
 * preferences store name and the key. d binds the views, loads the stored color into three seek
 * bars and three text fields, and shows it in the preview. On a positive result, m writes the
 * color from the seek bars back through ColorDialogPreference.setColor. G calls the binding's a
 * before the parent G.
 */
package com.cynetor.agenda.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.SeekBar;

import androidx.preference.DialogPreference;
import androidx.preference.PreferenceDialogFragmentCompat;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cynetor.agenda.application.App;
import com.google.android.material.textfield.TextInputEditText;

public class ColorDialogPreferenceFragment extends PreferenceDialogFragmentCompat {

  private Unbinder unbinder;

  protected View preview;
  protected SeekBar redSeekBar;
  protected SeekBar greenSeekBar;
  protected SeekBar blueSeekBar;
  protected TextInputEditText redEdit;
  protected TextInputEditText greenEdit;
  protected TextInputEditText blueEdit;

  /**
   * One seek bar listener and one text watcher are shared by all three channels.
   */
  private SeekBar.OnSeekBarChangeListener seekBarListener = new ColorSeekBarListener(this);

  private TextWatcher textWatcher = new ColorTextWatcher(this);

  static ColorDialogPreferenceFragment newInstance(String category, String key) {
    Bundle bundle = new Bundle();
    bundle.putString("category", category);
    bundle.putString("key", key);
    ColorDialogPreferenceFragment fragment = new ColorDialogPreferenceFragment();
    fragment.b(bundle);
    return fragment;
  }

  @Override
  public void G() {
    unbinder.a();
    super.G();
  }

  @Override
  protected void d(View view) {
    super.d(view);

    unbinder = ButterKnife.a(this, view);

    // Reads the stored int from the store named by "category" under "key", the two strings
    // newInstance wrote. With nothing stored, the dialog starts at opaque white.
    int color = App.getPreferences(view.getContext(), g().getString("category")).
      getInt(g().getString("key"), Color.argb(255, 255, 255, 255));

    // For example, 0xFF3366CC splits into 51, 102 and 204, and the alpha is dropped.
    int r = Color.red(color);
    int g = Color.green(color);
    int b = Color.blue(color);

    redSeekBar.setProgress(r);
    greenSeekBar.setProgress(g);
    blueSeekBar.setProgress(b);

    redEdit.setText(String.valueOf(r));
    greenEdit.setText(String.valueOf(g));
    blueEdit.setText(String.valueOf(b));

    // Listeners are attached only after the starting values are set, so those set calls reach
    // neither the seek bar listener nor the text watcher.
    redSeekBar.setOnSeekBarChangeListener(seekBarListener);
    greenSeekBar.setOnSeekBarChangeListener(seekBarListener);
    blueSeekBar.setOnSeekBarChangeListener(seekBarListener);

    redEdit.addTextChangedListener(textWatcher);
    greenEdit.addTextChangedListener(textWatcher);
    blueEdit.addTextChangedListener(textWatcher);

    preview.setBackgroundColor(color);
  }

  @Override
  public void m(boolean positiveResult) {
    if (positiveResult) {
      // Color.rgb makes the result fully opaque, and only the seek bar positions are read.
      int color = Color.rgb(redSeekBar.getProgress(), greenSeekBar.getProgress(), blueSeekBar.getProgress());
      DialogPreference preference = qa();
      if (preference instanceof ColorDialogPreference) {
        ColorDialogPreference dialogPreference = (ColorDialogPreference) preference;
        // setColor runs only when a returns true for the boxed color. A negative result, or a
        // preference of another type, changes nothing.
        if (dialogPreference.a(Integer.valueOf(color))) {
          dialogPreference.setColor(color);
        }
      }
    }
  }
}
