/*
 * Adds no behavior to GridView. The two-argument constructor is the one that layout inflation
 * calls.
 */
package com.elvelin.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** The grid of child categories on the classify screen. */
public class MyGridView extends GridView {
    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
