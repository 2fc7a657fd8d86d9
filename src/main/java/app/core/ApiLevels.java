/*
 * Holds one flag, computed once from the running Android SDK version.
 */
package app.core;

import android.os.Build;

public abstract class ApiLevels {
    public static final boolean isPieOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
}
