/*
 * Bus event holding one boolean from its constructor; subscribers to EmptyMarker, such as Options,
 * redraw on it.
 */
package app.core;

public class LabelColorAsBackgroundChanged implements EmptyMarker {
    public boolean value;

    public LabelColorAsBackgroundChanged(boolean value) {
        this.value = value;
    }
}
