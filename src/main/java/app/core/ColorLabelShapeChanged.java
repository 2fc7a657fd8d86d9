/*
 * Event object carrying the newly chosen colour label shape as a string.
 */
package app.core;

public class ColorLabelShapeChanged implements EmptyMarker {
    public String value;

    public ColorLabelShapeChanged(String value) {
        this.value = value;
    }
}
