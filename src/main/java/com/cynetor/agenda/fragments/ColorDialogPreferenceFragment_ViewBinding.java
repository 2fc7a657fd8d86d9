/*
 * Binds seven views of the color picker dialog into the fragment's fields by id on construction,
 * and a() clears those fields again.
 */
package com.cynetor.agenda.fragments;

import android.view.View;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynetor.agenda.R;
import com.google.android.material.textfield.TextInputEditText;

public class ColorDialogPreferenceFragment_ViewBinding implements Unbinder {
  private ColorDialogPreferenceFragment target;

  public ColorDialogPreferenceFragment_ViewBinding(ColorDialogPreferenceFragment target, View source) {
    this.target = target;

    // Each lookup carries a label naming the target field, and the typed lookups also take the
    // expected view class.
    target.preview = Utils.a(source, R.id.preview, "field 'preview'");
    target.redSeekBar = Utils.a(source, R.id.seekbar_red, "field 'redSeekBar'", SeekBar.class);
    target.greenSeekBar = Utils.a(source, R.id.seekbar_green, "field 'greenSeekBar'", SeekBar.class);
    target.blueSeekBar = Utils.a(source, R.id.seekbar_blue, "field 'blueSeekBar'", SeekBar.class);
    target.redEdit = Utils.a(source, R.id.edit_red, "field 'redEdit'", TextInputEditText.class);
    target.greenEdit = Utils.a(source, R.id.edit_green, "field 'greenEdit'", TextInputEditText.class);
    target.blueEdit = Utils.a(source, R.id.edit_blue, "field 'blueEdit'", TextInputEditText.class);
  }

  @Override
  public void a() {
    ColorDialogPreferenceFragment target = this.target;
    // target is cleared on the first call, so a second call throws IllegalStateException here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.preview = null;
    target.redSeekBar = null;
    target.greenSeekBar = null;
    target.blueSeekBar = null;
    target.redEdit = null;
    target.greenEdit = null;
    target.blueEdit = null;
  }
}
