/*
 * Lists the top-level categories. The row at currentPosition is drawn red on white and every other
 * row dark grey on transparent.
 */
package com.elvelin.framework.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.framework.pickshopping.response.CategoryItem;

import java.util.List;

/** Left menu of the classify screen; the current category is highlighted. */
public class ClassifyMenuAdapter extends BaseListAdapter<CategoryItem> {
    /**
     * Starts at 0, so the first row is highlighted until it is set; a position past the end
     * highlights no row.
     */
    private int currentPosition;

    public ClassifyMenuAdapter(List<CategoryItem> list, Context context) {
        super(list, context);
    }

    /**
     * Only stores the index. The caller must call notifyDataSetChanged for visible rows to
     * repaint.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(list.get(position).getName());
        // Both colours are set on every bind, so a recycled row drops any earlier highlight.
        view.setTextColor(position == currentPosition ? Color.RED : Color.DKGRAY);
        view.setBackgroundColor(position == currentPosition ? Color.WHITE : Color.TRANSPARENT);
        return view;
    }
}
