/*
 * Bar progress starts at 0 while the stored value is offset by getMin, so every step adds or
 * subtracts the minimum. A value refused by the change listener is rolled back on the bar, and the
 * single target object is reused for every post.
 */
package app.core;

import android.widget.SeekBar;

import com.cynetor.agenda.widget.CustomSeekBarPreference;

import org.greenrobot.eventbus.EventBus;

/**
 * Follows the bar of a CustomSeekBarPreference: the number is shown while dragging, the value is
 * stored once the bar is let go, and the preference's target is then posted with the new value.
 */
public class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    public final CustomSeekBarPreference preference;

    // which is always 0: the preference's own bar.
    public SeekBarChangeListener(CustomSeekBarPreference preference, int which) {
        this.preference = preference;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // A bar with no number view next to it skips the display but still stores and posts on
        // release.
        if (preference.valueView != null) {
            // With a minimum of 5, progress 3 shows 8.
            preference.valueView.setText(String.valueOf(preference.getMin() + progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int value = preference.getMin() + seekBar.getProgress();
        // Releasing the bar on the already stored value stores and posts nothing.
        if (value == preference.getValue()) {
            return;
        }
        // If a change listener refuses, the bar returns to the stored value: stored 8 with minimum
        // 5 puts progress back at 3.
        if (!preference.callChangeListener(value)) {
            seekBar.setProgress(preference.getValue() - preference.getMin());
            return;
        }
        preference.setValue(value);
        // A target that is no SeekBarValueEvent, such as the Formatter classes, gets the value
        // stored but nothing posted.
        if (preference.target instanceof SeekBarValueEvent) {
            SeekBarValueEvent event = (SeekBarValueEvent) preference.target;
            // The same target instance is changed in place and posted again, so an earlier
            // reference sees the latest value.
            event.value = value;
            EventBus.getDefault().post(event);
        }
    }
}
