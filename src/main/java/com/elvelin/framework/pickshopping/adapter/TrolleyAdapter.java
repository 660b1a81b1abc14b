/*
 * Shows a cart grouped by vendor, where each vendor row is one checkbox and each product row has a
 * checkbox and minus and plus buttons. Every change to a checked flag or a quantity ends in
 * notifyDataSetChanged. That call redraws the list and recomputes the price and unit count of the
 * checked items, writing them and the select-all state into the activity's trolley_parent,
 * trolley_total and trolley_count views. A quantity change is applied locally first and then
 * posted as updatecart_num on a background task. Callers fill getList() and then call
 * notifyDataSetChanged.
 */
package com.elvelin.framework.pickshopping.adapter;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.ui.v2.TrolleyActivity;
import com.elvelin.framework.pickshopping.ui.v2.entity.ProductCartInfoEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.TrolleyV2Entity;
import com.elvelin.framework.pickshopping.util.ClipboardUtil;
import com.elvelin.framework.pickshopping.util.ImageLoaderUtil;
import com.elvelin.framework.util.HttpClient;
import com.juhuahui.meifanbar.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The cart by vendor: check items or whole vendors, change quantities; keeps the activity's totals. */
public class TrolleyAdapter extends BaseExpandableListAdapter {
    /**
     * Its trolley_parent, trolley_total and trolley_count views are written on every refresh, so
     * they must exist before the first notifyDataSetChanged call.
     */
    private final TrolleyActivity activity;
    private final UserEntity userEntity;
    /**
     * Returned live by getList, so callers change it in place and must call notifyDataSetChanged
     * afterwards, or the totals shown stay stale.
     */
    private final List<TrolleyV2Entity> list = new ArrayList<TrolleyV2Entity>();

    public TrolleyAdapter(TrolleyActivity activity, UserEntity userEntity) {
        this.activity = activity;
        this.userEntity = userEntity;
    }

    public List<TrolleyV2Entity> getList() {
        return list;
    }

    /**
     * The select-all box sets every item of every vendor to the same state and then refreshes
     * once, rather than once per vendor.
     */
    public void onParentViewClick(boolean checked) {
        for (TrolleyV2Entity vendor : list) {
            check(vendor, checked);
        }
        notifyDataSetChanged();
    }

    private void check(TrolleyV2Entity vendor, boolean checked) {
        for (ProductCartInfoEntity info : vendor.ProductCartInfo) {
            info.checked = checked;
        }
    }

    /**
     * An empty list counts as not all checked, so an empty cart or an empty vendor leaves its box
     * unchecked.
     */
    private boolean allChecked(List<ProductCartInfoEntity> items) {
        for (ProductCartInfoEntity info : items) {
            if (!info.checked) {
                return false;
            }
        }
        return !items.isEmpty();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        double total = 0;
        int count = 0;
        List<ProductCartInfoEntity> all = new ArrayList<ProductCartInfoEntity>();
        for (TrolleyV2Entity vendor : list) {
            all.addAll(vendor.ProductCartInfo);
        }
        for (ProductCartInfoEntity info : all) {
            if (info.checked) {
                // Only checked items count, and count adds units, not lines: checked items at
                // 12.5×2 and 3×1 give a total of 28 and a count of 3.
                total += info.cost_price * info.number;
                count += info.number;
            }
        }
        // Select-all is derived from all items across vendors, so unchecking any single item also
        // unchecks it.
        activity.trolley_parent.setChecked(allChecked(all));
        activity.trolley_total.setText(String.format(activity.getString(R.string.trolley_v2_total), ClipboardUtil.formatPrice(total)));
        activity.trolley_count.setText(String.format(activity.getString(R.string.trolley_v2_billing), count));
    }

    public int getGroupCount() {
        return list.size();
    }

    public int getChildrenCount(int groupPosition) {
        return list.get(groupPosition).ProductCartInfo.size();
    }

    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).ProductCartInfo.get(childPosition);
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public boolean hasStableIds() {
        return false;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final TrolleyV2Entity vendor = list.get(groupPosition);
        // The group layout's root is itself the CheckBox, so a recycled convertView is cast
        // directly.
        CheckBox box = (CheckBox) (convertView != null ? convertView : LayoutInflater.from(activity).inflate(R.layout.trolley_group, parent, false));
        box.setText(vendor.PostageInfo.vendor_name + "  " + vendor.PostageInfo.postage_desc);
        // The vendor's state is not stored: it is checked exactly when allChecked holds for its
        // items.
        box.setChecked(allChecked(vendor.ProductCartInfo));
        // A new listener is set on every bind, so a recycled row always acts on the vendor now at
        // its position.
        box.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The box's new state is applied to every item of the vendor, and the refresh then
                // redraws the box from those items.
                check(vendor, ((CheckBox) v).isChecked());
                notifyDataSetChanged();
            }
        });
        return box;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(activity).inflate(R.layout.trolley_child, parent, false);
        final ProductCartInfoEntity info = list.get(groupPosition).ProductCartInfo.get(childPosition);
        CheckBox box = (CheckBox) view.findViewById(R.id.trolley_child_check);
        ImageLoaderUtil.displayImageWithDefault(activity, info.img, (ImageView) view.findViewById(R.id.trolley_child_img));
        box.setText(info.name + "  ￥" + ClipboardUtil.formatPrice(info.cost_price));
        box.setChecked(info.checked);
        box.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The listener captures this row's item, so the flag lands on the entity and
                // survives view recycling.
                info.checked = ((CheckBox) v).isChecked();
                notifyDataSetChanged();
            }
        });
        ((TextView) view.findViewById(R.id.trolley_child_number)).setText(String.valueOf(info.number));
        view.findViewById(R.id.trolley_child_minus).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // setNumber ignores values below 1, so minus at quantity 1 does nothing.
                setNumber(info, info.number - 1);
            }
        });
        view.findViewById(R.id.trolley_child_plus).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setNumber(info, info.number + 1);
            }
        });
        return view;
    }

    /**
     * The local number and the totals change before the request is sent, so the screen never waits
     * on the network.
     */
    private void setNumber(final ProductCartInfoEntity info, final int number) {
        if (number < 1) {
            return;
        }
        info.number = number;
        notifyDataSetChanged();
        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... p) {
                try {
                    // The body carries updatecart_num, the seller id as user_id, the cart item Id
                    // and the new number; the server's answer is not read.
                    JSONObject req = new JSONObject().put("orderAction", "updatecart_num")
                            .put("user_id", userEntity.getSeller_id()).put("id", info.Id).put("number", number);
                    new HttpClient().post(req.toString(), ApiConfig.ORDER_ACTION, ApiConfig.ORDER_URL);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }
}
