package app.core;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Superclass of the app's activities.
 */
public abstract class BaseActivity extends AppCompatActivity
{
}
