/*
 * Duration field standing for an unsupported field type: arithmetic throws
 * UnsupportedOperationException, it reports itself unsupported with zero unit length, and every
 * instance compares equal in ordering. getInstance caches one instance per field type, while
 * equality and hashing go by the type's name.
 */
package app.core;

import java.io.Serializable;
import java.util.HashMap;

public final class UnsupportedDurationField extends DurationFieldBase implements Serializable {
    public static HashMap instances;
    public final FieldType iType;

    public UnsupportedDurationField(FieldType type) {
        this.iType = type;
    }

    /**
     * The synchronized method also locks the class object, which is the same monitor. The map is
     * created lazily on the first call; two calls with the same type return the same object, and a
     * new type adds an entry.
     */
    public static synchronized UnsupportedDurationField getInstance(FieldType type) {
        UnsupportedDurationField unsupportedDurationField;
        synchronized (UnsupportedDurationField.class) {
            HashMap hashMap = instances;
            if (hashMap == null) {
                instances = new HashMap(7);
                unsupportedDurationField = null;
            } else {
                unsupportedDurationField = (UnsupportedDurationField) hashMap.get(type);
            }
            if (unsupportedDurationField == null) {
                unsupportedDurationField = new UnsupportedDurationField(type);
                instances.put(type, unsupportedDurationField);
            }
        }
        return unsupportedDurationField;
    }

    @Override
    public final long add(long instant, int value) {
        throw new UnsupportedOperationException(this.iType + " field is unsupported");
    }

    @Override
    public final int compareTo(Object obj) {
        // The cast only checks the argument type; all fields compare equal.
        DurationFieldBase other = (DurationFieldBase) obj;
        return 0;
    }

    @Override
    public final long getDifference(long minuendInstant, long subtrahendInstant) {
        throw new UnsupportedOperationException(this.iType + " field is unsupported");
    }

    @Override
    public final FieldType getType() {
        return this.iType;
    }

    @Override
    public final long getUnitMillis() {
        // Reports zero milliseconds per unit while isPrecise still returns true.
        return 0L;
    }

    @Override
    public final boolean isPrecise() {
        return true;
    }

    @Override
    public final boolean isSupported() {
        return false;
    }

    /**
     * Two instances are equal when their type names match, including when both names are null,
     * even if the FieldType objects differ.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UnsupportedDurationField)) {
            return false;
        }
        UnsupportedDurationField unsupportedDurationField = (UnsupportedDurationField) obj;
        String otherName = unsupportedDurationField.iType.name;
        FieldType type = this.iType;
        return otherName == null ? type.name == null : otherName.equals(type.name);
    }

    public final int hashCode() {
        return this.iType.name.hashCode();
    }

    public final String toString() {
        return "UnsupportedDurationField[" + this.iType.name + ']';
    }
}
