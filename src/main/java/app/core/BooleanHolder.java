/*
 * Wraps a single immutable boolean in an object.
 */
package app.core;

public final class BooleanHolder {
    public final boolean value;

    public BooleanHolder(boolean value) {
        this.value = value;
    }
}
