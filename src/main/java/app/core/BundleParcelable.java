/*
 * Wraps a Bundle so it can be written to and rebuilt from a Parcel, with an optional class loader
 * applied to the bundle after reading.
 */
package app.core;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class BundleParcelable implements Parcelable {
    public static final Parcelable.Creator<BundleParcelable> CREATOR = new ParcelableCreator(4);
    public final Bundle bundle;

    public BundleParcelable(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public final int describeContents() {
        // Zero means the parcel carries no special objects such as file descriptors.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeBundle(this.bundle);
    }

    /**
     * Reading restores the bundle first; the loader is set only when both it and the read bundle
     * are non-null, so a null bundle stays null.
     */
    public BundleParcelable(Parcel parcel, ClassLoader classLoader) {
        this.bundle = parcel.readBundle();
        if (classLoader == null || this.bundle == null) {
            return;
        }
        this.bundle.setClassLoader(classLoader);
    }
}
