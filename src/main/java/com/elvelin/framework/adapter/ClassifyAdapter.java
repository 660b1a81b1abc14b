/*
 * Holds only a view holder type with one CheckBox slot; the outer class has no members of its own.
 */
package com.elvelin.framework.adapter;

import android.widget.CheckBox;

public class ClassifyAdapter {
    public static class ViewHolder {
        public CheckBox checkBox;
    }
}
