/*
 * Each call builds a fresh Configuration with no options set. An implementing class can override
 * the default method to change it.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

/**
 * Marks the application class of this app. It is WorkManager's configuration provider, so
 * WorkManager initialises on demand with the default configuration.
 */
public interface AppComponent extends Configuration.Provider
{
    @NonNull
    @Override
    default Configuration getWorkManagerConfiguration()
    {
        return new Configuration.Builder().build();
    }
}
