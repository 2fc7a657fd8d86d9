/*
 * A PageCallback whose three page callbacks do nothing, for places where a callback is required
 * but no reaction is wanted.
 */
package app.core;

public final class NoOpListener extends PageCallback {
    @Override // app.core.PageCallback
    public final void onPageScrollStateChanged(int state) {
    }

    @Override // app.core.PageCallback
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override // app.core.PageCallback
    public final void onPageSelected(int position) {
    }
}
