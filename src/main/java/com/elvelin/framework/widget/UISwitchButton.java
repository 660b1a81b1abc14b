/*
 * A CheckBox with no added behavior. Its checked state is the switch's on or off state.
 */
package com.elvelin.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/** An on/off switch. */
public class UISwitchButton extends CheckBox {
    public UISwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
