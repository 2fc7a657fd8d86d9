/*
 * Declares a dialog-backed color preference. Every constructor chains to the four-argument one,
 * defaulting the style attribute to R.attr.dialogPreferenceStyle and reusing it as the style
 * resource. W names R.layout.color_picker_dialog, and setColor hands an int to e.
 */
package com.cynetor.agenda.fragments;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import com.cynetor.agenda.R;

public class ColorDialogPreference extends DialogPreference {

  public ColorDialogPreference(Context context) {
    this(context, null);
  }

  public ColorDialogPreference(Context context, AttributeSet attrs) {
    this(context, attrs, R.attr.dialogPreferenceStyle);
  }

  public ColorDialogPreference(Context context, AttributeSet attrs, int defStyle) {
    this(context, attrs, defStyle, defStyle);
  }

  public ColorDialogPreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
    super(context, attrs, defStyle, defStyleRes);
  }

  @Override
  public int W() {
    return R.layout.color_picker_dialog;
  }

  @Override
  protected Object a(TypedArray a, int index) {
    // An attribute with no value reads as opaque white, Color.argb(255, 255, 255, 255).
    return a.getInt(index, Color.argb(255, 255, 255, 255));
  }

  @Override
  protected void c(Object defaultValue) {
    // Opaque white is the argument given to f here, whatever defaultValue holds.
    setColor(f(Color.argb(255, 255, 255, 255)));
  }

  public void setColor(int color) {
    e(color);
  }
}
