/*
 * Shows the user's bounty task records, one row per BountyPartUserRecordEntity, with a state icon,
 * a button label and a deadline line chosen by the entity's state code from 0 to 7. Rows are
 * recycled through a RecordHolder stored in the view tag, and each newly inflated holder is also
 * kept in holders. For states 2, 4 and 6 the deadline line is driven by a CountDownTimer stored as
 * the lastDate view's tag. getView cancels a row's timer before rebinding it, and cancelTimers
 * stops every stored timer at once.
 */
package com.elvelin.framework.bountytask.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.util.NetworkUtils;
import com.elvelin.framework.bountytask.entity.BountyPartUserRecordEntity;
import com.elvelin.framework.pickshopping.util.ImageLoaderUtil;
import com.juhuahui.meifanbar.R;

import java.util.ArrayList;

public class BountyPartUserRecordAdapter extends BaseAdapter {

    Context context;

    ArrayList<BountyPartUserRecordEntity> list;

    String filePath;

    double time;

    final Handler handler = new Handler();
    Runnable runnable;

    /** Every row inflated here; each holds at most one running countdown, in its lastDate tag. */
    final ArrayList<RecordHolder> holders = new ArrayList<RecordHolder>();

    public BountyPartUserRecordAdapter(Context context) {
        this.context = context;
        this.list = new ArrayList<BountyPartUserRecordEntity>();
    }

