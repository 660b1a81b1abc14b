/*
 * Reports every touch event to one optional listener before ViewPager handles the event as usual.
 * The listener observes only and never blocks paging.
 */
package com.elvelin.framework.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** Carousel pager that tells its listener when a touch starts (false) and ends (true). */
public class UnScrollViewPager extends ViewPager {
    public interface OnViewPagerTouchListener {
        void onTouch(boolean isEnable);
    }

    /**
     * Null until it is set. While null, touch events are not reported.
     */
    private OnViewPagerTouchListener listener;

    public UnScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewPagerTouchListener(OnViewPagerTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (listener != null) {
            int action = ev.getActionMasked();
            // Every event triggers the callback, not only the first. ACTION_DOWN, ACTION_MOVE and
            // pointer events pass false, and ACTION_UP or ACTION_CANCEL pass true, so a cancelled
            // swipe also counts as an end.
            listener.onTouch(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL);
        }
        // The result of the normal dispatch is returned whatever the listener does.
        return super.dispatchTouchEvent(ev);
    }
}
