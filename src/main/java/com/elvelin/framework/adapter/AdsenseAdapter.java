package com.elvelin.framework.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvelin.framework.entry.AdvertEntity;
import com.elvelin.framework.pickshopping.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/** Advert carousel: the pages repeat the adverts, so the ever-growing page index stays valid. */
public class AdsenseAdapter extends PagerAdapter {
    private final Context context;
    private final List<AdvertEntity> list = new ArrayList<>();

    public AdsenseAdapter(Context context) {
        this.context = context;
    }

    public List<AdvertEntity> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoaderUtil.displayImageWithDefault(context, list.get(position % list.size()).content, image);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