    /**
     * Returns the adapter's own list, not a copy; callers fill it, since the constructor starts it
     * empty.
     */
    public ArrayList<BountyPartUserRecordEntity> getList() {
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

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RecordHolder holder;
        if (convertView == null) {
            holder = new RecordHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.activity_bountytask_record, null);
            holder.image = (ImageView) convertView.findViewById(R.id.record_img);
            holder.stateIcon = (ImageView) convertView.findViewById(R.id.record_liucheng);
            holder.date = (TextView) convertView.findViewById(R.id.record_date);
            holder.use = (TextView) convertView.findViewById(R.id.record_use);
            holder.redBak = (TextView) convertView.findViewById(R.id.record_redbak);
            holder.more = (TextView) convertView.findViewById(R.id.record_more);
            holder.name = (TextView) convertView.findViewById(R.id.record_name);
            holder.lastDate = (TextView) convertView.findViewById(R.id.record_lastdate);
            holder.button = (TextView) convertView.findViewById(R.id.record_but);
            holder.buttonBig = (LinearLayout) convertView.findViewById(R.id.record_but_big);
            convertView.setTag(holder);
            // Registered only on inflation, so cancelTimers visits each row once; recycled rows
            // are already in the list.
            holders.add(holder);
        } else {
            holder = (RecordHolder) convertView.getTag();
        }
        BountyPartUserRecordEntity entity = list.get(position);
        ImageLoaderUtil.displayImage(context, entity.icon, holder.image, R.drawable.image_bountymissions_none, R.drawable.image_bountymissions_none, R.drawable.image_bountymissions_none, 0);
        holder.name.setText(entity.title);
        holder.use.setText(context.getString(R.string.bountytask_record_di) + entity.join_count + context.getString(R.string.bountytask_record_ciuse));
        // The amount is turned into a string, passed to NetworkUtils.formatDecimal with 2, and
        // placed between the redbak and yuan labels.
        holder.redBak.setText(context.getString(R.string.bountytask_record_redbak) + NetworkUtils.formatDecimal(entity.amount + "", 2) + context.getString(R.string.bountytask_part_yuan));
        holder.date.setText(NetworkUtils.formatDateTime(entity.open_date));
        // Made visible first because a recycled row may still be hidden from an entity with t_type
        // 0; any t_type other than 0 shows the multi-task text.
        holder.more.setVisibility(View.VISIBLE);
        if (entity.t_type == 0) {
            holder.more.setVisibility(View.GONE);
        } else {
            holder.more.setText(R.string.bountytask_item_multi_task);
        }
        // Re-enabled on each bind because state 7 disables the button and the row may be reused
        // for another state.
        holder.button.setEnabled(true);
        // Stops the countdown left by whatever entity this row showed before, then clears the tag.
        // The null checks in states 2, 4 and 6 below therefore always start a fresh timer, and an
        // old timer can't overwrite this row's text.
        if (holder.lastDate.getTag() != null) ((CountDownTimer) holder.lastDate.getTag()).cancel();
        holder.lastDate.setTag(null);
        // States 0, 1, 3, 5 and 7 write a fixed date line. A state outside 0 to 7 matches no
        // branch and leaves the icon, button text, background and lastDate text as the row last
        // showed them.
        if (entity.state == 0) {
            holder.stateIcon.setImageResource(R.drawable.image_bountymissions_cxks);
            holder.button.setText(context.getString(R.string.bountytask_record_start));
            holder.button.setBackgroundResource(R.drawable.box_round_conner_blue);
            holder.lastDate.setText(context.getString(R.string.bountytask_record_lastdate) + NetworkUtils.formatDate(entity.open_date));
        } else if (entity.state == 1) {
            holder.stateIcon.setImageResource(R.drawable.image_bountymissions_wtg);
            holder.button.setText(context.getString(R.string.bountytask_record_submit));
            holder.lastDate.setText(context.getString(R.string.bountytask_record_lastdate) + NetworkUtils.formatDate(entity.open_date));
            holder.button.setBackgroundResource(R.drawable.box_round_conner_blue);

        } else if (entity.state == 2) {
            holder.stateIcon.setImageResource(R.drawable.image_bountymissions_shz);
            holder.button.setText(context.getString(R.string.bountytask_record_shenhe));
            holder.button.setBackgroundResource(R.drawable.box_round_conner_blue);

            // The tag holds this row's countdown; binding the row again cancels it first.
            if (holder.lastDate.getTag() == null) {
                // The cast makes the seconds-to-milliseconds product a long. With last_review_time
                // 90 the timer runs 90000 ms and ticks about once a second; millisUntilFinished /
                // 1000 drops the fraction, so a tick at 89400 ms shows 89 seconds through
                // formatSeconds.
                holder.lastDate.setTag(new CountDownTimer((long) entity.last_review_time * 1000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        holder.lastDate.setText(context.getString(R.string.bountytask_record_shhedate) + NetworkUtils.formatSeconds(millisUntilFinished / 1000));
                    }

                    public void onFinish() {
                        // At zero the line is set to a literal 00:00:00 rather than going through
                        // formatSeconds.
                        holder.lastDate.setText(context.getString(R.string.bountytask_record_shhedate) + "00:00:00");
                    }
                }.start());
            }
        } else if (entity.state == 3) {
            holder.stateIcon.setImageResource(R.drawable.image_bountymissions_rwwc);
            holder.button.setText(context.getString(R.string.bountytask_record_success));
            holder.lastDate.setText(context.getString(R.string.bountytask_record_endshhedate) + NetworkUtils.formatDate(entity.review_end_date));
            holder.button.setBackgroundResource(R.drawable.box_round_conner_red);
        } else if (entity.state == 4) {
            holder.button.setBackgroundResource(R.drawable.box_round_conner_blue);
            holder.stateIcon.setImageResource(R.drawable.image_bountymissions_wtg);
            holder.button.setText(context.getString(R.string.bountytask_record_submit_false));

            if (holder.lastDate.getTag() == null) {
                // Counts down last_submit_time seconds the same way, under the lastdate label that
                // states 0 and 1 also use.
                holder.lastDate.setTag(new CountDownTimer((long) entity.last_submit_time * 1000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        holder.lastDate.setText(context.getString(R.string.bountytask_record_lastdate) + NetworkUtils.formatSeconds(millisUntilFinished / 1000));
                    }

                    public void onFinish() {
                        holder.lastDate.setText(context.getString(R.string.bountytask_record_lastdate) + "00:00:00");
                    }
                }.start());
            }

        } else if (entity.state == 5) {
            holder.button.setBackgroundResource(R.drawable.box_round_conner_red);
            holder.stateIcon.setImageResource(R.drawable.image_bountymissions_rwwc);
            holder.button.setText(context.getString(R.string.bountytask_record_success));
            holder.lastDate.setText(context.getString(R.string.bountytask_record_successdate) + NetworkUtils.formatDate(entity.close_date));
        } else if (entity.state == 6) {
            holder.button.setBackgroundResource(R.drawable.box_round_conner_blue);
            holder.stateIcon.setImageResource(R.drawable.image_bountymissions_cxks);
            holder.button.setText(context.getString(R.string.bountytask_record_restart));

            if (holder.lastDate.getTag() == null) {
                // Also timed by last_submit_time, but shown under the restartdate label.
                holder.lastDate.setTag(new CountDownTimer((long) entity.last_submit_time * 1000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        holder.lastDate.setText(context.getString(R.string.bountytask_record_restartdate) + NetworkUtils.formatSeconds(millisUntilFinished / 1000));
                    }

                    public void onFinish() {
                        holder.lastDate.setText(context.getString(R.string.bountytask_record_restartdate) + "00:00:00");
                    }
                }.start());
            }

        } else if (entity.state == 7) {
            holder.button.setBackgroundResource(R.drawable.box_round_shi_gray);
            holder.stateIcon.setImageResource(R.drawable.image_bountymissions_rwjs);
            holder.button.setText(context.getString(R.string.bountytask_record_end));
            // State 7 is the only state that disables the button, and it pairs that with the gray
            // background and the end label.
            holder.button.setEnabled(false);
            holder.lastDate.setText(context.getString(R.string.bountytask_record_enddate) + NetworkUtils.formatDate(entity.end_time));
        }
        return convertView;
    }

    /** Cancels the rows' countdowns; the records screen calls this when it is destroyed. */
    public void cancelTimers() {
        // The tags stay set; the next getView for a row cancels the stored timer again and
        // replaces it.
        for (RecordHolder holder : holders) {
            if (holder.lastDate.getTag() != null) ((CountDownTimer) holder.lastDate.getTag()).cancel();
        }
    }

    /**
     * One holder per inflated row; lastDate also carries the row's running CountDownTimer in its
     * tag.
     */
    class RecordHolder {
        ImageView image;
        ImageView stateIcon;
        TextView date;
        TextView use;
        TextView redBak;
        TextView more;
        TextView name;
        TextView lastDate;
        TextView button;
        LinearLayout buttonBig;
    }


}
