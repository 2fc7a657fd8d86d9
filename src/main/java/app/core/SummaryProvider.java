/*
 * Uses a text preference's stored text as its summary, so the summary shows exactly the number
 * saved.
 */
package app.core;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

/**
 * Summary of the time page's number fields (12 days ahead, 13 event limit, 14 days back): the
 * stored number itself.
 */
public class SummaryProvider implements Preference.SummaryProvider<EditTextPreference> {

    public SummaryProvider(int which) {
    }

    @Override
    public CharSequence provideSummary(EditTextPreference preference) {
        // A null text before anything is stored gives no summary.
        return preference.getText();
    }
}
