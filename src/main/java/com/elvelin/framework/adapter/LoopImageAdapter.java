/*
 * Pager adapter that builds a centre-cropped ImageView for each page and maps any page index back
 * onto the item list modulo its size. Subclasses only say where an item's image URL comes from.
 * Page views are added to the container and removed from it here.
 */
package com.elvelin.framework.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvelin.framework.pickshopping.util.ImageLoaderUtil;

import java.util.List;

/** Image carousel: the pages repeat the items, so the ever-growing page index stays valid. */
public abstract class LoopImageAdapter<T> extends PagerAdapter {
    protected final Context context;
    protected final List<T> list;

    LoopImageAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    abstract String imageUrl(T item);

    @Override
    public int getCount() {
        // An empty list reports 0 pages, which also keeps the modulo below from dividing by zero.
        // Otherwise the count is effectively endless.
        return list.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the ImageView itself, so an identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Example: with 3 items, page 7 shows item 7 % 3 = 1.
        ImageLoaderUtil.displayImageWithDefault(context, imageUrl(list.get(position % list.size())), image);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added.
        container.removeView((View) object);
    }
}
