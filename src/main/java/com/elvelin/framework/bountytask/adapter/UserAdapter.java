/*
 * Feeds a horizontal RecyclerView with round participant avatars, loaded by VolleyImageUtil from
 * each JoinDetails logo. The item count is capped by both the size passed in and the list's
 * length, so onBindViewHolder only reads positions that exist in join_detail.
 */
package com.elvelin.framework.bountytask.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvelin.framework.bountytask.entity.JoinDetails;
import com.elvelin.framework.pickshopping.util.VolleyImageUtil;
import com.juhuahui.meifanbar.R;

import java.util.List;

//赏金任务参与者头像的RecyclerView适配器
public class UserAdapter extends RecyclerView.Adapter<UserAdapter.ViewHolder> {
    /**
     * Avatars are read from this list by position.
     */
    private List<JoinDetails> join_detail;

    private LayoutInflater inflater;
    private Context context;
    private int size;
    private int sign;

    public UserAdapter(Context context, int size, List<JoinDetails> join_detail, int sign) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.size = size;
        this.join_detail = join_detail;
        this.sign = sign;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root's XML layout params are dropped; ViewHolder sets
        // wrap-content params in their place.
        return new ViewHolder(inflater.inflate(R.layout.activity_bountytask_user_item, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Positions stay below join_detail.size() because getItemCount caps the count there.
        VolleyImageUtil.loadCircleImage(context , join_detail.get(position).logo,holder.icon, "4");
    }

    @Override
    public int getItemCount() {
        // The size given to the constructor, at most the avatars in join_detail.
        return Math.min(size, join_detail.size());
    }

    class ViewHolder extends RecyclerView.ViewHolder {
		ImageView icon;
		/**
		 * Looks up the icon once per holder, and every later bind of that holder reuses it.
		 */
		public ViewHolder(View itemView) {
		    super(itemView);
		    // Width and height wrap the content.
		    itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            icon = (ImageView) itemView.findViewById(R.id.icon);
		}
	}
}
