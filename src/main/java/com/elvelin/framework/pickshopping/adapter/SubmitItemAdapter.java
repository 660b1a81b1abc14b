/*
 * Shows a list of ProductCartInfoEntity items as vertical cells built in code, each an image above
 * a text of name, price and quantity. The list passed in is kept by reference, so changes to it
 * appear only after the adapter is notified.
 */
package com.elvelin.framework.pickshopping.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.pickshopping.ui.v2.entity.ProductCartInfoEntity;
import com.elvelin.framework.pickshopping.util.ClipboardUtil;
import com.elvelin.framework.pickshopping.util.ImageLoaderUtil;

import java.util.List;

/** One vendor's goods on the order page, side by side. */
public class SubmitItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<ProductCartInfoEntity> list;

    public SubmitItemAdapter(Context context, List<ProductCartInfoEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Child order matters: onBindViewHolder reads the image at index 0 and the text at index
        // 1. Sizes and padding are raw pixels.
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setPadding(16, 8, 16, 8);
        view.addView(new ImageView(context), new LinearLayout.LayoutParams(96, 96));
        view.addView(new TextView(context), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // For name Tea and number 2 the text reads Tea, a line break, then ￥, the formatted
        // cost_price and ×2.
        ProductCartInfoEntity info = list.get(position);
        ImageLoaderUtil.displayImageWithDefault(context, info.img, (ImageView) ((ViewGroup) holder.itemView).getChildAt(0));
        ((TextView) ((ViewGroup) holder.itemView).getChildAt(1)).setText(info.name + "\n￥" + ClipboardUtil.formatPrice(info.cost_price) + " ×" + info.number);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
