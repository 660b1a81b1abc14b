/*
 * Binds each GlobalEnty to a goods row with image, title, price, stock, a check box, and either
 * four operation buttons or a sort handle depending on sortable. Ticking writes straight into
 * entity.checked; unticking while selectAll is on clears the flag and sends the unselect-all
 * broadcast. Button taps report the bound position to the OnOperationListener when one is set, and
 * ids come from object identity, so a row keeps its id while it moves.
 */
package com.elvelin.framework.myshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.pickshopping.util.ImageLoaderUtil;
import com.juhuahui.meifanbar.R;
import com.nhaarman.listviewanimations.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/** Rows of the shop's goods on sale; getItems() is what the list shows and swaps, getList() the screen's copy. */
public class ShopManagerSellingGoodsAdapter extends ArrayAdapter<GlobalEnty> {

    public interface OnOperationListener {
        void edit(int position);

        void soldOut(int position);

        void delete(int position);

        void share(int position);

        void onItemMoveCancel(int originalPosition);
    }

    /**
     * Only read in getView to decide on the broadcast, and cleared there on an untick; setting it
     * does not tick any row.
     */
    public boolean selectAll;
    private final Context context;
    /**
     * Nothing here fills or reads it apart from getList; getItem reads the adapter's own items
     * instead.
     */
    private final List<GlobalEnty> list = new ArrayList<GlobalEnty>();
    private OnOperationListener listener;
    /**
     * Rows already bound keep their old buttons or handle until getView runs for them again.
     */
    private boolean sortable;

    public ShopManagerSellingGoodsAdapter(Context context) {
        this.context = context;
    }

    public List<GlobalEnty> getList() {
        return list;
    }

    public void setOperationListener(OnOperationListener listener) {
        this.listener = listener;
    }

    public void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the object, not its position or equals, so a moved row keeps its id.
        return System.identityHashCode(getItem(position));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every view touched below is set on each bind, so a recycled row shows nothing of its
        // earlier goods.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.shop_manager_selling_goods_item, parent, false);
        final GlobalEnty entity = getItem(position);
        ImageLoaderUtil.displayImageWithDefault(context, entity.getPath(), (ImageView) view.findViewById(R.id.shop_goods_item_img));
        ((TextView) view.findViewById(R.id.shop_goods_item_title)).setText(entity.getShopTitle());
        ((TextView) view.findViewById(R.id.shop_goods_item_price)).setText("￥" + entity.getSellingPrice());
        ((TextView) view.findViewById(R.id.shop_goods_item_store)).setText(entity.getStore());
        CheckBox check = (CheckBox) view.findViewById(R.id.shop_goods_item_check);
        check.setChecked(entity.checked);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                entity.checked = ((CheckBox) v).isChecked();
                // Ticking never sets selectAll back, and the flag is cleared before sending, so a
                // run of unticks broadcasts once.
                if (!entity.checked && selectAll) {
                    selectAll = false;
                    context.sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_SHOPPINGMANAGER_TAB_UNSELECT_ALL"));
                }
            }
        });
        view.findViewById(R.id.shop_goods_item_buttons).setVisibility(sortable ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.shop_goods_item_sort).setVisibility(sortable ? View.VISIBLE : View.GONE);
        // One listener serves four buttons, split by view id; position is fixed at bind time,
        // which is why each getView makes a new one.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                int id = v.getId();
                if (id == R.id.shop_goods_item_edit) {
                    listener.edit(position);
                } else if (id == R.id.shop_goods_item_soldout) {
                    listener.soldOut(position);
                } else if (id == R.id.shop_goods_item_delete) {
                    listener.delete(position);
                } else {
                    // Every id not matched above, in practice the share button, ends here.
                    listener.share(position);
                }
            }
        };
        view.findViewById(R.id.shop_goods_item_edit).setOnClickListener(click);
        view.findViewById(R.id.shop_goods_item_soldout).setOnClickListener(click);
        view.findViewById(R.id.shop_goods_item_delete).setOnClickListener(click);
        view.findViewById(R.id.shop_goods_item_share).setOnClickListener(click);
        return view;
    }
}
