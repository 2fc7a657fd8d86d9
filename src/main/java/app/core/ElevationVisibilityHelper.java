/*
 * A ConstraintLayout helper view that, once attached, copies its own visibility and elevation onto
 * the views whose ids it holds. initAttributes reads the styled attributes to decide which of the
 * two to copy. onAttachedToWindow then looks each id up in the parent ConstraintLayout and applies
 * the chosen properties. The setElevation and setVisibility overrides call applyLayoutFeatures
 * after the superclass call.
 */
package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class ElevationVisibilityHelper extends HelperView {
  public boolean applyVisibilityOnAttach;
  public boolean applyElevationOnAttach;

  public ElevationVisibilityHelper(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
  }

  @Override
  public void initAttributes(AttributeSet attributeSet) {
    super.initAttributes(attributeSet);
    if (attributeSet != null) {
      TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, Styleable.layoutAttributes);
      int indexCount = obtainStyledAttributes.getIndexCount();
      for (int i = 0; i < indexCount; i++) {
        int index = obtainStyledAttributes.getIndex(i);
        // Attribute index 6 turns on visibility copying and index 13 turns on elevation copying;
        // any other index is ignored, and a null attribute set leaves both off.
        if (index == 6) {
          this.applyVisibilityOnAttach = true;
        } else if (index == 13) {
          this.applyElevationOnAttach = true;
        }
      }
    }
  }

  public abstract void updatePreLayout(LayoutContext layoutContext, int i, int i2);

  @Override
  public final void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (this.applyVisibilityOnAttach || this.applyElevationOnAttach) {
      ViewParent parent = getParent();
      // Without a ConstraintLayout parent there is no map to look ids up in, so nothing is
      // applied.
      if (parent != null && (parent instanceof ConstraintLayout)) {
        ConstraintLayout constraintLayout = (ConstraintLayout) parent;
        int visibility = getVisibility();
        float elevation = getElevation();
        // Only the first count entries of ids are used, and an id with no view in the parent's map
        // is skipped.
        for (int i = 0; i < this.count; i++) {
          int i2 = this.ids[i];
          View targetView = (View) constraintLayout.b.get(i2);
          if (targetView != null) {
            if (this.applyVisibilityOnAttach) {
              targetView.setVisibility(visibility);
            }
            // Elevation is added to the target's current translationZ rather than replacing it, so
            // each attach adds it again. A zero or negative elevation leaves targets untouched.
            if (this.applyElevationOnAttach && elevation > 0.0f) {
              targetView.setTranslationZ(targetView.getTranslationZ() + elevation);
            }
          }
        }
      }
    }
  }

  @Override
  public void setElevation(float elevation) {
    super.setElevation(elevation);
    applyLayoutFeatures();
  }

  @Override
  public void setVisibility(int visibility) {
    super.setVisibility(visibility);
    applyLayoutFeatures();
  }
}
