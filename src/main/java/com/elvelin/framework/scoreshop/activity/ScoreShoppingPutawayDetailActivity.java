/*
 * Shows one score goods on the shared goods-detail layout: its image, name, price, stock and
 * score. Nothing is loaded from the server. Every value comes from the Serializable extra, so the
 * caller must put a ScoreShopGoodsEntry under that key.
 */
package com.elvelin.framework.scoreshop.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.pickshopping.util.ImageLoaderUtil;
import com.elvelin.framework.scoreshop.entry.ScoreShopGoodsEntry;
import com.juhuahui.meifanbar.R;

/** Score goods detail: shows the goods it is handed (ScoreShopGoodsEntry). */
public class ScoreShoppingPutawayDetailActivity extends SuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pick_goods_detail);
        ((TextView) findViewById(R.id.plain_title)).setText(getTitle());
        // The extra is required. Without it, entry is null and the reads below cannot run.
        ScoreShopGoodsEntry entry = (ScoreShopGoodsEntry) getIntent().getSerializableExtra("ScoreShopGoodsEntry");
        // Each text below is the raw server string placed into its resource format string. For
        // example, a sell_price of "10" fills the price placeholder as "10".
        ImageLoaderUtil.displayImageWithDefault(this, entry.getImg_url(), (ImageView) findViewById(R.id.detail_img));
        ((TextView) findViewById(R.id.detail_name)).setText(entry.getGood_name());
        ((TextView) findViewById(R.id.detail_price)).setText(getString(R.string.detail_price, entry.getSell_price()));
        ((TextView) findViewById(R.id.detail_store)).setText(getString(R.string.detail_store, entry.getGood_store()));
        ((TextView) findViewById(R.id.detail_note)).setText(getString(R.string.detail_score, entry.getScore()));
    }
}
