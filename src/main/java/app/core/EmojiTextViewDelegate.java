/*
 * Routes emoji settings for one TextView to a helper, but only once EmojiSupport.instance exists.
 * Until then, filters and transformation methods pass through unchanged and the enabled flag is
 * only stored.
 */
package app.core;

import android.text.InputFilter;
import android.text.method.TransformationMethod;
import android.widget.TextView;

public final class EmojiTextViewDelegate extends EmojiHelperBase {
    public final EmojiHelperImpl helper;

    public EmojiTextViewDelegate(TextView textView) {
        this.helper = new EmojiHelperImpl(textView);
    }

    @Override
    public final boolean isEnabled() {
        return this.helper.enabled;
    }

    @Override
    public final void setAllCaps(boolean z) {
        // Ignored entirely while EmojiSupport.instance is null.
        if (!(EmojiSupport.instance != null)) {
            return;
        }
        this.helper.setAllCaps(z);
    }

    @Override
    public final void setEnabled(boolean z) {
        // Without the instance only the flag is stored, so isEnabled still reports it; with it,
        // the helper's own setEnabled applies the change.
        if (!(EmojiSupport.instance != null)) {
            this.helper.enabled = z;
        } else {
            this.helper.setEnabled(z);
        }
    }

    @Override
    public final TransformationMethod wrapTransformationMethod(TransformationMethod transformationMethod) {
        if (!(EmojiSupport.instance != null)) {
            return transformationMethod;
        }
        return this.helper.wrapTransformationMethod(transformationMethod);
    }

    @Override
    public final InputFilter[] getFilters(InputFilter[] inputFilterArr) {
        // The caller's array is returned as is until the instance exists.
        if (!(EmojiSupport.instance != null)) {
            return inputFilterArr;
        }
        return this.helper.getFilters(inputFilterArr);
    }
}
