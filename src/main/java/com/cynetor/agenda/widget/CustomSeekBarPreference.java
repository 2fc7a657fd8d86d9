/*
 * A SeekBarPreference that keeps references to its bar and its value text after binding.
 * updateProgress can move the bar in code while also storing the value. Binding hides the numeric
 * label when the target object is one of the opacity, text-size or spacing formatters, and
 * installs a SeekBarChangeListener.
 */
package com.cynetor.agenda.widget;

import app.core.OpacityFormatter;
import app.core.SeekBarChangeListener;
import app.core.SpacingFormatter;
import app.core.TextSizeFormatter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.SeekBarPreference;

import com.cynetor.agenda.R;

public class CustomSeekBarPreference extends androidx.preference.SeekBarPreference {

    public SeekBar seekBar;
    public TextView valueView;
    /**
     * Set from outside. Only its runtime type matters here: a null value, or an object of any
     * other type, leaves the number visible.
     */
    public Object target;

    public CustomSeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CustomSeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CustomSeekBarPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.seekBarPreferenceStyle);
    }

    public CustomSeekBarPreference(Context context) {
        this(context, null);
    }

    /**
     * Before the first bind, seekBar is null, so only the stored value changes. After binding, the
     * visible bar moves too.
     */
    public final void updateProgress(int progress) {
        if (seekBar != null) {
            seekBar.setProgress(progress);
        }
        setValue(progress);
    }

    @Override
    public final void onBindViewHolder(final PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // The references are refreshed on every bind, because the preference list can recycle
        // views across holders.
        seekBar = (SeekBar) holder.findViewById(R.id.seekbar);
        valueView = (TextView) holder.findViewById(R.id.seekbar_value);

        // these owners don't show the numeric value next to the bar
        if (target instanceof OpacityFormatter
                || target instanceof TextSizeFormatter
                || target instanceof SpacingFormatter) {
            valueView.setVisibility(View.GONE);
        }

        // The listener is replaced at each bind, so the views currently bound always report to
        // this preference.
        seekBar.setOnSeekBarChangeListener(
                new SeekBarChangeListener(this, 0));
    }
}
