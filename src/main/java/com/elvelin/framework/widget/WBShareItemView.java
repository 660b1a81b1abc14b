/*
 * Builds the row in code at construction: an icon, then a vertical column with the title above the
 * description. initWithRes fills these views from resources at any later time, because all three
 * exist once the constructor returns.
 */
package com.elvelin.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A share target row: icon, title and description. */
public class WBShareItemView extends LinearLayout {
    private final ImageView icon;
    private final TextView title;
    private final TextView desc;

    public WBShareItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout is horizontal by default, so the icon and the text column sit side by side
        // and are centred vertically.
        setGravity(Gravity.CENTER_VERTICAL);
        // addView without params gives each child LinearLayout's default wrap_content size, and no
        // margins are set.
        icon = new ImageView(context);
        addView(icon);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        title = new TextView(context);
        desc = new TextView(context);
        texts.addView(title);
        texts.addView(desc);
        addView(texts);
    }

    /** contentDescRes is read out for the whole row. */
    public void initWithRes(int iconRes, int titleRes, int descRes, int contentDescRes) {
        icon.setImageResource(iconRes);
        title.setText(titleRes);
        desc.setText(descRes);
        // The id is turned into text because setContentDescription takes text. Accessibility
        // services read this single text for the whole row.
        setContentDescription(getContext().getString(contentDescRes));
    }
}
