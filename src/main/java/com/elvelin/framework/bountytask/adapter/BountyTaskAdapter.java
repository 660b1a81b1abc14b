/*
 * Lists bounty tasks from HotFragmentEntity items. Each row shows a title, reward, remaining
 * count, heat rating, status badge and a horizontal strip of participant avatars. getView sets up
 * the strip's RecyclerView once per inflated row, then on every bind gives it a new UserAdapter
 * over the entity's join_detail. Two click areas start BountyItemActivity for the task or
 * BountyPartUserActivity for its participants, and both pass the task id as a string.
 */
package com.elvelin.framework.bountytask.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elvelin.framework.util.NetworkUtils;
import com.elvelin.framework.bountytask.activity.BountyItemActivity;
import com.elvelin.framework.bountytask.activity.BountyPartUserActivity;
import com.elvelin.framework.bountytask.entity.HotFragmentEntity;
import com.elvelin.framework.listener.RecyclerViewDisableOnItemTouchListener;
import com.elvelin.framework.pickshopping.util.ImageLoaderUtil;
import com.juhuahui.meifanbar.R;

import java.util.ArrayList;

public class BountyTaskAdapter extends BaseAdapter {


    ArrayList<HotFragmentEntity> list;
    private Context context;


    public BountyTaskAdapter(Context context) {
        this.context = context;
        this.list = new ArrayList<HotFragmentEntity>();
    }


    /**
     * Returns the adapter's own list, not a copy; callers fill it, since the constructor starts it
     * empty.
     */
    public ArrayList<HotFragmentEntity> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaskHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            holder = new TaskHolder();
            convertView = inflater.inflate(R.layout.activity_bountytask_list_item, null);
            holder.users = (RecyclerView) convertView.findViewById(R.id.bountytask_users);
            // The layout manager, animator and touch listener are set once here; recycled rows
            // keep them and only swap the adapter below.
            holder.users.setHasFixedSize(true);
            holder.users.setItemAnimator(new DefaultItemAnimator());
            holder.users.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            holder.users.addOnItemTouchListener(new RecyclerViewDisableOnItemTouchListener());
            holder.taskLayout = (LinearLayout) convertView.findViewById(R.id.bountytask);
            holder.hotImage = (ImageView) convertView.findViewById(R.id.hotimg);
            holder.title = (TextView) convertView.findViewById(R.id.hottitle);
            holder.overplusNum = (TextView) convertView.findViewById(R.id.overplus_num);
            holder.hotBountyTask = (TextView) convertView.findViewById(R.id.hot_bountytask);
            holder.playUser = (TextView) convertView.findViewById(R.id.hot_playuser);
            holder.allTask = (TextView) convertView.findViewById(R.id.hot_alltask);
            holder.receiveState = (ImageView) convertView.findViewById(R.id.hot_receivestate);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.hot_rat);
            holder.partUserLayout = (LinearLayout) convertView.findViewById(R.id.partuser);
            convertView.setTag(holder);
        } else {
            holder = (TaskHolder) convertView.getTag();
        }

        final HotFragmentEntity entity = list.get(position);

        holder.title.setText(entity.title);
        holder.playUser.setText(entity.join_count + "");
        holder.overplusNum.setText(context.getString(R.string.bountytask_item_left_times) + entity.surplus_number);
        ImageLoaderUtil.displayImage(context, entity.icon, holder.hotImage, R.drawable.image_bountymissions_none, R.drawable.image_bountymissions_none, R.drawable.image_bountymissions_none, 0);
        holder.hotBountyTask.setText(NetworkUtils.formatDecimal(entity.amount + "", 2));
        // hots is formatted by NetworkUtils.formatDecimal with 1 and parsed back with
        // Float.valueOf, which throws NumberFormatException if that string doesn't parse as a
        // float.
        float hots = Float.valueOf(NetworkUtils.formatDecimal(entity.hots + "", 1));
        holder.ratingBar.setRating(hots);

        // Reset to visible because a recycled row may be hidden. t_type 0 hides it, 1 shows the
        // multi-task text, and any other value keeps the row's old text.
        holder.allTask.setVisibility(View.VISIBLE);
        if (entity.t_type == 0) {
            holder.allTask.setVisibility(View.GONE);
        } else if (entity.t_type == 1) {
            holder.allTask.setText(context.getString(R.string.bountytask_item_multi_task));
        }

        // State 0 with join_state 0 shows the new-mission image. State 0 with join_state above 0
        // hides the badge unless receive_state is above 0, which shows the reward image. State 1
        // shows the end image, and any other combination leaves the badge visible with the
        // recycled image.
        holder.receiveState.setVisibility(View.VISIBLE);
        if (entity.state == 0) {
            if (entity.join_state == 0) {
                holder.receiveState.setImageResource(R.drawable.image_bountymissions_newmissions);
            } else if (entity.join_state > 0) {
                holder.receiveState.setVisibility(View.GONE);
                if (entity.receive_state > 0) {
                    holder.receiveState.setVisibility(View.VISIBLE);
                    holder.receiveState.setImageResource(R.drawable.image_bountymissions_reward);
                }
            }
        } else if (entity.state == 1) {
            holder.receiveState.setImageResource(R.drawable.image_bountymissions_end);
        }

        // UserAdapter shows min(size, join_detail.size()) avatars. With an empty join_detail and
        // join_count 5 that is min(5, 0) = 0; with 3 entries it is 3. join_detail must not be
        // null, or size() throws.
        if (entity.join_detail.size() == 0) {
            UserAdapter adapter = new UserAdapter(context, entity.join_count, entity.join_detail, 1);
            holder.users.setAdapter(adapter);
        } else {
            UserAdapter adapter = new UserAdapter(context, entity.join_detail.size(), entity.join_detail, 0);
            holder.users.setAdapter(adapter);
        }
        // Listeners are replaced on every bind so each one captures the entity now shown, not the
        // one a recycled row had before.
        holder.taskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All extras are strings: the id, stateType "1" and restart "0".
                context.startActivity(new Intent(context, BountyItemActivity.class).putExtra("id", entity.id + "").putExtra("stateType", "1").putExtra("restart", "0"));
            }
        });
        holder.partUserLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra named HotFragmentEntity holds only the task id as a string, not the
                // entity.
                context.startActivity(new Intent(context, BountyPartUserActivity.class).putExtra("HotFragmentEntity", entity.id + ""));
            }
        });
        return convertView;
    }


    class TaskHolder {
        RecyclerView users;
        LinearLayout taskLayout;
        LinearLayout partUserLayout;
        ImageView hotImage;
        ImageView receiveState;
        TextView title;
        TextView overplusNum;
        TextView hotBountyTask;
        TextView playUser;
        TextView allTask;
        RatingBar ratingBar;
    }

}
