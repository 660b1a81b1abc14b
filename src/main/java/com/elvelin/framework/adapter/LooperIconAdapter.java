package com.elvelin.framework.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvelin.framework.myshop.entity.ClassifyImageEntiy;
import com.elvelin.framework.pickshopping.util.ImageLoaderUtil;

import java.util.List;

/** Category banner: loops over the images; a tap hands the banner to the listener. */
public class LooperIconAdapter extends PagerAdapter {
    public interface ClickOnImageViewItem {
        void clickOnImageView(ClassifyImageEntiy classifyImageEntiy);
    }

    private final Context context;
    private final List<ClassifyImageEntiy> list;
    private final ClickOnImageViewItem listener;

    public LooperIconAdapter(Context context, List<ClassifyImageEntiy> list, ClickOnImageViewItem listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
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
        final ClassifyImageEntiy entity = list.get(position % list.size());
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoaderUtil.displayImageWithDefault(context, entity.getImg_url(), image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickOnImageView(entity);
            }
        });
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
