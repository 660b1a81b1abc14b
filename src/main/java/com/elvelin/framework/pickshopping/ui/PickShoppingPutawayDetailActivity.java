/*
 * onCreate sets the layout from layout(), then fills the title, image, name, price, stock and
 * on-sale note from the GlobalEnty in the "MerchandiseEntity" extra. Subclasses override layout()
 * to reuse this filling, so their layouts must contain the same view ids. The entity is kept for
 * subclasses to read and update.
 */
package com.elvelin.framework.pickshopping.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.pickshopping.util.ImageLoaderUtil;
import com.juhuahui.meifanbar.R;

/** Goods detail: shows the goods it is handed (MerchandiseEntity). */
public class PickShoppingPutawayDetailActivity extends SuperActivity {
    /**
     * Set once in onCreate from the extra; subclasses read it and change it in place.
     */
    protected GlobalEnty entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout());
        ((TextView) findViewById(R.id.plain_title)).setText(getTitle());
        // The extra is required, and a missing one fails on the next line.
        entity = (GlobalEnty) getIntent().getSerializableExtra("MerchandiseEntity");
        ImageLoaderUtil.displayImageWithDefault(this, entity.getPath(), (ImageView) findViewById(R.id.detail_img));
        ((TextView) findViewById(R.id.detail_name)).setText(entity.getShopTitle());
        ((TextView) findViewById(R.id.detail_price)).setText(getString(R.string.detail_price, entity.getSellingPrice()));
        ((TextView) findViewById(R.id.detail_store)).setText(getString(R.string.detail_store, entity.getStore()));
        ((TextView) findViewById(R.id.detail_note)).setText("true".equals(entity.getOnseller()) ? R.string.pickshopping_onsale : R.string.pickshopping_offsale);
    }

    /**
     * The hook subclasses override to swap the layout while keeping the shared view filling.
     */
    protected int layout() {
        return R.layout.pick_goods_detail;
    }
}
