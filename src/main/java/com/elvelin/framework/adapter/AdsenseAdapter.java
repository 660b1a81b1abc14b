/*
 * Feeds adverts to the looping image pager, starting from an empty list. getList() hands out that
 * live list for callers to fill; the pager shows new items only after notifyDataSetChanged.
 */
package com.elvelin.framework.adapter;

import android.content.Context;

import com.elvelin.framework.entry.AdvertEntity;

import java.util.ArrayList;
import java.util.List;

/** Advert carousel. */
public class AdsenseAdapter extends LoopImageAdapter<AdvertEntity> {

    public AdsenseAdapter(Context context) {
        super(context, new ArrayList<AdvertEntity>());
    }

    public List<AdvertEntity> getList() {
        return list;
    }

    @Override
    String imageUrl(AdvertEntity item) {
        // The advert's content field is used as its image URL.
        return item.content;
    }
}
