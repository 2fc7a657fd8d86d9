/*
 * The builder methods store options that onCreateDialog reads when the fragment is shown, and
 * pressing OK passes the colour the bars have edited to the listener, if one is set.
 */
package me.jfenn.colorpickerdialog.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * Stands in for me.jfenn:colorpickerdialog's ColorPickerDialog, which the registry does not serve.
 * Only the members the app calls: a dialog with a swatch and one bar per channel (alpha only when
 * enabled) that hands the colour to the listener on OK.
 */
public class ColorPickerDialog extends AppCompatDialogFragment {

    public interface OnColorPickedListener<T> {
        void onColorPicked(T pickerView, int color);
    }

    private int theme;
    private String title;
    private int color = Color.BLACK;
    private boolean alphaEnabled = true;
    private OnColorPickedListener<ColorPickerDialog> listener;

    public ColorPickerDialog withTheme(int theme) {
        this.theme = theme;
        return this;
    }

    public ColorPickerDialog withTitle(String title) {
        this.title = title;
        return this;
    }

    public ColorPickerDialog withColor(int color) {
        this.color = color;
        return this;
    }

    public ColorPickerDialog withAlphaEnabled(boolean alphaEnabled) {
        this.alphaEnabled = alphaEnabled;
        return this;
    }

    public ColorPickerDialog withListener(OnColorPickedListener<ColorPickerDialog> listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (!alphaEnabled) {
            color |= 0xFF000000;
        }
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        final View swatch = new View(requireContext());
        swatch.setBackgroundColor(color);
        layout.addView(swatch, LinearLayout.LayoutParams.MATCH_PARENT, 96);
        // alpha, red, green, blue
        for (int shift = alphaEnabled ? 24 : 16; shift >= 0; shift -= 8) {
            final int channel = shift;
            SeekBar bar = new SeekBar(requireContext());
            bar.setMax(255);
            bar.setProgress((color >>> channel) & 0xFF);
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    color = (color & ~(0xFF << channel)) | (progress << channel);
                    swatch.setBackgroundColor(color);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(bar);
        }
        return new AlertDialog.Builder(requireContext(), theme)
                .setTitle(title)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (listener != null) {
                        listener.onColorPicked(this, color);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
