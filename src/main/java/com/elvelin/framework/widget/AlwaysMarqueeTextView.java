/*
 * A TextView runs its marquee only while it is focused or selected, so always answering true keeps
 * the text moving. Ellipsize marquee must still come from its attributes.
 */
package com.elvelin.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView that always scrolls its text as if focused. */
public class AlwaysMarqueeTextView extends TextView {
    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
