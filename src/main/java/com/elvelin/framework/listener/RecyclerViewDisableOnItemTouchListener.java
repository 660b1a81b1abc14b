/*
 * Claims every touch in onInterceptTouchEvent, so neither the RecyclerView nor its item views
 * handle any, then drops them in onTouchEvent; removing the listener restores input.
 */
package com.elvelin.framework.listener;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

/** Swallows the touches of a RecyclerView, so it neither scrolls nor reacts to taps. */
public class RecyclerViewDisableOnItemTouchListener implements RecyclerView.OnItemTouchListener {
	@Override
	public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
		return true;
	}

	@Override
	public void onTouchEvent(RecyclerView rv, MotionEvent e) {
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}
}
