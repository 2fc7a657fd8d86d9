/*
 * Reads one variant's styled attributes from the current XML parser position into public fields:
 * two sizes, two positions, a layout resource id and, when that id names a layout resource, a
 * ConstraintSnapshot copied from the inflated ConstraintLayout. Attributes absent from the XML
 * leave their fields at the unset markers set first in the constructor: NaN for the four
 * dimensions and -1 for the id.
 */
package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ConstraintStatesParser {
    public float width;
    public float height;
    public float positionX;
    public float positionY;
    public int layoutId;
    public ConstraintSnapshot constraintSet;

    public ConstraintStatesParser(Context context, XmlResourceParser xmlParser) {
        width = Float.NaN;
        height = Float.NaN;
        positionX = Float.NaN;
        positionY = Float.NaN;
        layoutId = -1;
        TypedArray a =
                context.obtainStyledAttributes(Xml.asAttributeSet(xmlParser), Styleable.variantAttrs);
        int N = a.getIndexCount();
        for (int i = 0; i < N; i++) {
            // getIndex gives a position within Styleable.variantAttrs, so the branches below
            // compare array positions 0 to 4, not attribute resource ids.
            int attr = a.getIndex(i);
            if (attr == 0) {
                layoutId = a.getResourceId(attr, layoutId);
                String layoutName = context.getResources().getResourceTypeName(layoutId);
                String idName = context.getResources().getResourceName(layoutId);
                // Only a resource of type layout is inflated and snapshotted; its root must be a
                // ConstraintLayout or the cast throws. With a null parent the inflated root gets
                // no layout params from a parent.
                if ("layout".equals(layoutName)) {
                    ConstraintSnapshot cs = new ConstraintSnapshot();
                    cs.copyFrom((ConstraintLayout)
                            LayoutInflater.from(context).inflate(layoutId, null));
                    constraintSet = cs;
                }
            } else if (attr == 1) {
                positionY = a.getDimension(attr, positionY);
            } else if (attr == 2) {
                height = a.getDimension(attr, height);
            } else if (attr == 3) {
                positionX = a.getDimension(attr, positionX);
            } else if (attr == 4) {
                width = a.getDimension(attr, width);
            } else {
                Log.v("ConstraintLayoutStates", "Unknown tag");
            }

        }
        // The TypedArray is recycled only after every read from it is done; nothing may read it
        // past this line.
        a.recycle();
    }
}
