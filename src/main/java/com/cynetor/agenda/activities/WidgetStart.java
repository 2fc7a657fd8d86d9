/*
 * Configures a newly placed home-screen widget: it inflates and binds its layout by hand, reads
 * the widget id from the launching intent and, on a first creation, plays a short scale-in of the
 * icon. The host result stays cancelled until both calendar read and write permissions are
 * granted. Only then does it sync calendars and return RESULT_OK with the widget id. Any earlier
 * exit leaves the cancelled result from onCreate in place.
 */
package com.cynetor.agenda.activities;

import app.core.AnimatorListener;
import app.core.BaseActivity;
import app.core.CalendarUtils;
import app.core.ClickListener;
import app.core.LazyState;
import app.core.Utils;
import app.core.WidgetStartBinding;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.cynetor.agenda.R;
import com.google.android.material.button.MaterialButton;

import org.greenrobot.eventbus.EventBus;

public class WidgetStart extends BaseActivity
{

    public static final int INVALID_WIDGET_ID;

    static {
        INVALID_WIDGET_ID = 0;
    }

    /**
     * Starts as the platform's invalid id and is overwritten from the intent extras; the same
     * value is echoed back in the OK result.
     */
    public int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    
    public WidgetStartBinding binding;
    
    /**
     * Built once per activity instance and attached to the start button in onCreate.
     */
    public final ClickListener startClickListener = new ClickListener(4, this);
    
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Set before anything else, so backing out, or finishing for a missing id, reports the
        // configuration as cancelled to the widget host.
        setResult(RESULT_CANCELED);
        View view = getLayoutInflater().inflate(R.layout.widget_start, null, false);
        // missingId follows the lookups, so the exception below names the first absent view: icon,
        // or start once icon was found.
        int missingId = R.id.icon;
        ImageView icon = (ImageView) Utils.findChildViewById(view, R.id.icon);
        if (icon != null) {
            missingId = R.id.start;
            MaterialButton start = (MaterialButton) Utils.findChildViewById(view, R.id.start);
            if (start != null) {
                LinearLayout root = (LinearLayout) view;
                binding = new WidgetStartBinding(root, icon, start);
                setContentView(root);
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    // Falls back to the invalid id when the extra is absent, which leads to the
                    // finish call below.
                    widgetId = extras.getInt(
                            AppWidgetManager.EXTRA_APPWIDGET_ID,
                            AppWidgetManager.INVALID_APPWIDGET_ID
                    );
                }
                if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                    finish();
                }
                // Only on a fresh start; after a recreation savedInstanceState is non-null and the
                // icon keeps its normal scale without replaying the animation.
                if (savedInstanceState == null) {
                    binding.icon.setScaleX(0f);
                    binding.icon.setScaleY(0f);
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(binding.icon, "scaleX", 1f);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(binding.icon, "scaleY", 1f);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(scaleX, scaleY);
                    animatorSet.addListener(new AnimatorListener(6, this));
                    // The icon grows from scale 0 to 1 over 300 ms, starting after a 500 ms delay.
                    animatorSet.setDuration(300).setStartDelay(500);
                    animatorSet.start();
                }
                
                binding.start.setOnClickListener(startClickListener);
                return;
            }
        }
        // Reached only when a required child view is missing; the resource name makes that view
        // identifiable in the crash.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
    
    @Override
    public final void onPostResume()
    {
        super.onPostResume();
        // Posted after every resume, including the return from a permission dialog.
        EventBus.getDefault().post(new LazyState(23));
    }
    
    @Override
    public final void onRequestPermissionsResult(
            int requestCode,
            @NonNull
            String[] permissions,
            @NonNull
            int[] grantResults
    )
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code are ignored; if either permission is denied the
        // result stays cancelled and the activity stays open.
        if (requestCode == 1234) {
            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) ==
                    PackageManager.PERMISSION_GRANTED) &&
                    (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) ==
                            PackageManager.PERMISSION_GRANTED)) {
                // Calendars are synced before the OK result is set and the activity finishes.
                CalendarUtils.syncCalendars();
                Intent resultValue = new Intent();
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                setResult(RESULT_OK, resultValue);
                finish();
            }
        }
    }
}
