/*
 * Records the last width and height requested and marks the record dirty on every request.
 */
package app.core;

public final class RequestedSize {
    public int lastHeight;
    public int lastWidth;
    public int minWidth;
    public int minHeight;
    public boolean widthFirst;
    public boolean dirty;
    public int requestedWidth;
    public int requestedHeight;

    /**
     * Integer.MIN_VALUE leaves that dimension unchanged. For example, with widthFirst set,
     * setRequestedSize(100, Integer.MIN_VALUE) keeps lastWidth and sets lastHeight to 100.
     * requestedWidth and requestedHeight keep the raw arguments, including the sentinel.
     */
    public final void setRequestedSize(int width, int height) {
        requestedWidth = width;
        requestedHeight = height;
        dirty = true;
        // With widthFirst set, the requested values are applied swapped.
        if (widthFirst) {
            if (height != Integer.MIN_VALUE) {
                lastWidth = height;
            }
            if (width != Integer.MIN_VALUE) {
                lastHeight = width;
                return;
            }
            return;
        }
        if (width != Integer.MIN_VALUE) {
            lastWidth = width;
        }
        if (height != Integer.MIN_VALUE) {
            lastHeight = height;
        }
    }
}
