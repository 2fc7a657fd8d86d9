/*
 * Static pass-throughs to ViewGroup for child drawing order and for suppressing layout.
 */
package app.core;

import android.view.ViewGroup;

public abstract class ViewGroupCompat {
  public static int childDrawingOrder(ViewGroup viewGroup, int i) {
    return viewGroup.getChildDrawingOrder(i);
  }

  public static void setLayoutSuppressed(ViewGroup viewGroup, boolean z) {
    viewGroup.suppressLayout(z);
  }
}
