/*
 * Dispatches clicks by type and acts on the stored target. Only type 4 does anything; any other
 * type is a no-op.
 */
package app.core;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import androidx.core.app.ActivityCompat;

/**
 * A click handler whose type selects what it does with its target.
 */
public class ClickListener implements View.OnClickListener
{

    public final int type;

    public final Object target;

    public ClickListener(int type, Object target)
    {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onClick(View view)
    {
        switch (type) {
            // WidgetStart's Start button; the answer comes back in its onRequestPermissionsResult.
            case 4:
                // target must be an Activity or the cast throws. 1234 is the request code that the
                // result handler receives.
                ActivityCompat.requestPermissions(
                        (Activity) target,
                        new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR},
                        1234
                );
                break;
        }
    }
}
