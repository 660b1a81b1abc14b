/*
 * Binds ConversationEntity items from a list the adapter owns to rows inflated from
 * conversation_item, one row per entry. Callers change the list through getList and then notify
 * the adapter, because the adapter never reloads by itself. Each bind writes the title, the
 * description and the unread count, and hides the count when it is zero or less.
 */
package com.yngmall.framework.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.framework.message.entity.ConversationEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.juhuahui.meifanbar.R;

import java.util.ArrayList;
import java.util.List;

/** The conversation rows: title, last message and unread count. */
public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.Holder> {
    private final Context context;
    /**
     * Final, so its identity never changes. Its contents change only through the reference getList
     * hands out.
     */
    private final List<ConversationEntity> list = new ArrayList<ConversationEntity>();

    public ConversationAdapter(Context context, UserEntity userEntity) {
        this.context = context;
    }

    /**
     * Returns the live list, not a copy. After editing it, call a notify method such as
     * notifyDataSetChanged, or the RecyclerView keeps showing the old rows.
     */
    public List<ConversationEntity> getList() {
        return list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent still
        // supplies the row's layout params.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.conversation_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ConversationEntity entity = list.get(position);
        holder.title.setText(entity.title);
        holder.desc.setText(entity.desc);
        // String.valueOf is needed because setText with a bare int would be read as a resource id.
        // For example, unread 3 shows "3".
        holder.unread.setText(String.valueOf(entity.unread));
        // With unread 0 or below, the badge takes no space. A positive count makes it visible
        // again after a recycled row had hidden it.
        holder.unread.setVisibility(entity.unread > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Finds the three TextViews once per inflated row, so binding does no view lookups.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView title, desc, unread;

        Holder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.conversation_title);
            desc = (TextView) view.findViewById(R.id.conversation_desc);
            unread = (TextView) view.findViewById(R.id.conversation_unread);
        }
    }
}
