/*
 * Moves a view clear of the top window inset. On each insets callback, the top value of insets
 * type 7 is added to the stored top padding and, when extraHeight is not negative, to the view's
 * height. Two constructors take the view and its base values directly. The XML constructor instead
 * reads two styled attributes from a parser.
 */
package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

public final class PaddingInsetsListener implements InsetsListener {
    /**
     * Held as Object and cast to View when insets are applied.
     */
    public final Object view;
    public int paddingTop;
    public int extraHeight;

    public PaddingInsetsListener(View view) {
        this.view = view;
    }

    public PaddingInsetsListener(Context context, XmlResourceParser xmlResourceParser) {
        this.view = new ArrayList<>();
        // -1 is the default handed to getResourceId when index 1 is absent.
        this.paddingTop = -1;
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(Xml.asAttributeSet(xmlResourceParser), Styleable.stateAttributes);
        int indexCount = obtainStyledAttributes.getIndexCount();
        // Index 0 stores a resource id in extraHeight and index 1 stores one in paddingTop. When
        // the index 1 resource is a layout, it is inflated as a ConstraintLayout and its
        // constraints are copied into a new LayoutConstraints.
        for (int i = 0; i < indexCount; i++) {
            int index = obtainStyledAttributes.getIndex(i);
            if (index == 0) {
                this.extraHeight = obtainStyledAttributes.getResourceId(index, this.extraHeight);
            } else if (index == 1) {
                int resourceId = obtainStyledAttributes.getResourceId(index, this.paddingTop);
                this.paddingTop = resourceId;
                String resourceTypeName = context.getResources().getResourceTypeName(resourceId);
                context.getResources().getResourceName(resourceId);
                if ("layout".equals(resourceTypeName)) {
                    new LayoutConstraints().copyFrom((ConstraintLayout) LayoutInflater.from(context).inflate(resourceId, null));
                }
            }
        }
        // The TypedArray must be recycled once all attributes are read.
        obtainStyledAttributes.recycle();
    }

    public PaddingInsetsListener(View view, int extraHeight, int paddingTop) {
        this.extraHeight = extraHeight;
        this.view = view;
        this.paddingTop = paddingTop;
    }

    @Override
    public WindowInsetsData onApplyWindowInsets(View view, WindowInsetsData insets) {
        int top = insets.impl.getInsets(7).top;
        View targetView = (View) this.view;
        int height = this.extraHeight;
        // Example: extraHeight 56 and an inset top of 24 set the height to 80, and paddingTop 16
        // gives a top padding of 40. Reassigning the layout params makes the new height take
        // effect; a negative extraHeight leaves the height alone.
        if (height >= 0) {
            targetView.getLayoutParams().height = height + top;
            targetView.setLayoutParams(targetView.getLayoutParams());
        }
        targetView.setPadding(targetView.getPaddingLeft(), this.paddingTop + top, targetView.getPaddingRight(), targetView.getPaddingBottom());
        // The same insets are returned, so later listeners still receive them.
        return insets;
    }
}
