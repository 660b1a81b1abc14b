/*
 * Renders each child category as a centred, dark-grey text cell, using the platform's
 * simple_list_item_1 row.
 */
package com.elvelin.framework.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.framework.myshop.entity.ClassifyContentEntity;

import java.util.List;

/** Grid of child categories on the classify screen. */
public class ClassifyContentAdapter extends BaseListAdapter<ClassifyContentEntity> {

    public ClassifyContentAdapter(List<ClassifyContentEntity> list, Context context) {
        super(list, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is. The cast holds because the root of
        // simple_list_item_1 is a TextView.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(list.get(position).getName());
        // Gravity and colour are set again on every bind, so a recycled cell never keeps old
        // styling.
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.DKGRAY);
        return view;
    }
}
