/*
 * An ImageSpan built from a drawable resource id, with nothing added to how ImageSpan draws.
 */
package com.elvelin.framework.widget;

import android.content.Context;
import android.text.style.ImageSpan;

public class VerticalImageSpan extends ImageSpan {
    public VerticalImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }
}
