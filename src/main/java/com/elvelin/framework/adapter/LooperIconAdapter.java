/*
 * Banner pager for category images. Each page shows an entity's img_url, and a tap hands that
 * entity to the listener.
 */
package com.elvelin.framework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elvelin.framework.myshop.entity.ClassifyImageEntiy;

import java.util.List;

/** Category banner: loops over the images; a tap hands the banner to the listener. */
public class LooperIconAdapter extends LoopImageAdapter<ClassifyImageEntiy> {
    public interface ClickOnImageViewItem {
        void clickOnImageView(ClassifyImageEntiy classifyImageEntiy);
    }

    /**
     * onClick calls this directly, so a non-null listener must be passed in.
     */
    private final ClickOnImageViewItem listener;

    public LooperIconAdapter(Context context, List<ClassifyImageEntiy> list, ClickOnImageViewItem listener) {
        super(context, list);
        this.listener = listener;
    }

    @Override
    String imageUrl(ClassifyImageEntiy item) {
        return item.getImg_url();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Resolves the entity with the same modulo the superclass uses, so the listener gets the
        // item whose image is on that page. Example: with 2 items, page 5 gives item 1.
        final ClassifyImageEntiy entity = list.get(position % list.size());
        // The superclass creates the view and adds it to the container; only the click handler is
        // attached here.
        View image = (View) super.instantiateItem(container, position);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickOnImageView(entity);
            }
        });
        return image;
    }
}
