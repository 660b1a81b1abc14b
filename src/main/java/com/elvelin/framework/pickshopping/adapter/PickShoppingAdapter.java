/*
 * Binds GlobalEnty goods to pickshopping_item rows, reusing each row's views through a ViewHolder
 * stored as the view tag. A row shows the image, title, store text and an on-sale or off-sale
 * label, plus a check box only in selection mode; ticking it writes straight into that goods'
 * checked field, so callers read the selection by scanning getList.
 */
package com.elvelin.framework.pickshopping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.adapter.BaseListAdapter;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.util.ImageLoaderUtil;
import com.juhuahui.meifanbar.R;

import java.util.ArrayList;
import java.util.List;

/** Goods rows of a pick page; in selection mode each row shows a check box bound to its goods. */
public class PickShoppingAdapter extends BaseListAdapter<GlobalEnty> {
    public String producturl;
    public boolean selectAll;
    private boolean selectable;
    private UserEntity userEntity;

    public PickShoppingAdapter(UserEntity userEntity, Context context) {
        super(new ArrayList<GlobalEnty>(), context);
        this.userEntity = userEntity;
    }

    public void setUserEntity(UserEntity userEntity) {
        this.userEntity = userEntity;
    }

    /**
     * Only stores the flag; rows pick it up when they are next bound, so visible rows change only
     * once the list is redrawn.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }

    /**
     * Returns the adapter's own list, not a copy, so edits through it change what the rows show.
     */
    public List<GlobalEnty> getList() {
        return list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.pickshopping_item, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.check = (CheckBox) convertView.findViewById(R.id.pickshopping_item_check);
            holder.image = (ImageView) convertView.findViewById(R.id.pickshopping_item_img);
            holder.title = (TextView) convertView.findViewById(R.id.pickshopping_item_title);
            holder.store = (TextView) convertView.findViewById(R.id.pickshopping_item_store);
            holder.anchorView = convertView.findViewById(R.id.pickshopping_item_state);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        final GlobalEnty entity = list.get(position);
        holder.check.setVisibility(selectable ? View.VISIBLE : View.GONE);
        // Restored from the goods on every bind, since a reused row may still show a previous
        // goods' tick.
        holder.check.setChecked(entity.checked);
        // A click listener, not a change listener, so setChecked during binding never writes back;
        // it is replaced on each bind so it always targets this row's goods.
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                entity.checked = ((CheckBox) v).isChecked();
            }
        });
        ImageLoaderUtil.displayImageWithDefault(context, entity.getPath(), holder.image);
        holder.title.setText(entity.getShopTitle());
        holder.store.setText(entity.getStore());
        ((TextView) holder.anchorView).setText("true".equals(entity.getOnseller()) ? R.string.pickshopping_onsale : R.string.pickshopping_offsale);
        return convertView;
    }

    /**
     * anchorView is the state label, and getView casts it to TextView. Only the exact text true
     * counts as on sale; null or any other value shows off sale.
     */
    public static class ViewHolder {
        public View anchorView;
        CheckBox check;
        ImageView image;
        TextView title;
        TextView store;
    }
}
